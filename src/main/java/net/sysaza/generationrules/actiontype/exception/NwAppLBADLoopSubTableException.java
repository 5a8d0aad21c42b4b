/*
 * An exception raised with one of five error codes, each holding a resource bundle key and an
 * optional severity. Construction forwards the code, optional message arguments and an optional
 * cause to the parent generation exception. The nested enum answers the key, severity and type
 * queries, with severity falling back to a class-level default.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADLoopSubTableException extends NwAppLBGenerationException {

  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  /**
   * All five codes resolve to INFO because none passes its own severity, and their keys share the
   * ADLSE prefix with a distinct numeric suffix.
   */
  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("ADLSE-00000", null),
    MISSING_DSN("ADLSE-00001"),
    DSN_SPACES("ADLSE-00002"),
    MISSING_PARENT_DSN("ADLSE-00003"),
    MISSING_PARENT_NAME("ADLSE-00004");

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

      // The fallback names this class explicitly, so it reads this class's constant rather than
      // any same-named field elsewhere in the hierarchy.
      return errorLogSeverity == null ? NwAppLBADLoopSubTableException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // For MISSING_PARENT_NAME the chain goes from the constant to ErrorCode to
      // NwAppLBADLoopSubTableException, and that simple name is returned.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADLoopSubTableException(
    final NwAppLBADLoopSubTableException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  /**
   * The cause is annotated non-null and is passed first to the parent, ahead of the code and
   * arguments.
   */
  public NwAppLBADLoopSubTableException(
    final @NonNull Throwable t,
    final NwAppLBADLoopSubTableException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
