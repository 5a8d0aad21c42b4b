/*
 * Lists the error codes for delete-record actions and the exception that carries one to the
 * leaf-action base class, with optional message arguments and an optional cause. Each code's
 * severity is its own setting or, when that is null, the class-wide INFO default.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionDeleteRecordException extends NwAppLBActionLeafException {
	protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

	public enum ErrorCode implements ErrorCodeBase {
		/**
		 * The explicit null severity behaves the same as the one-argument constructor: the getter
		 * falls back to INFO, as it also does for DELETE_SCHEMA_NULL_DSN.
		 */
		DEFAULT("DRE-00000", null),
		DELETE_SCHEMA_NULL_DSN("DRE-00001"),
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
			return errorLogSeverity == null ? NwAppLBActionDeleteRecordException.errorLogSeverity : errorLogSeverity;
		}

		@Override
		public @NonNull String getErrorType() {
			return getDeclaringClass().getDeclaringClass().getSimpleName();
		}
	}

	public NwAppLBActionDeleteRecordException(ErrorCode errorCode, @Nullable String... args) {
		super(errorCode, args);
	}

	public NwAppLBActionDeleteRecordException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String... args) {
		super(cause, errorCode, args);
	}

}
