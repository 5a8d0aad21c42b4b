/*
 * Each method drops the first four characters of its input; processSystem then turns a remainder
 * of "empty" into an equals-empty-string call and returns an empty string for anything else.
 */
package net.sysaza.generationrules;

import org.apache.commons.lang3.StringUtils;

class GenerateCode {

    static String processSystem(String singleValue) {
        String functionCall = "";
        // An input shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException; for example "abcdempty" leaves "empty" and yields the
        // equals call.
        String systemField = singleValue.substring(4);
        if (StringUtils.equals(systemField, "empty")) {
            functionCall = ".equals(\"\")";
        }
        return functionCall;
    }

    private GenerateCode() {
    }

    static String processVariable(String singleValue) {
        return singleValue.substring(4);
    }

    static String processBdm(String singleValue) {
        return singleValue.substring(4);
    }

    static String processConstant(String singleValue) {
        return singleValue.substring(4);
    }
}
