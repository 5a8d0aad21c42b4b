/*
 * Defines the error type raised for action variable definition failures. Each ErrorCode constant
 * pairs a VDE resource bundle key with an optional log severity. The two constructors hand a code,
 * optional message arguments and, where given, a cause to NwAppLBGenerationException. When a
 * constant carries no severity of its own, getErrorLogSeverity falls back to the class-wide INFO
 * default.
 */
package net.sysaza.generationrules.action.exception;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionVariableDefinitionException extends NwAppLBGenerationException {
    /**
     * Enumeration for typed error codes for this class, representing unique and
     * meaningful naming conventions translatable by the NwResourceBundle. Action Variable definition
     * Exceptions will be "VDE" for Variable Definition Exception, e.g.
     * VDE-nnnnn
     */
    // @formatter:off
    public enum ErrorCode implements ErrorCodeBase {
	DEFAULT ("VDE-00000", null),
	NUMBER_PARSE_ERROR ("VDE-00001", ErrorLogSeverity.ERROR),
	DATATYPE_TO_TEXT_INJECTION_ERROR ("VDE-00002", ErrorLogSeverity.ERROR),
	FIELD_VAR_NAME_INVALID ("VDE-00003", ErrorLogSeverity.ERROR),
	VALUE_TYPE_NULL ("VDE-00004"),
	DATA_TYPE_NULL ("VDE-00005"),
	INVALID_VALUE_TYPE ("VDE-00006"),
	INVALID_CREATE_PARENT ("VDE-00007"),
	INVALID_MULTI_SELECT ("VDE-00008"),
	INVALID_ALTVALUETYPE ("VDE-00009"),
	SYSTEM_EXPECTED_ZERO_CURRENCY ("VDE-00020"),
	INVALID_CURRENCY_TYPE ("VDE-00021"),
	CURRENCY_CONSTANT_NULL ("VDE-00022"),
	INVALID_CURRENCY_OBJECT ("VDE-00023"),
	EXPECTED_ZERO_CURRENCY ("VDE-00024");
	
	private String value;
	private ErrorLogSeverity errorLogSeverity;
	ErrorCode(final @NonNull String value) {
	    this.value = value;		
	}
	ErrorCode(final @NonNull String value, final @Nullable ErrorLogSeverity errorLogSeverity) {
	    this.value = value;		
	    this.errorLogSeverity = errorLogSeverity;
	}
	public @NonNull String getResourceBundleKey() {
	    return this.value;
	}

	public @Nullable ErrorLogSeverity getErrorLogSeverity() {
	    // A null per-code severity resolves to the outer class's INFO, whether it was passed
	    // explicitly (as for DEFAULT) or left unset by the one-argument constructor (as for
	    // VALUE_TYPE_NULL), while NUMBER_PARSE_ERROR keeps its own ERROR.
	    return this.errorLogSeverity == null
		    ? NwAppLBActionVariableDefinitionException.errorLogSeverity
		    : this.errorLogSeverity;
	}
	@Override
	public @NonNull String getErrorType() {
	    // The first getDeclaringClass yields this enum and the second its enclosing exception
	    // class, so every constant reports the type name NwAppLBActionVariableDefinitionException.
	    return getDeclaringClass().getDeclaringClass().getSimpleName();
	}
    }
    
    /**
     * Class-wide fallback severity, read by ErrorCode.getErrorLogSeverity whenever a constant
     * holds no severity of its own.
     */
    protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    /**
     * The code and any message arguments are forwarded unchanged to the superclass; omitting the
     * varargs passes an empty array.
     */
    public NwAppLBActionVariableDefinitionException(ErrorCode errorCode, @Nullable String... args) {
	super (errorCode, args);
    }

    public NwAppLBActionVariableDefinitionException(@NonNull Throwable cause,
	    NwAppLBActionVariableDefinitionException.ErrorCode errorCode, @Nullable String... args) {
	super(cause, errorCode, args);
    }
}
