/*
 * Defines the error codes for math expression failures and the exception that carries them. Unlike
 * several sibling classes, some codes fix their own severity while the rest use the class default.
 * Constructors pass the code and its arguments, with an optional cause, to the generation
 * exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBAMathExpressionException extends NwAppLBGenerationException {

  /**
   * Severity used when a code passes none.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  /**
   * Five codes are pinned to ERROR. DEFAULT, MISSING_EXPRESSION, MISSING_EXPRESSION_OUTPUT and
   * MISSING_CURRENCY_INPUT fall back to INFO.
   */
  public enum ErrorCode implements ErrorCodeBase {
	DEFAULT ("LBG_ME-00000",null),

	MISSING_FEEL_EXPRESSION_DOCUMENT ("LBG_ME-00001",ErrorLogSeverity.ERROR),

	MISSING_EXPRESSION ("LBG_ME-00002"),

	MISSING_EXPRESSION_OUTPUT ("LBG_ME-00003"),

    FIELD_INPUTS_MISMATCH ("LBG_ME-00005",ErrorLogSeverity.ERROR),

    VARIABLE_INPUTS_MISMATCH ("LBG_ME-00006",ErrorLogSeverity.ERROR),

    INVALID_VALUE_TYPE ("LBG_ME-00007",ErrorLogSeverity.ERROR),

    MISSING_CURRENCY_INPUT ("LBG_ME-00008"),

    INVALID_DSN ("LBG_ME-00009",ErrorLogSeverity.ERROR);

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    ErrorCode(@NonNull String value) {
      this.value = value;
    }
    ErrorCode (@NonNull String value, @Nullable ErrorLogSeverity errorLogSeverity) {
      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    @Override
    public @NonNull String getResourceBundleKey() {
      return value;
    }
    @Override
    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      // MISSING_EXPRESSION has a null field and yields INFO. INVALID_DSN keeps its own ERROR. The
      // result is never null because the fallback is a constant.
      return errorLogSeverity == null ? NwAppLBAMathExpressionException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Always "NwAppLBAMathExpressionException", found through the enum's enclosing class.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBAMathExpressionException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }

  public NwAppLBAMathExpressionException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String ...args) {
    super(cause, errorCode, args);
  }
}
