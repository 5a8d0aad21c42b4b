package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the exception thrown for errors found while building Execute Report actions.
 * <p>
 * The error codes are defined in the nested ErrorCode enum; codes without their own log severity
 * use INFO.
 */

public class NwAppLBADExecuteReportException extends NwAppLBGenerationException {

  /**
   * Severity for any code built without its own, which currently is all of them.
   */
  protected static final ErrorLogSeverity errorLogSeverity = INFO;


  /**
   * Execute Report codes; each string is returned as the resource bundle key, so keep them unique.
   */
  public enum ErrorCode implements ErrorCodeBase {

    DEFAULT("LBG_REPORT-00000"),

    MISSING_REPORT_APP("LBG_REPORT-00001"),
    MISSING_INPUT_FIELDS("LBG_REPORT-00002"),
    MISSING_REPORT_VERSION("LBG_REPORT-00003"),
    MISSING_REPORT_TITLE("LBG_REPORT-00004"),
    MISSING_SNIPPET_KEY("LBG_REPORT-00005"),
    MISSING_TABLE("LBG_REPORT-00006"),
    MISSING_VALUE("LBG_REPORT-00007"),
    VAR_MISSING_DATATYPE("LBG_REPORT-00008"),

    /**
     * Attachment codes follow the basic report codes in the same LBG_REPORT numbering.
     */
    ATTACHMENT_DSN_MISSING("LBG_REPORT-00009"),
    ATTACHMENT_OUTPUT_TYPE_MISSING("LBG_REPORT-00010"),
    ATTACHMENT_ATTACHMENT_NAME_MISSING("LBG_REPORT-00011"),
    ATTACHMENT_ATTACHMENT_NAME_INVALID_TYPE("LBG_REPORT-00012"),
    ATTACHMENT_REGENERATE_REPORT_INVALID_TYPE("LBG_REPORT-00013"),
    MISSING_PUBLISH_REPORT_NAME("LBG_REPORT-00014"),
    INVALID_PUBLISH_REPORT_TYPE("LBG_REPORT-00015");
    ;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * The one-argument form leaves the severity null, so INFO applies.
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
      // Falls back to the class constant, so this returns INFO for every current code.
      return errorLogSeverity == null? NwAppLBADExecuteReportException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType() {
      // Enum class to its enclosing class, so the error type is "NwAppLBADExecuteReportException".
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

  public NwAppLBADExecuteReportException(final ErrorCode errorCode, @Nullable final String ... additionalMessage) {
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

  public NwAppLBADExecuteReportException(@NonNull final Throwable cause, final ErrorCode errorCode,
                                         @Nullable final String ... additionalMessage) {
    // Keeps the original failure as the cause alongside the report error code.
    super(cause, errorCode,additionalMessage);
  }

}
