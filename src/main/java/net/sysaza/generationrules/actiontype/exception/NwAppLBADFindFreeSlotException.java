/*
 * An exception carrying one code from a fixed set of eight, where each code pairs a resource
 * bundle key with an optional log severity. The thrower picks an ErrorCode constant and passes it
 * to a constructor, with optional message arguments and an optional cause, and the constructor
 * hands everything to the parent generation exception. The code's getters then supply the key, the
 * resolved severity and the enclosing class's simple name.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADFindFreeSlotException extends NwAppLBGenerationException {

  /**
   * Fallback severity for any code whose own severity is null, so MISSING_DSN reports INFO.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("FFSE-00000", null),
    /**
     * Only this code and INVALID_DATA_SUBTYPE override the fallback and report ERROR, while
     * DEFAULT passes an explicit null and so resolves to INFO.
     */
    MISSING_SNIPPET_KEY("FFSE-00001", ErrorLogSeverity.ERROR),
    MISSING_DSN("FFSE-00002"),
    MISSING_START_DATE_TIME("FFSE-00003"),
    MISSING_END_DATE_TIME("FFSE-00004"),
    INVALID_DATA_SUBTYPE("FFSE-00005", ErrorLogSeverity.ERROR),
    MISSING_INTENDED_DURATION("FFSE-00006"),
    MISSING_CALENDAR_INPUT("FFSE-00007"),;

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

      return errorLogSeverity == null ? NwAppLBADFindFreeSlotException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // For MISSING_DSN the first call yields ErrorCode and the second yields this exception
      // class, so the result is NwAppLBADFindFreeSlotException. The enum must stay nested, because
      // a top-level enum has no declaring class and getSimpleName would then be called on null.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADFindFreeSlotException(
    final NwAppLBADFindFreeSlotException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADFindFreeSlotException(
    final @NonNull Throwable t,
    final NwAppLBADFindFreeSlotException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
