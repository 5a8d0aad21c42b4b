/*
 * Defines the error type raised for individual expression problems. Each ErrorCode constant maps
 * to an LBEXP resource bundle key, numbered consecutively from 00000 to 00028. The constructors
 * forward the code, optional message arguments and an optional cause to
 * NwAppLBGenerationException.
 */
package net.sysaza.generationrules.action.exception;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBExpressionException extends NwAppLBGenerationException {

    /**
     * Enumeration for typed error codes for this class, representing unique and
     * meaningful naming conventions translatable by the NwResourceBundle.
     * Expression Exceptions will be "LBEXP" for Expression Exception, e.g.
     * LBEXP-nnnnn
     */
    // @formatter:off
    public enum ErrorCode implements ErrorCodeBase {
	DEFAULT ("LBEXP-00000", null),
	VALUE_TYPE_NULL ("LBEXP-00001"),
	DATA_TYPE_NULL ("LBEXP-00002"),
	FIELD_VAR_NAME_INVALID ("LBEXP-00003"),
	COMPARE_TO_VALUE_TYPE_NULL ("LBEXP-00004"),
	COMPARE_TO_DATA_TYPE_NULL ("LBEXP-00005"),
	NUMBER_PARSE_ERROR ("LBEXP-00006"),
	INVALID_VALUE_FOR_DATATYPE ("LBEXP-00007"),
	MISSING_FILTER_OPERATOR ("LBEXP-00008"),
	INVALID_COMPARE_TO_NWID_TYPE ("LBEXP-00009"),
	INVALID_ID_OPERATOR ("LBEXP-00010"),
	INVALID_VALUE_VALUETYPE_COMBINATION ("LBEXP-00011"),
	INVALID_DATATYPE_COMBINATION ("LBEXP-00012"),
	CURRENCY_CONSTANT_NOT_SUPPORTED ("LBEXP-00013"),
	INVALID_COMPLEX_OPERATOR ("LBEXP-00014"),
	COMPLEX_CONSTANT_NOT_SUPPORTED ("LBEXP-00015"),
	MISSING_COMPLEX_SUBTYPE ("LBEXP-00016"),
	INVALID_COMPLEX_VALUE_VALUETYPE_COMBINATION ("LBEXP-00017"),
	INVALID_SCHEMA_LOOKUP_OPERATOR ("LBEXP-00018"),
	SCHEMA_LOOKUP_CONSTANT_NOT_SUPPORTED ("LBEXP-00019"),
	OBJECT_MUST_BE_VARIABLE ("LBEXP-00020"),
	INVALID_WORKFLOW_STATETYPE_OPERATOR ("LBEXP-00021"),
	WORKFLOW_STATETYPE_VARIABLES_NOT_SUPPORTED ("LBEXP-00022"),
	INVALID_WORKFLOW_STATE_OPERATOR ("LBEXP-00023"),
	WORKFLOW_STATE_CONSTANTS_NOT_SUPPORTED ("LBEXP-00024"),
	INVALID_SYSTEM_PARAMETER ("LBEXP-00025"),
	FAILED_TO_TRANSLATE_COMPARE_TO_VALUE ("LBEXP-00026"),
	INVALID_USE_OF_CONTAINS_OPERATOR ("LBEXP-00027"),
	INVALID_MULTI_SELECT_OPERATOR ("LBEXP-00028");
	
	private String value;
	private ErrorLogSeverity errorLogSeverity;
	/**
	 * Only DEFAULT goes through the two-argument constructor, and it passes null, so every
	 * constant in this enum keeps a null severity.
	 */
	ErrorCode(final @NonNull String value) {
	    this.value = value;		
	}
	ErrorCode(final @NonNull String value, final @Nullable ErrorLogSeverity errorLogSeverity) {
	    this.value = value;		
	    this.errorLogSeverity = errorLogSeverity;
	}

	/**
	 * Key used for the resource bundle lookup; for example, NUMBER_PARSE_ERROR gives LBEXP-00006
	 * and INVALID_MULTI_SELECT_OPERATOR gives LBEXP-00028.
	 */
	public @NonNull String getResourceBundleKey() {
	    return this.value;
	}

	public @Nullable ErrorLogSeverity getErrorLogSeverity() {
	    // Returned exactly as stored, without falling back to the class constant, so this yields
	    // null for every code declared here.
	    return this.errorLogSeverity;
	}
	@Override
	public @NonNull String getErrorType() {
	    // The first getDeclaringClass yields this enum and the second the enclosing class, so
	    // every code reports the type name NwAppLBExpressionException.
	    return getDeclaringClass().getDeclaringClass().getSimpleName();
	}
    }

    protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    public NwAppLBExpressionException(ErrorCode errorCode, @Nullable String... args) {
	super(errorCode, args);
    }

    /**
     * Same as the code-only constructor, but it also hands the causing Throwable to the
     * superclass.
     */
    public NwAppLBExpressionException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String... args) {
	super(cause, errorCode, args);
    }
}
