/*
 * Defines the exception for rounding logic actions, extending NwAppLBGenerationException with
 * LBRE-prefixed codes for the numeric inputs and the rounding rule. As in the parent, each code
 * carries its resource bundle key and an optional severity that falls back to this class's INFO
 * field. getErrorType resolves through the nested enum to NwAppLBRoundException.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBRoundException extends NwAppLBGenerationException {
  /**
   * Shadows the parent's static field. The qualified reference in getErrorLogSeverity makes
   * rounding codes default to this value rather than the parent's.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    /**
     * No code in this enum sets a severity, so every rounding code, DEFAULT included, logs at
     * INFO.
     */
    DEFAULT("LBRE-00000", null),
    NO_NUMERIC_INPUTS("LBRE-00001"),
    NUMERIC_INPUT_DATATYPE_NOT_NUMBER("LBRE-00002"),
    NUMERIC_INPUT_MISSING_VALUE("LBRE-00003"),
    NUMERIC_INPUT_INVALID_VALUETYPE("LBRE-00004"),
    NUMERIC_INPUT_MISSING_DSN_FOR_FIELD("LBRE-00005"),
    EMPTY_ROUNDING_RULE("LBRE-00006"),
    MORE_THAN_ONE_ROUNDING_RULE_SPECIFIED("LBRE-00007"),
    ROUNDING_RULE_DATATYPE_NOT_TEXT("LBRE-00008"),
    ROUNDING_RULE_INVALID_VALUETYPE("LBRE-00009"),
    ROUNDING_RULE_MISSING_DSN_FOR_FIELD("LBRE-00010"),
    ROUNDING_RULE_MISSING_VALUE("LBRE-00011"),
    ROUNDING_RULE_INVALID_LOOKUP_TYPE("LBRE-00012"),
    ROUNDING_RULE_MISSING_LOOKUP_NAME("LBRE-00013"),
    INVALID_ROUNDING_RULE_CONSTANT("LBRE-00014");

    private String value;

    private ErrorLogSeverity errorLogSeverity;

    ErrorCode (@NonNull String value) {
      this.value = value;
    }

    ErrorCode (@NonNull String value, @Nullable ErrorLogSeverity errorLogSeverity) {
      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public @NonNull String getResourceBundleKey() {
      return value;
    }

    // Falls back to the class-wide severity when the code has none of its own
    public @Nullable ErrorLogSeverity getErrorLogSeverity () {
      return errorLogSeverity == null ? NwAppLBRoundException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType () {
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Passing this enum resolves to the parent's protected ErrorCodeBase constructors, which hand
   * the code, cause and arguments on to NwAppException.
   */
  public NwAppLBRoundException(NwAppLBRoundException.ErrorCode errorCode, @Nullable String... args){
    super(errorCode, args);
  }

  public NwAppLBRoundException(@NonNull Throwable cause, NwAppLBRoundException.ErrorCode errorCode, @Nullable String... args) {
    super(cause, errorCode, args);
  }
}
