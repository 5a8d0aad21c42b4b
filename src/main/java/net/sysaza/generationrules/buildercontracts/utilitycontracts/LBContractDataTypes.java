/*
 * Pairs each contract data type constant with its stored name. enumValueFrom gives that name, and
 * enumValueOf resolves text through a lowercase-keyed map, so lookup ignores case.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;

/**
 * The data types supported by the LBContract. Lookup by value is case-insensitive.
 */
public enum LBContractDataTypes {

    ADDRESS("address"),
    CURRENCY("currency"),
    DATE("date"),
    DATE_STRING("datestring"),
    DATETIME("datetime"),
    DURATION("duration"),
    EMAIL("email"),
    ENTRY_MODE("entrymode"),
    ID("id"),
    LABEL("label"),
    LINK("link"),
    LOGIC_BLOCK_MODE("logicblockmode"),
    LOOKUP("lookup"),
    NAME("name"),
    NUMBER("number"),
    OBJECT("object"),
    PHONE("phone"),
    PICTURE("picture"),
    PLANNING_VARIABLE("planningvariable"),
    /**
     * The stored name contains a space, so only "schema lookup" with the space resolves to this
     * constant.
     */
    SCHEMA_LOOKUP("schema lookup"),
    SUBTABLE("schemalist"),
    TEXT("text"),
    TEXT_AREA("textarea"),
    TEXT_EDITOR("texteditor"),
    TIME("time"),
    TRANSLATABLE_TEXT("translatabletext"),
    TRANSLATABLE_TEXT_AREA("translatabletextarea"),
    TRANSLATABLE_TEXT_EDITOR("translatabletexteditor"),
    TRUEFALSE("truefalse"),
    /**
     * The stored name keeps its capital C, so enumValueFrom returns "Calendar", while lookup still
     * matches "calendar" through the lowercased key.
     */
    CALENDAR("Calendar");

    private final String value;

    /**
     * Built once when the class loads. Keys must stay unique ignoring case, or toUnmodifiableMap
     * throws IllegalStateException and the enum fails to initialize.
     */
    private static final Map<String, LBContractDataTypes> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(val -> val.enumValueFrom().toLowerCase(), dt -> dt));

    LBContractDataTypes(String value) {
        this.value = value;
    }

    @NwDataEnumValueFrom
    public final String enumValueFrom() {
        return value;
    }

    @NwDataEnumValueOf
    public static LBContractDataTypes enumValueOf(String s) {
        // Null or empty input returns null, as does any unknown name.
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        return ENUM_MAP.get(s.toLowerCase());
    }
}
