/*
 * Holds the error codes for date-math action checks, such as a missing or surplus output or a
 * wrong data type. The exception carries one of them, with optional message arguments, up to the
 * leaf-action base class.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionDateMathException extends NwAppLBActionLeafException {
	protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

	public enum ErrorCode implements ErrorCodeBase {
		MISSING_OUTPUT("LBDME-00000"),
		TOO_MANY_OUTPUTS("LBDME-00001"),
		INCORRECT_DATA_TYPE("LBDME-00002"),
		INCORRECT_FIRST_INPUT_TYPE("LBDME-00003"),
		MISSING_MODIFIER("LBDME-00004"),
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
			// No constant here sets a per-code severity, so this always yields the INFO default
			// declared on NwAppLBActionLeafException.
			return errorLogSeverity == null ? NwAppLBActionLeafException.errorLogSeverity : errorLogSeverity;
		}

		@Override
		public @NonNull String getErrorType() {
			return getDeclaringClass().getDeclaringClass().getSimpleName();
		}
	}

	public NwAppLBActionDateMathException(ErrorCode errorCode, @Nullable String... args) {
		super(errorCode, args);
	}

}
