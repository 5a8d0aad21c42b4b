/*
 * Defines the error codes for queueing a compensating transaction and the exception that carries
 * one of them. Unlike the leaf-action exceptions, it extends NwAppLBGenerationException directly.
 * Both constructors forward any ErrorCodeBase, optional message arguments and, in the second form,
 * a cause to the superclass.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionQueueCompensatingTransactionException extends NwAppLBGenerationException {

    protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    public enum ErrorCode implements ErrorCodeBase {
        DEFAULT("QCTE-00000", null),
        MISSING_LOGIC_BLOCK_NAME("QCTE-00001"),
        MISSING_RECORD_NAME("QCTE-00002"),
        /**
         * This code, the next two and INVALID_INTERVAL_TIMEOUT_DATA_TYPE log as ERROR. The others,
         * including DEFAULT with its explicit null, resolve to INFO.
         */
        MISSING_DSN_REFERENCE("QCTE-00003", ErrorLogSeverity.ERROR), 
        MISSING_LOGIC_BLOCK_TABLE_NAME("QCTE-00004", ErrorLogSeverity.ERROR),
        DSN_TABLE_LOGIC_BLOCK_TABLE_MISMATCH("QCTE-00005", ErrorLogSeverity.ERROR),
        MISSING_INTERVAL_TIMEOUT("QCTE-00006"),
        INVALID_INTERVAL_TIMEOUT_DATA_TYPE("QCTE-00007", ErrorLogSeverity.ERROR),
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
            return errorLogSeverity == null ? NwAppLBActionQueueCompensatingTransactionException.errorLogSeverity : errorLogSeverity;
        }

        @Override
        public @NonNull String getErrorType() {
            // Yields "NwAppLBActionQueueCompensatingTransactionException" for every code, taken
            // from the enum's enclosing class.
            return getDeclaringClass().getDeclaringClass().getSimpleName();
        }
    }

    /**
     * The parameter is typed as ErrorCodeBase, so codes from other enums are accepted here, not
     * only this class's own.
     */
    public NwAppLBActionQueueCompensatingTransactionException(ErrorCodeBase errorCode, @Nullable String... args) {
        super(errorCode, args);
    }
    
    public NwAppLBActionQueueCompensatingTransactionException(@NonNull Throwable cause, ErrorCodeBase errorCode, @Nullable String... args) {
        super(cause, errorCode, args);
    }
}
