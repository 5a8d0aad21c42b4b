/*
 * An exception tied to a four-code error set, where each code supplies a resource bundle key and
 * possibly a log severity. The constructors pass a chosen code, optional message arguments and an
 * optional cause straight to the parent generation exception. Severity and type are resolved
 * through the enum's own getters.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQContextTableException extends NwAppLBGenerationException {

  /**
   * Default severity used whenever a code was built without one; in this set that holds for all
   * four codes.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("CTE-00000", null),
    MISSING_DSN("CTE-00001"),
    DSN_SPACES("CTE-00002"),
    /**
     * Its key is CTE-00003, and its severity stays null, so getErrorLogSeverity yields INFO.
     */
    MISSING_TBL_SCHEMA("CTE-00003"),;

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

      // A null severity, as DEFAULT passes explicitly, is replaced by the class constant at read
      // time.
      return errorLogSeverity == null ? NwAppLBADQContextTableException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // Two hops from constant to enum to enclosing class, so every code here reports
      // NwAppLBADQContextTableException.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Only codes from this class's own enum are accepted; the arguments go to the parent unchanged.
   */
  public NwAppLBADQContextTableException(
    final NwAppLBADQContextTableException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADQContextTableException(
    final @NonNull Throwable t,
    final NwAppLBADQContextTableException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
