/*
 * Decides whether a value of one contract data type may be assigned to a target of another data
 * type. The public method switches on the output type and hands the input type to one private
 * predicate per output type. Each predicate compares the input against a fixed set of accepted
 * types. Only the ID target also looks at the logic block type. The class holds no state, and
 * output types with no case in the switch, such as SUBTABLE, are never valid targets.
 */
package net.sysaza.generationrules.actionvalidation;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.main.LogicBlockType;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Static class to deal with assignment data types.
 */
public final class AssignmentDataTypesValidator {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private AssignmentDataTypesValidator(){

    }

    /**
     * All three arguments are expected non-null, and the result stays false unless a predicate
     * accepts. Compatibility is not symmetric: input DATE with output TEXT reaches
     * validateInputDataTypeForOutputText and returns true, while input TEXT with output DATETIME
     * returns false, even though TEXT into DATE is accepted.
     */
    public static boolean inputDataTypeValidForOutputDataType(@NonNull LBContractDataTypes effectiveInputDataType, @NonNull LBContractDataTypes effectiveOutputDataType, @NonNull LogicBlockType logicBlockType) {
	// checks whether a value of the input data type may be assigned to the output data type

	boolean validTypes = false;

	// Switching on a null enum throws NullPointerException in Java, so a null output type fails
	// here rather than returning false.
	switch (effectiveOutputDataType) {
	case ADDRESS:
	    validTypes = validateInputDataTypeForOutputAddress(effectiveInputDataType);
	    break;
	case CURRENCY:
	    validTypes = validateInputDataTypeForOutputCurrency(effectiveInputDataType);
	    break;
	case DATE:
	    validTypes = validateInputDataTypeForOutputDate(effectiveInputDataType);
	    break;
	case DATETIME:
	    validTypes = validateInputDataTypeForOutputDateTime(effectiveInputDataType);
	    break;
	case DURATION:
	    validTypes = validateInputDataTypeForOutputDuration(effectiveInputDataType);
	    break;
	case EMAIL:
	    validTypes = validateInputDataTypeForOutputEmail(effectiveInputDataType);
	    break;
	case ID:
	    validTypes = validateInputDataTypeForOutputID(effectiveInputDataType,logicBlockType);
	    break;
	case LABEL:
	    validTypes = validateInputDataTypeForOutputLabel(effectiveInputDataType);
	    break;
	case LINK:
	    validTypes = validateInputDataTypeForOutputLink(effectiveInputDataType);
	    break;
	case NAME:
	    validTypes = validateInputDataTypeForOutputName(effectiveInputDataType);
	    break;
	case NUMBER:
	    validTypes = validateInputDataTypeForOutputNumber(effectiveInputDataType);
	    break;
	case OBJECT:
	    validTypes = validateInputDataTypeForOutputObject(effectiveInputDataType);
	    break;
	case PHONE:
	    validTypes = validateInputDataTypeForOutputPhone(effectiveInputDataType);
	    break;
	case PICTURE:
	    validTypes = validateInputDataTypeForOutputPicture(effectiveInputDataType);
	    break;
	case SCHEMA_LOOKUP:
	    validTypes = validateInputDataTypeForOutputSchemaLookup(effectiveInputDataType);
	    break;
	// All three text variants share one rule set, so a change to text compatibility affects each
	// of them.
	case TEXT:
	case TEXT_AREA:
	case TEXT_EDITOR:
	    validTypes = validateInputDataTypeForOutputText(effectiveInputDataType);
	    break;
	case TIME:
	    validTypes = validateInputDataTypeForOutputTime(effectiveInputDataType);
	    break;
	// The translatable text variants likewise share one rule set.
	case TRANSLATABLE_TEXT:
	case TRANSLATABLE_TEXT_AREA:
	case TRANSLATABLE_TEXT_EDITOR:
	    validTypes = validateInputDataTypeForOutputTranslatableText(effectiveInputDataType);
	    break;
	case TRUEFALSE:
	    validTypes = validateInputDataTypeForOutputTrueFalse(effectiveInputDataType);
	    break;
        // A CALENDAR target accepts CALENDAR or plain TEXT only.
        case CALENDAR:
            validTypes = validateInputDataTypeForOutputCalendar(effectiveInputDataType);
            break;
	// Any output type without a case falls through to false. For example, SUBTABLE is accepted as
	// a source for text targets but can never be a target.
	default:
	    validTypes = false;
	    break;
	}

	return validTypes;
    }

