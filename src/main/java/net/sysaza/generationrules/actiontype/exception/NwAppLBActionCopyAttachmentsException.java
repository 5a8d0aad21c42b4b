/*
 * Defines the error codes raised when a copy-attachments action is checked, and the exception that
 * carries one of them to the leaf-action base class. Each code pairs a key string with a log
 * severity. Callers pick an ErrorCode and build the exception with optional message arguments and,
 * when wrapping a failure, a cause.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionCopyAttachmentsException extends NwAppLBActionLeafException {
	/**
	 * Fallback severity for every code below: no constant sets its own, so all of them report
	 * INFO.
	 */
	protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

	public enum ErrorCode implements ErrorCodeBase {
		MISSING_INPUT_DSN("LBG_COPY-00000"),
		MISSING_OUTPUT_DSN("LBG_COPY-00001"),
		INPUT_DSN_SAME_AS_OUTPUT_DSN("LBG_COPY-00002"),
		NULL_LOGIC_ACTION_INSTANCE("LBG_COPY-00003"),
		;

		private String value;
		private ErrorLogSeverity errorLogSeverity;

		ErrorCode(@NonNull String value) {
			this.value = value;
		}

		public @NonNull String getResourceBundleKey() {
			return value;
		}

		public @Nullable ErrorLogSeverity getErrorLogSeverity() {
			return errorLogSeverity == null ? NwAppLBActionCopyAttachmentsException.errorLogSeverity : errorLogSeverity;
		}

		@Override
		public @NonNull String getErrorType() {
			return getDeclaringClass().getDeclaringClass().getSimpleName();
		}
	}

	public NwAppLBActionCopyAttachmentsException(ErrorCode errorCode, @Nullable String... args) {
		super(errorCode, args);
	}

	public NwAppLBActionCopyAttachmentsException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String... args) {
		super(cause, errorCode, args);
	}

}
