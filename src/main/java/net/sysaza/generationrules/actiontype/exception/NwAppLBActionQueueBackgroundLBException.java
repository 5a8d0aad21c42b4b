/*
 * Defines the two error codes for queueing a background logic-block action, and the exception that
 * carries one of them, with optional message arguments, to the leaf-action base class.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionQueueBackgroundLBException extends NwAppLBActionLeafException {
    protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    public enum ErrorCode implements ErrorCodeBase {
        LOGICBLOCK_NAME_REQUIRED("LBQLBE-00000"),
        INVALID_SEQUENTIALEXECUTIONKEY_TYPE("LBQLBE-00001"),
        ;

        private String value;
        /**
         * The single constructor never assigns this, so getErrorLogSeverity always falls back to
         * this class's INFO default.
         */
        private ErrorLogSeverity errorLogSeverity;

        ErrorCode(String value) {
            this.value = value;
        }

        public @NonNull String getResourceBundleKey() {
            return this.value;
        }

        public ErrorLogSeverity getErrorLogSeverity() {
            return errorLogSeverity == null ? NwAppLBActionQueueBackgroundLBException.errorLogSeverity : errorLogSeverity;
        }

        @Override
        public @NonNull String getErrorType() {
            // Yields "NwAppLBActionQueueBackgroundLBException", the simple name of the class that
            // encloses this enum.
            return getDeclaringClass().getDeclaringClass().getSimpleName();
        }
    }

    public NwAppLBActionQueueBackgroundLBException(ErrorCode errorCode, @Nullable String... args) {
        super(errorCode, args);
    }
}
