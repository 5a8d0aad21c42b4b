/*
 * Defines the error codes for queueing a business-event action, and the exception that carries one
 * of them with optional message arguments to the leaf-action base class. The codes cover the event
 * name, sequential execution keys, and each mapping's name, shape, data item definition and DSN.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionQueueBusinessEventException extends NwAppLBActionLeafException {
    protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

    public enum ErrorCode implements ErrorCodeBase {
        /**
         * The only code with its own severity: it logs as ERROR, while the rest fall back to the
         * INFO default.
         */
        TOO_MANY_SEKS("LBG_QBE-00001", ErrorLogSeverity.ERROR),
        INVALID_MAPPING_SHAPE("LBG_QBE-00002"),
        INVALID_SEQUENTIALEXECUTIONKEY_TYPE("LBG_QBE-00003"),
        MISSING_EVENT_NAME("LBG_QBE-00004"),
        MAPPING_MISSING_NAME("LBG_QBE-00005"),
        MAPPING_MISSING_SHAPE("LBG_QBE-00006"),
        MAPPING_MISSING_DATA_ITEM_DEFINITION("LBG_QBE-00007"),
        MAPPING_MISSING_DSN("LBG_QBE-00008"),
        ;

        private String value;
        private ErrorLogSeverity errorLogSeverity;

        ErrorCode(String value) {
            this.value = value;
        }

        ErrorCode(String value, @Nullable ErrorLogSeverity errorLogSeverity) {
            this.value = value;
            this.errorLogSeverity = errorLogSeverity;
        }

        public @NonNull String getResourceBundleKey() {
            return this.value;
        }

        public ErrorLogSeverity getErrorLogSeverity() {
            // A per-code severity wins when set; a null one, left by the one-argument constructor,
            // resolves to this class's INFO field.
            return errorLogSeverity == null ? NwAppLBActionQueueBusinessEventException.errorLogSeverity : errorLogSeverity;
        }

        @Override
        public @NonNull String getErrorType() {
            return getDeclaringClass().getDeclaringClass().getSimpleName();
        }
    }

    public NwAppLBActionQueueBusinessEventException(ErrorCode errorCode, @Nullable String... args) {
        super(errorCode, args);
    }

}