    /**
     * ADDRESS targets accept only ADDRESS. CURRENCY, LINK, NAME, PHONE and PICTURE targets below
     * follow the same pattern and accept only their own type.
     */
    private static boolean validateInputDataTypeForOutputAddress(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.ADDRESS;
    }

    private static boolean validateInputDataTypeForOutputCurrency(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.CURRENCY;
    }

    /**
     * A DATE target accepts DATE, DATETIME, TEXT and TEXT_AREA, but not TEXT_EDITOR.
     */
    private static boolean validateInputDataTypeForOutputDate(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.DATE || effectiveInputDataType == LBContractDataTypes.DATETIME || effectiveInputDataType == LBContractDataTypes.TEXT || effectiveInputDataType == LBContractDataTypes.TEXT_AREA;
    }

    /**
     * Unlike a DATE target, a DATETIME target accepts no text type at all, only DATETIME or DATE.
     */
    private static boolean validateInputDataTypeForOutputDateTime(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.DATETIME || effectiveInputDataType == LBContractDataTypes.DATE;
    }

    /**
     * A DURATION target also takes NUMBER and TIME, which mirrors the NUMBER and TIME targets.
     * Each of these three types accepts the other two.
     */
    private static boolean validateInputDataTypeForOutputDuration(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.NUMBER || effectiveInputDataType == LBContractDataTypes.DURATION || effectiveInputDataType == LBContractDataTypes.TIME;

    }

    /**
     * Only plain TEXT is accepted besides EMAIL; TEXT_AREA and TEXT_EDITOR are rejected.
     */
    private static boolean validateInputDataTypeForOutputEmail(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.EMAIL || effectiveInputDataType == LBContractDataTypes.TEXT;

    }

    /**
     * The block type matters only when the input is TEXT. For example, a TEXT input is true for a
     * TEST block and false for any other block type, while ID and SCHEMA_LOOKUP inputs are true
     * for every block type.
     */
    private static boolean validateInputDataTypeForOutputID(@NonNull LBContractDataTypes effectiveInputDataType, @NonNull LogicBlockType logicBlockType) {

        return effectiveInputDataType == LBContractDataTypes.ID || effectiveInputDataType == LBContractDataTypes.SCHEMA_LOOKUP || (logicBlockType == LogicBlockType.TEST
                && effectiveInputDataType == LBContractDataTypes.TEXT);
		// test blocks also accept text for an ID
    }

    private static boolean validateInputDataTypeForOutputLabel(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.LABEL || effectiveInputDataType == LBContractDataTypes.TEXT;
    }

    private static boolean validateInputDataTypeForOutputLink(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.LINK;
    }

    private static boolean validateInputDataTypeForOutputName(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.NAME;
    }

    /**
     * A NUMBER target also accepts TEXT and SCHEMA_LOOKUP inputs, beyond the time-like types.
     */
    private static boolean validateInputDataTypeForOutputNumber(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.NUMBER || effectiveInputDataType == LBContractDataTypes.DURATION || effectiveInputDataType == LBContractDataTypes.TEXT
                || effectiveInputDataType == LBContractDataTypes.TIME || effectiveInputDataType == LBContractDataTypes.SCHEMA_LOOKUP;
    }

    private static boolean validateInputDataTypeForOutputObject(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.OBJECT || effectiveInputDataType == LBContractDataTypes.TEXT;
    }

    private static boolean validateInputDataTypeForOutputPhone(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.PHONE;
    }

    private static boolean validateInputDataTypeForOutputPicture(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.PICTURE;
    }

    /**
     * SCHEMA_LOOKUP and ID accept each other. A SCHEMA_LOOKUP target also takes TEXT and ADDRESS,
     * while ADDRESS itself accepts only ADDRESS.
     */
    private static boolean validateInputDataTypeForOutputSchemaLookup(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.SCHEMA_LOOKUP || effectiveInputDataType == LBContractDataTypes.ID || effectiveInputDataType == LBContractDataTypes.TEXT
                || effectiveInputDataType == LBContractDataTypes.ADDRESS;
    }

