/*
 * Maps the stored ExpressionType string to the expression variant that LogicExpressionContract's
 * supplier deserializes. Matching is case-insensitive, and any unrecognized string counts as
 * REGULAR.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;

public enum LogicBlockFetchExpressionType {

    /**
     * Standard DB Fetch contract. 
     */
    REGULAR("expression"), 

    /**
     * Deserialized as DynamicQueryExpression.
     */
    DYNAMIC("dynamic"),
    
    /**
     * Deserialized as ReceivedFilter.
     */
    RECEIVEDFILTER("udq");
    
    
    final String value;
    /**
     * Keys are the lowercased values; Collectors.toMap would throw during class initialization if
     * two constants shared a value.
     */
    static final Map<String, LogicBlockFetchExpressionType> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(et -> et.value.toLowerCase(), et -> et));
    
    LogicBlockFetchExpressionType(String value) {
        this.value = value;
    }
    
    @NwDataEnumValueFrom
    public String enumValueFrom() {
        return value;
    }
    
    @NwDataEnumValueOf
    public static LogicBlockFetchExpressionType enumValueOf(String s) {
        // Never returns null. A null, empty or unknown string such as "foo" yields REGULAR, while
        // "UDQ" lowercases to "udq" and yields RECEIVEDFILTER.
        if (StringUtils.isEmpty(s))
            return REGULAR;
        return ENUM_MAP.getOrDefault(s.toLowerCase(), REGULAR);
    }
}
