/*
 * Defines the error codes for tree-traversal failures and the exception that carries one. Codes
 * give a bundle key, a severity and the outer class name as error type. The constructors forward
 * the code and arguments, with an optional cause, to the generation exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADTraverseTreeException extends NwAppLBGenerationException {

	/**
	 * Fallback severity for codes without one.
	 */
	protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

	public enum ErrorCode implements ErrorCodeBase {
		/**
		 * None of the four codes sets a severity, so each reports INFO.
		 */
		DEFAULT ("TTE-00000",null),
		MISSING_LOGIC_SCHEMA ("TTE-00001"),
		MISSING_DSN ("TTE-00002"),
		VAR_MISSING_DATATYPE ("TTE-00003");

		private String value;
		private ErrorLogSeverity errorLogSeverity;

		ErrorCode(@NonNull String value) {
			this.value = value;
		}
		ErrorCode (@NonNull String value, @Nullable ErrorLogSeverity errorLogSeverity) {
			this.value = value;
			this.errorLogSeverity = errorLogSeverity;
		}

		@Override
		public @NonNull String getResourceBundleKey() {
			return value;
		}
		@Override
		public @Nullable ErrorLogSeverity getErrorLogSeverity() {
			// The class prefix is required because the enum's own field of the same name hides
			// this static one.
			return errorLogSeverity == null ? NwAppLBADTraverseTreeException.errorLogSeverity : errorLogSeverity;
		}
		@Override
		public @NonNull String getErrorType() {
			// Enum type, then its enclosing class, gives "NwAppLBADTraverseTreeException".
			return getDeclaringClass().getDeclaringClass().getSimpleName();
		}
	}

	public NwAppLBADTraverseTreeException(ErrorCode errorCode, @Nullable String ...args) {
		super(errorCode, args);
	}

	public NwAppLBADTraverseTreeException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String ...args) {
		super(cause, errorCode, args);
	}
}
