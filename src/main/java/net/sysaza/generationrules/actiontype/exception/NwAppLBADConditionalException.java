package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the exception thrown for errors found while building conditional actions.
 * <p>
 * The error codes are defined in the nested ErrorCode enum; codes without their own log severity
 * use INFO.
 */

public class NwAppLBADConditionalException extends NwAppLBGenerationException {

  /**
   * Default severity for codes without their own, which is every code listed here.
   */
  protected static final ErrorLogSeverity errorLogSeverity = INFO;


  /**
   * Codes for conditional action problems; each string is returned as the resource bundle key.
   */
  public enum ErrorCode implements ErrorCodeBase {

    DEFAULT("LBCE-00000"),

    MISSING_LOGIC_EXPR("LBCE-00001"),

    MISSING_DATA_TYPE("LBCE-00002"),

    MISSING_SCHEMA_ALIAS("LBCE-00003"),

    DATA_SUBTYPE_NOTALLOWED("LBCE-00004"),

    VALUE_SUBTYPE_NOTSUPPORTED("LBCE-00005"),

    MISSING_DATA_SUB_TYPE("LBCE-00006"),

    MISSING_VALUE_SUB_TYPE("LBCE-00007"),
    ;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * The one-argument form leaves the severity null, which selects INFO at lookup.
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
      // Falls back to the class constant, so the result is INFO for every current code.
      return errorLogSeverity == null? NwAppLBADConditionalException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType() {
      // Enum class to its enclosing class, giving "NwAppLBADConditionalException" as the error
      // type.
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

  public NwAppLBADConditionalException(final ErrorCode errorCode, @Nullable final String ... additionalMessage) {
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

  public NwAppLBADConditionalException(@NonNull final Throwable cause, final ErrorCode errorCode,
                                           @Nullable final String ... additionalMessage) {
    // Keeps the underlying failure as the cause while reporting under a conditional error code.
    super(cause, errorCode,additionalMessage);
  }

}
