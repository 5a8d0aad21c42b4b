package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The enumerated conditional operators for use in constructing query operations.
 * 
 */
public enum ConditionalOperator {
    
    EQUALS("eq"),
    NOT_EQUALS("ne"),
    GREATER_THAN("gt"),
    GREATER_THAN_OR_EQUAL_TO("ge"),
    LESS_THAN("lt"),
    LESS_THAN_OR_EQUAL_TO("le"),
    
    CONTAINS("in"),
    DOES_NOT_CONTAIN("ni"),
    IS_EMPTY("isempty"),
    IS_NOT_EMPTY("isnotempty"),
    IS_TRUE("istrue"),
    IS_FALSE("isfalse"),
    
    IS_FIRST("isfirst"),
    IS_LAST("islast"),
    IS_CURRENT("iscurrent"),
    
    MESSAGE_LIST_CONTAINS_ERRORS("messagelistcontainserrors");

    
    /**
     * This lowercase code is the form stored in data. Codes must stay unique: Collectors.toMap in
     * ENUM_MAP throws IllegalStateException on a duplicate key, which would fail enum
     * initialization.
     */
    final String value;
    
    ConditionalOperator(String value) {
        this.value = value;
    }
    
    /**
     * @return the lowercase value of this enum.
     */
    @NwDataEnumValueFrom
    public @NonNull String enumValueFrom() {
        return value;
    }
    
    /**
     * Given a lowercase string representation of a conditional operator, this method will
     * case-insensitively return the enum value. Given null or empty, we return null--we don't make
     * assumptions. If the string contains an unrecognized value, we return null.
     * 
     * @param in the string to translate
     * @return the enum value, or null
     */
        @NwDataEnumValueOf
        public static @Nullable ConditionalOperator enumValueOf(String in) {
            // Null or empty gives null. Lookup ignores case, so "GT" and "gt" both give
            // GREATER_THAN. Unknown text also gives null.
            if (StringUtils.isEmpty(in))
                return null;
            return ENUM_MAP.get(in.toLowerCase());
        }
    
    /**
     * Enum constants are created before this static field is initialized, so values() is complete
     * when the map is built.
     */
    static final Map<String, ConditionalOperator> ENUM_MAP = Arrays.stream(ConditionalOperator.values()).collect(Collectors.toMap(co -> co.value.toLowerCase(), co -> co));
}
