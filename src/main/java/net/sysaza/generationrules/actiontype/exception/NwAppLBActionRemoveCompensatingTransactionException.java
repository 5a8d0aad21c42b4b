/*
 * Defines the error codes for removing a compensating transaction and the exception that carries
 * one, extending NwAppLBGenerationException directly. Both constructors forward any ErrorCodeBase,
 * optional message arguments and, in the second form, a cause to the superclass.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionRemoveCompensatingTransactionException extends NwAppLBGenerationException {

    protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    public enum ErrorCode implements ErrorCodeBase {
        /**
         * With null here, getErrorLogSeverity resolves DEFAULT to the class's INFO default, the
         * same as MISSING_RECORD_NAME, so both codes log as INFO.
         */
        DEFAULT("RCTE-00000", null),
        MISSING_RECORD_NAME("RCTE-00001"),
        ;

        private String value;
        private ErrorLogSeverity errorLogSeverity;

        ErrorCode(@NonNull String value) {
            this.value = value;
        }

        ErrorCode(@NonNull String value, @Nullable ErrorLogSeverity errorLogSeverity) {
            this.value = value;
            this.errorLogSeverity = errorLogSeverity;
        }

        public @NonNull String getResourceBundleKey() {
            return value;
        }

        public @Nullable ErrorLogSeverity getErrorLogSeverity() {
            return errorLogSeverity == null ? NwAppLBActionRemoveCompensatingTransactionException.errorLogSeverity : errorLogSeverity;
        }

        @Override
        public @NonNull String getErrorType() {
            // Both getDeclaringClass calls are needed: the first reaches this enum and the second
            // its enclosing exception class, whose simple name is returned.
            return getDeclaringClass().getDeclaringClass().getSimpleName();
        }
    }

    public NwAppLBActionRemoveCompensatingTransactionException(ErrorCodeBase errorCode, @Nullable String... args) {
        super(errorCode, args);
    }
    
    public NwAppLBActionRemoveCompensatingTransactionException(@NonNull Throwable cause, ErrorCodeBase errorCode, @Nullable String... args) {
        super(cause, errorCode, args);
    }
}
