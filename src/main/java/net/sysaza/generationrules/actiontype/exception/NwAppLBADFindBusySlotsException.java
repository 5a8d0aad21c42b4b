package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.ERROR;
import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the exception thrown for errors found while building Find Busy Slots actions.
 * <p>
 * The error codes are defined in the nested ErrorCode enum; codes without their own log severity
 * use INFO.
 */

public class NwAppLBADFindBusySlotsException extends NwAppLBGenerationException {

  /**
   * Severity for codes without their own. Every code except MISSING_SNIPPET_KEY uses it.
   */
  protected static final ErrorLogSeverity errorLogSeverity = INFO;


  /**
   * Find Busy Slots codes; each string is returned as the resource bundle key.
   */
  public enum ErrorCode implements ErrorCodeBase {

    DEFAULT("FBSE-00000"),

    MISSING_DSN("FBSE-00001"),
    /**
     * The only code that overrides the INFO default, so a missing snippet key logs at ERROR.
     */
    MISSING_SNIPPET_KEY("FBSE-00002",ERROR),

    MISSING_START_DATE_TIME("FBSE-00003"),

    MISSING_END_DATE_TIME("FBSE-00004"),

    MISSING_CALENDAR_INPUT("FBSE-00005"),

    MISSING_SEARCH_TYPE("FBSE-00006"),

    ;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * Leaves the severity null, which selects the INFO default at lookup.
     */
    ErrorCode( @NonNull final String value) {
      this.value = value;
    }

    ErrorCode( @NonNull final String value, @Nullable final ErrorLogSeverity errorLogSeverity) {
      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public @NonNull String getResourceBundleKey() {
      return value;
    }

    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      // Never null: a code without its own severity gets INFO. MISSING_SNIPPET_KEY gets ERROR.
      return errorLogSeverity == null? NwAppLBADFindBusySlotsException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType() {
      // Enum class to its enclosing class, giving "NwAppLBADFindBusySlotsException" for all codes.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }

  }

  /**
   * Prepares new instances of this class containing ONLY the provided NwErrorCodeKey enum.
   *
   * @param  errorCode         enum value that can contain default log severity value
   * @param  additionalMessage to be appended to the default Error Message value defined by the
   *                           value
   */

  public NwAppLBADFindBusySlotsException(final ErrorCode errorCode, @Nullable final String ... additionalMessage) {
    super(errorCode,additionalMessage);
  }

  /**
   * Prepares new instances of this class containing Exception defining the cause of the error and
   * ONLY the provided NwErrorCodeKey enum.
   *
   * @param cause            of the thrown exception
   * @param  errorCode         enum value that can contain default log severity value
   * @param  additionalMessage to be appended to the default Error Message value defined by the
   *                           value
   */

  public NwAppLBADFindBusySlotsException(@NonNull final Throwable cause, final ErrorCode errorCode,
                                         @Nullable final String ... additionalMessage) {
    // Wraps a lower-level failure while reporting it under a Find Busy Slots code.
    super(cause, errorCode,additionalMessage);
  }

}
