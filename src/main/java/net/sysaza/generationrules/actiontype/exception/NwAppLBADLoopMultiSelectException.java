/*
 * An exception whose six error codes each carry a resource bundle key and possibly a severity. A
 * caller raises it by passing one of these codes, optionally with message arguments and a cause.
 * The constructors forward the code, arguments and cause to the parent generation exception
 * without inspecting them.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADLoopMultiSelectException extends NwAppLBGenerationException {

  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("MSE-00000", null),
    MISSING_DSN("MSE-00001"),
    DSN_SPACES("MSE-00002"),
    MISSING_PARENT_DSN("MSE-00003"),
    INCORRECT_MULTISELECT("MSE-00004"),
    MISSING_PARENT_NAME("MSE-00005"),;

    /**
     * Set only by the constructors. value is returned verbatim as the resource bundle key, for
     * example MSE-00004 for INCORRECT_MULTISELECT.
     */
    private String value;
    private ErrorLogSeverity errorLogSeverity;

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

      // No constant in this set supplies its own severity, so every code, DEFAULT included,
      // resolves to INFO.
      return errorLogSeverity == null ? NwAppLBADLoopMultiSelectException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // The enum's declaring class is this exception, so every code here reports
      // NwAppLBADLoopMultiSelectException as its type.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Accepts only this class's own ErrorCode, so codes from other exception enums cannot be
   * attached here; args are annotated nullable and may be omitted.
   */
  public NwAppLBADLoopMultiSelectException(
    final NwAppLBADLoopMultiSelectException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADLoopMultiSelectException(
    final @NonNull Throwable t,
    final NwAppLBADLoopMultiSelectException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