    /**
     * This is the widest target and accepts eighteen input types. Among the types used in this
     * class, it rejects ADDRESS, CURRENCY, DURATION, LABEL, OBJECT, PICTURE and TIME.
     */
    private static boolean validateInputDataTypeForOutputText(@NonNull LBContractDataTypes effectiveInputDataType) {

        return (effectiveInputDataType == LBContractDataTypes.TEXT
        	|| effectiveInputDataType == LBContractDataTypes.TEXT_AREA
        	|| effectiveInputDataType == LBContractDataTypes.TEXT_EDITOR
        	|| effectiveInputDataType == LBContractDataTypes.DATE
        	|| effectiveInputDataType == LBContractDataTypes.DATETIME
        	|| effectiveInputDataType == LBContractDataTypes.EMAIL
        	|| effectiveInputDataType == LBContractDataTypes.ID
        	|| effectiveInputDataType == LBContractDataTypes.LINK
        	|| effectiveInputDataType == LBContractDataTypes.NAME
        	|| effectiveInputDataType == LBContractDataTypes.NUMBER
        	|| effectiveInputDataType == LBContractDataTypes.PHONE
        	|| effectiveInputDataType == LBContractDataTypes.SCHEMA_LOOKUP
        	|| effectiveInputDataType == LBContractDataTypes.SUBTABLE
        	|| effectiveInputDataType == LBContractDataTypes.TRANSLATABLE_TEXT
        	|| effectiveInputDataType == LBContractDataTypes.TRANSLATABLE_TEXT_AREA
        	|| effectiveInputDataType == LBContractDataTypes.TRANSLATABLE_TEXT_EDITOR
        	|| effectiveInputDataType == LBContractDataTypes.TRUEFALSE
                || effectiveInputDataType == LBContractDataTypes.CALENDAR);
    }

    /**
     * A TIME target accepts DATETIME but not DATE, the reverse of what a DATE target allows for
     * TIME.
     */
    private static boolean validateInputDataTypeForOutputTime(@NonNull LBContractDataTypes effectiveInputDataType) {
        return effectiveInputDataType == LBContractDataTypes.TIME || effectiveInputDataType == LBContractDataTypes.DURATION || effectiveInputDataType == LBContractDataTypes.NUMBER
                || effectiveInputDataType == LBContractDataTypes.DATETIME;
    }

    /**
     * Translatable targets accept both the translatable and the plain forms of all three text
     * variants.
     */
    private static boolean validateInputDataTypeForOutputTranslatableText(@NonNull LBContractDataTypes effectiveInputDataType) {
        return effectiveInputDataType == LBContractDataTypes.TRANSLATABLE_TEXT
        	|| effectiveInputDataType == LBContractDataTypes.TRANSLATABLE_TEXT_AREA
        	|| effectiveInputDataType == LBContractDataTypes.TRANSLATABLE_TEXT_EDITOR
        	|| effectiveInputDataType == LBContractDataTypes.TEXT
        	|| effectiveInputDataType == LBContractDataTypes.TEXT_AREA
        	|| effectiveInputDataType == LBContractDataTypes.TEXT_EDITOR;
    }

    /**
     * A TRUEFALSE target accepts TEXT and TEXT_AREA, but not TEXT_EDITOR.
     */
    private static boolean validateInputDataTypeForOutputTrueFalse(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.TRUEFALSE || effectiveInputDataType == LBContractDataTypes.TEXT || effectiveInputDataType == LBContractDataTypes.TEXT_AREA;
    }

    /**
     * A CALENDAR input is in turn accepted by text targets, so CALENDAR and TEXT convert both
     * ways.
     */
    private static boolean validateInputDataTypeForOutputCalendar(@NonNull LBContractDataTypes effectiveInputDataType) {

        return effectiveInputDataType == LBContractDataTypes.CALENDAR || effectiveInputDataType == LBContractDataTypes.TEXT;
    }

}
