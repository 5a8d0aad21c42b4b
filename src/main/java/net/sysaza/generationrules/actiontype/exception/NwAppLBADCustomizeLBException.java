package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the exception thrown for errors found while building Customize Logic Block actions.
 * <p>
 * The error codes are defined in the nested ErrorCode enum; codes without their own log severity
 * use INFO.
 */

public class NwAppLBADCustomizeLBException extends NwAppLBGenerationException {

  /**
   * Default severity for codes built without their own, which here is every code.
   */
  protected static final ErrorLogSeverity errorLogSeverity = INFO;

  /**
   * Codes for Customize Logic Block problems; each string is returned as the resource bundle key.
   */
  public enum ErrorCode implements ErrorCodeBase {

    DEFAULT("CLBE-00000"),

    INVALID_ID_FIELD("CLBE-00001"),

    MISSING_ID_FIELD("CLBE-00002"),
    ;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * Leaves the severity null, so lookup falls back to INFO.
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
      // Never returns null in practice, because the fallback constant is INFO.
      return errorLogSeverity == null? NwAppLBADCustomizeLBException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType() {
      // Enum class to its enclosing class, so every code reports "NwAppLBADCustomizeLBException".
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

  public NwAppLBADCustomizeLBException(final ErrorCode errorCode, @Nullable final String ... additionalMessage) {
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

  public NwAppLBADCustomizeLBException(@NonNull final Throwable cause, final ErrorCode errorCode,
                                       @Nullable final String ... additionalMessage) {
    // Wraps a lower-level failure while reporting it under one of these codes.
    super(cause, errorCode,additionalMessage);
  }

}
