/*
 * An exception built from one of four error codes, each mapping to a resource bundle key and an
 * optional severity. Callers supply the code, optional message arguments and optionally a cause,
 * and the constructors forward them to the parent generation exception. The nested enum resolves
 * the severity and reports the enclosing class name as the error type.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQDataTableException extends NwAppLBGenerationException {

  /**
   * Fallback severity used by every code in this set, since none sets its own.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("LBDTE-00000", null),
    MISSING_DSN("LBDTE-00001"),
    DSN_SPACES("LBDTE-00002"),
    MISSING_LOGIC_SCHEMA_ALIAS("LBDTE-00003"),;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * Used by every constant except DEFAULT; it leaves severity null, so
     * MISSING_LOGIC_SCHEMA_ALIAS resolves to INFO.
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

      // This is read on each call rather than stored, so an explicit null and an omitted severity
      // behave the same.
      return errorLogSeverity == null ? NwAppLBADQDataTableException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // The result is NwAppLBADQDataTableException for every constant, because all of them share
      // this enum's enclosing class.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADQDataTableException(
    final NwAppLBADQDataTableException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  /**
   * The cause variant passes t, the code and the args to the parent in that order.
   */
  public NwAppLBADQDataTableException(
    final @NonNull Throwable t,
    final NwAppLBADQDataTableException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
