/*
 * Defines the error type raised while building conditional expressions. Each ErrorCode constant
 * maps to an LBG_CEE resource bundle key, numbered in bands 00001 to 00014, 00050 to 00057, 00100
 * to 00114 and 00900, with DEFAULT at 00000. The constructors pass the chosen code, optional
 * message arguments and an optional cause up to NwAppLBGenerationException, which receives the
 * code through the ErrorCodeBase contract.
 */
package net.sysaza.generationrules.action.exception;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBConditionalExpressionException extends NwAppLBGenerationException {

    /**
     * Enumeration for typed error codes for this class, representing unique and
     * meaningful naming conventions translatable by the NwResourceBundle.
     * Conditional Exceptions will be "LBG_CEE" for Conditional Expression Exception,
     * e.g. LBG_CEE-nnnnn
     */
    // @formatter:off
    public enum ErrorCode implements ErrorCodeBase {
	DEFAULT ("LBG_CEE-00000", null),
	SUBTABLE_UNIMPLEMENTED_COMPARATOR ("LBG_CEE-00001"),
	INVALID_ENTRY_MODE_VALUE ("LBG_CEE-00002"),
	INVALID_SYSTEM_PARAMETER ("LBG_CEE-00003"),
	MISSING_CONDITIONAL_OPERATOR ("LBG_CEE-00004"),
	ISTRUE_ISFALSE_ON_NON_BOOLEAN ("LBG_CEE-00005"),
	OBJECT_WITHOUT_DATA_TYPE ("LBG_CEE-00006"),
	MISSING_DOCSOURCETYPE ("LBG_CEE-00007"),
	COMPOSITE_CONTROL_INVALID_OPERATOR ("LBG_CEE-00008"),
	OBJECT_INVALID_COMPARE_TO_TYPE ("LBG_CEE-00009"),
	CURRENCY_CODE_INVALID_OPERATOR ("LBG_CEE-00010"),
	PICTURE_INVALID_OPERATOR ("LBG_CEE-00011"),
	INVALID_LIST_NAME ("LBG_CEE-00012"),
	INVALID_LIST_OPERATOR ("LBG_CEE-00013"),
	INVALID_CONTAINS_DATA_TYPE ("LBG_CEE-00014"),
	// 50
	COMPOSITE_CONTROL_INCONSISTENT_DATA_TYPES ("LBG_CEE-00050"),
	CURRENCY_INCONSISTENT_DATA_TYPES ("LBG_CEE-00051"),
	CURRENCY_INCONSISTENT_SUBTYPES ("LBG_CEE-00052"),
	TIME_INCONSISTENT_DATA_TYPES ("LBG_CEE-00053"),
	DATETIME_INCONSISTENT_DATA_TYPES ("LBG_CEE-00054"),
	NUMBER_INCONSISTENT_DATA_TYPES ("LBG_CEE-00055"),
	WORKFLOW_STATE_TYPE_INVALID_RHS_FIELD ("LBG_CEE-00056"),
	WORKFLOW_REQUIRED_IN_LHS ("LBG_CEE-00057"),
	// 100
	CURRENCY_CONSTANT_L ("LBG_CEE-00100"),
	CURRENCY_CONSTANT_R ("LBG_CEE-00101"),
	MULTISELECT_INVALID_L ("LBG_CEE-00102"),
	MULTISELECT_INVALID_R ("LBG_CEE-00103"),
	COMPOSITE_CONTROL_INVALID_L ("LBG_CEE-00104"),
	COMPOSITE_CONTROL_INVALID_R ("LBG_CEE-00105"),
	CURRENCY_INVALID_L ("LBG_CEE-00106"),
	CURRENCY_INVALID_R ("LBG_CEE-00107"),
	NUMBER_INVALID_L ("LBG_CEE-00108"),
	NUMBER_INVALID_R ("LBG_CEE-00109"),
	WORKFLOW_INVALID_L ("LBG_CEE-00110"),
	WORKFLOW_STATE_TYPE_INVALID_R ("LBG_CEE-00111"),
	WORKFLOW_STATE_INVALID_R ("LBG_CEE-00112"),
	SINGLE_SELECT_INVALID_L ("LBG_CEE-00113"),
	SINGLE_SELECT_INVALID_R ("LBG_CEE-00114"),
	// 900
	EMPTY_LOGIC_EXPRESSION ("LBG_CEE-00900");

	private String value;
	private ErrorLogSeverity errorLogSeverity;
	/**
	 * Every constant except DEFAULT is built by this constructor and so leaves errorLogSeverity
	 * unset; DEFAULT passes null explicitly, so no constant in this enum holds a severity.
	 */
	ErrorCode(final @NonNull String value) {
	    this.value = value;		
	}
	ErrorCode(final @NonNull String value, final @Nullable ErrorLogSeverity errorLogSeverity) {
	    this.value = value;		
	    this.errorLogSeverity = errorLogSeverity;
	}

	/**
	 * Key used for the resource bundle lookup; for example, MISSING_CONDITIONAL_OPERATOR gives
	 * LBG_CEE-00004 and EMPTY_LOGIC_EXPRESSION gives LBG_CEE-00900.
	 */
	public @NonNull String getResourceBundleKey() {
	    return this.value;
	}

	public @Nullable ErrorLogSeverity getErrorLogSeverity() {
	    // Returns the per-code value as stored, with no fallback to a class-level default, so
	    // callers receive null for every constant declared here.
	    return this.errorLogSeverity;
	}
	@Override
	public @NonNull String getErrorType() {
	    // The first getDeclaringClass yields this enum and the second the enclosing exception
	    // class, so the reported type is NwAppLBConditionalExpressionException.
	    return getDeclaringClass().getDeclaringClass().getSimpleName();
	}
    }

    protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    public NwAppLBConditionalExpressionException(ErrorCode errorCode, @Nullable String... args) {
	super(errorCode, args);
    }

    /**
     * Same as the code-only constructor, but it also hands the causing Throwable to the superclass
     * along with the code and arguments.
     */
    public NwAppLBConditionalExpressionException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String... args) {
	super(cause, errorCode, args);
    }
}
