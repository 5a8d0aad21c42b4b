/*
 * Lists the kinds of logic block; getEnum maps null or empty text to TRANS and otherwise needs an
 * exact constant name.
 */
package net.sysaza.generationrules.main;

import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;

public enum LogicBlockType {
    TRANS, UI, ASYNC, VALID, BACK, SCORE, FINAL, AUX, TEST, CONV;

    public static final String BLOCK_TYPE_KEY = "BlockType";

    @NwDataEnumValueOf
    public static LogicBlockType getEnum(String string) {
        return StringUtils.isEmpty(string) ? TRANS : valueOf(string);
    }
}
