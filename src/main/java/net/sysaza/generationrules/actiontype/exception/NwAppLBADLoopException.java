/*
 * An exception whose ErrorCode set holds two constants, each pairing a resource bundle key with an
 * optional severity. The constructors take a code, optional message arguments and optionally a
 * cause, and pass them unchanged to the parent generation exception. The severity and error type
 * are derived from the code when its getters are called.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADLoopException extends NwAppLBGenerationException {

  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("ADLE-00000", null),
    MISSING_LOGIC_EXPR("ADLE-00001");

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * This one-argument form leaves errorLogSeverity null, so MISSING_LOGIC_EXPR falls back to the
     * class-level INFO.
     */
    ErrorCode(final @NonNull String value) {
      this.value = value;
    }

    ErrorCode(
      final @NonNull String value,
      final @Nullable ErrorLogSeverity errorLogSeverity) {

      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public @NonNull String getResourceBundleKey() {

      return value;
    }

    public @Nullable ErrorLogSeverity getErrorLogSeverity() {

      // The null check runs on each call, so DEFAULT, built with an explicit null, resolves to
      // INFO just as MISSING_LOGIC_EXPR does.
      return errorLogSeverity == null ? NwAppLBADLoopException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // For MISSING_LOGIC_EXPR this walks from the constant to ErrorCode and then to
      // NwAppLBADLoopException, and returns that simple name.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADLoopException(
    final NwAppLBADLoopException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADLoopException(
    final @NonNull Throwable t,
    final NwAppLBADLoopException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
