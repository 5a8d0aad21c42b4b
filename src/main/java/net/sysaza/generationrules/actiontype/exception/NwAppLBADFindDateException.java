package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.ERROR;
import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the exception thrown for errors found while building Find Date actions.
 * <p>
 * The error codes are defined in the nested ErrorCode enum; codes without their own log severity
 * use INFO.
 */

public class NwAppLBADFindDateException extends NwAppLBGenerationException {

  /**
   * Severity for codes without their own. Every code except MISSING_SNIPPET_KEY uses it.
   */
  protected static final ErrorLogSeverity errorLogSeverity = INFO;


  /**
   * Find Date codes; each string is returned as the resource bundle key.
   */
  public enum ErrorCode implements ErrorCodeBase {

    DEFAULT("LBG_FD-00000"),

    /**
     * The only code logged at ERROR. The other codes fall back to INFO.
     */
    MISSING_SNIPPET_KEY("LBG_FD-00001",ERROR),
    MISSING_DSN("LBG_FD-00002"),
    MISSING_START_DATE("LBG_FD-00003"),
    MISSING_END_DATE("LBG_FD-00004"),
    MISSING_CALENDAR_INPUT("LBG_FD-00005"),
    MISSING_EXCLUDE_DATE_CRITERIA("LBG_FD-00006"),
    INVALID_EXCLUDE_DAYS_LOOKUP("LBG_FD-00007"),
    ;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * The one-argument form leaves the severity null, which selects INFO.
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
      // Never null: a null severity falls back to the class constant INFO.
      return errorLogSeverity == null? NwAppLBADFindDateException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType() {
      // Enum class to its enclosing class, so every code reports "NwAppLBADFindDateException".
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

  public NwAppLBADFindDateException(final ErrorCode errorCode, @Nullable final String ... additionalMessage) {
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

  public NwAppLBADFindDateException(@NonNull final Throwable cause, final ErrorCode errorCode,
                                    @Nullable final String ... additionalMessage) {
    // Keeps the underlying failure as the cause while reporting under a Find Date code.
    super(cause, errorCode,additionalMessage);
  }

}
