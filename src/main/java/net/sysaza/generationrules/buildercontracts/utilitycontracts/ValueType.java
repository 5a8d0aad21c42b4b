/*
 * Lists where a value comes from, such as a field, constant or variable, each paired with its
 * display text. enumValueOf lowercases its input and searches a map keyed by the lowercased text,
 * so "new variable" finds NEW_VARIABLE, while null, empty or unknown input yields null.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public enum ValueType {

    FIELD("Field"),
    CONSTANT("Constant"),
    VARIABLE("Variable"),
    NEW_VARIABLE("New Variable"),
    SYSTEM("System"),
    WORKFLOW("Workflow"),
    TABLE("Table"),
    LIST("List"),
    DATA_ITEM_LABEL("DataItemLabel");

    final String value;

    /**
     * Keys must stay unique ignoring case, or toMap throws IllegalStateException and class
     * initialization fails.
     */
    static final Map<String, ValueType> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toMap(vt -> vt.value.toLowerCase(), vt -> vt));

    ValueType(String value) {
        this.value = value;
    }

    @NwDataEnumValueFrom
    public @NonNull String enumValueFrom() {
        return value;
    }

    @NwDataEnumValueOf
    public static @Nullable ValueType enumValueOf(String in) {
        if (StringUtils.isEmpty(in)) {
            return null;
        }
        return ENUM_MAP.get(in.toLowerCase());
    }
}
