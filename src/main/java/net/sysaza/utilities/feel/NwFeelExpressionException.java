package net.sysaza.utilities.feel;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.app.NwAppException;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A FEEL expression does not parse, fails when evaluated with sample values, or gives a result of
 * the wrong kind for its expression type.
 */
public class NwFeelExpressionException extends NwAppException {
  private static final long serialVersionUID = 1L;

  public enum ErrorCode implements ErrorCodeBase {
    /** {0}: the expression, {1}: the parser's message. */
    INVALID_EXPRESSION("NWFEEL-00001"),
    /** {0}: the expression, {1}: the engine's message (unknown name, wrong operand type ...). */
    EVALUATION_FAILED("NWFEEL-00002"),
    /** {0}: the expression, {1}: the value it gave. */
    NOT_A_NUMBER("NWFEEL-00003");

    private final String value;

    ErrorCode(@NonNull String value) {
      this.value = value;
    }

    @Override
    public @NonNull String getResourceBundleKey() {
      return value;
    }

    @Override
    public @NonNull String getErrorType() {
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }

    @Override
    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      return ErrorLogSeverity.ERROR;
    }
  }

  public NwFeelExpressionException(ErrorCode errorCode, @Nullable String... args) {
    super(errorCode, args);
  }
}
