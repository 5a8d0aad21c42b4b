package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Exception for Log Message validation errors, with its own error codes.
 */
public class LogMessageValidationException extends ActionValidationException {
    /**
     * Constructor.
     *
     * @param errorCode     The value that identifies the specific type of error encountered.
     * @param errorDataVals A list of any String values that should be settable into the fillable values in
     *                      the reported error message.
     */
    public LogMessageValidationException(ErrorCodeBase errorCode, @Nullable String... errorDataVals) {
        // errorDataVals fill the placeholders of the message that the code's resource bundle key
        // selects.
        super(errorCode, errorDataVals);
    }

    /**
     * Level at which the logger logs an error reported by this exception. A standard default
     * {@link ErrorLogSeverity} that can be redefined as needed.
     */
    protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    /**
     * List of logic block logging exceptions that can occur.
     */
    public enum ErrorCode implements ErrorCodeBase {
        /**
         * Error for having a log message action without log statement.
         */
        MISSING_LOG_MESSAGE("LMVE-0000");

        /**
         * Key for the resource bundle message associated with this exception code.
         */
        private final String resourceBundleKey;

        /**
         * Constructor.
         *
         * @param resourceBundleKey The key for the resource bundle message associated with this exception code.
         */
        ErrorCode(final String resourceBundleKey) {
            // Keys in this enum start with "LMVE-".
            this.resourceBundleKey = resourceBundleKey;
        }

        public String getResourceBundleKey() {
            return resourceBundleKey;
        }

        @Override
        public String getErrorType() {
            // This is the simple name of the enclosing exception class in lower case. Here that is
            // "logmessagevalidationexception".
            return getDeclaringClass().getDeclaringClass().getSimpleName().toLowerCase();
        }

        public ErrorLogSeverity getErrorLogSeverity() {
            // Every code reports TRACE, whatever errorLogSeverity holds.
            return ErrorLogSeverity.TRACE;
        }
    }
}
