/*
 * An exception whose seven error codes each carry a resource bundle key and an optional log
 * severity. A thrower chooses a code and passes it, with optional message arguments and an
 * optional cause, to a constructor that forwards them to the parent generation exception. The
 * nested enum resolves each code's severity against a class-wide default and names this class as
 * the error type.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQExecuteEndPointException extends NwAppLBGenerationException {

  /**
   * Applied to every code in this set, since none passes its own severity.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    /**
     * DEFAULT is the only constant built through the two-argument constructor, and it passes null,
     * so it resolves to INFO like the one-argument constants.
     */
    DEFAULT("LBGEN_EXECENDPT-00000", null),
    MISSING_DSN("LBGEN_EXECENDPT-00001"),
    INVALID_DSN("LBGEN_EXECENDPT-00002"),
    INVALID_EP_CONFIGNAME("LBGEN_EXECENDPT-00003"),
    INVALID_REQ_TBLNAME_DRIVERDOC("LBGEN_EXECENDPT-00004"),
    INVALID_REQ_TBLNAME_TEMPTBL("LBGEN_EXECENDPT-00005"),
    /**
     * Its key ends in 00006, and like the other codes here it has no severity of its own.
     */
    DSN_DNE("LBGEN_EXECENDPT-00006"),;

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

      // For INVALID_EP_CONFIGNAME the stored severity is null, so this returns the class constant
      // INFO.
      return errorLogSeverity == null ? NwAppLBADQExecuteEndPointException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // Every code walks from the constant to ErrorCode to this class, yielding
      // NwAppLBADQExecuteEndPointException.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Only this class's ErrorCode is accepted; the args are annotated nullable and passed on
   * unchanged.
   */
  public NwAppLBADQExecuteEndPointException(
    final NwAppLBADQExecuteEndPointException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADQExecuteEndPointException(
    final @NonNull Throwable t,
    final NwAppLBADQExecuteEndPointException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
