package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.ERROR;
import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwRuntimeException;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the unchecked exception thrown while building generation rule action types.
 * <p>
 * Common error codes used for the construction of any action type instance are defined in the
 * nested ErrorCode enum.
 */
public class LBGenerationRuntimeException extends NwRuntimeException {

  /**
   * Constructs new instances of this class containing ONLY the provided NwErrorCode enum.
   *
   * @param  errorCode         enum value that can contain default log severity value
   * @param  additionalMessage to be appended to the default Error Message value defined by the
   *                           value
   */

  public LBGenerationRuntimeException(@NonNull final ErrorCodeBase errorCode, @Nullable final String... additionalMessage) {
    // Unchecked, so callers need no throws clause. The additional messages are appended to the
    // code's default message.
    super(errorCode, additionalMessage);
  }

  /**
   * Constructs new instances of this class containing the Throwable responsible for the
   * inability to build the respective action type and the provided NwErrorCode enum.
   *
   * @param  cause             instance of a Throwable that is associated to the original cause
   *                           of the exception
   * @param  errorCode         enum value that can contain default log severity value
   * @param  additionalMessage to be appended to the default Error Message value defined by the
   *                           value
   */

  public LBGenerationRuntimeException(@NonNull final Throwable cause,
                                      @NonNull final ErrorCodeBase errorCode,
                                      @Nullable final String... additionalMessage) {
    super(cause, errorCode, additionalMessage);
  }


  /**
   * The code strings are returned as resource bundle keys, so renaming one changes which message
   * is found.
   */
  public enum ErrorCode implements ErrorCodeBase {

    /**
     * Both codes log at ERROR explicitly rather than using the INFO default.
     */
    INVALID_ACTION_ID("LBGRE-00000",ERROR),
    INCOMPATIBLE_ACTION_CONTRACT_VALIDATION("LBGRE-00001",ERROR),
    ;

    /**
     * Used only when a constant was built with a null severity.
     */
    protected static final ErrorLogSeverity DEFAULT_ERROR_LOG_SEVERITY = INFO;

    private final String value;
    private final ErrorLogSeverity errorLogSeverity;

    ErrorCode(@NonNull final String value, @Nullable final ErrorLogSeverity errorLogSeverity) {
      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public String getResourceBundleKey() {
      return value;
    }

    @Override
    public String getErrorType() {
      // Enum class to its enclosing class, so this returns "LBGenerationRuntimeException" for
      // every code.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }

    public ErrorLogSeverity getErrorLogSeverity() {
      // Never returns null, because the fallback is the INFO default.
      return errorLogSeverity == null ? DEFAULT_ERROR_LOG_SEVERITY : errorLogSeverity;
    }
  }
}
