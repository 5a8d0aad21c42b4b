/*
 * Defines the error codes for building dynamic expressions and the exception that carries them.
 * Each code supplies a bundle key, a severity and the outer class name as error type. The
 * constructors accept any ErrorCodeBase, not just this enum, and forward it with the arguments and
 * an optional cause to the generation exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionBuildDynamicExpressionException extends NwAppLBGenerationException {

  /**
   * Default severity applied to codes without their own.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT ("BDEE-00000",null),
    MISSING_DYNAMIC_EXPRESSION_TYPE ("BDEE-00001"),
    MISSING_DYNAMIC_EXPRESSION_NAME ("BDEE-00002"),
    MISSING_DYNAMIC_EXPRESSION_TABLE ("BDEE-00003"),
    INVALID_EXISTING_DYNAMIC_EXPRESSION ("BDEE-00004"),
    /**
     * INVALID_DYNAMIC_EXPRESSION_TYPE and DYNAMIC_EXPRESSION_TABLE_MISMATCH are the only ERROR
     * codes. The other seven fall back to INFO.
     */
    INVALID_DYNAMIC_EXPRESSION_TYPE ("BDEE-00005",ErrorLogSeverity.ERROR),
    DUPLICATE_NEW_DYNAMIC_EXPRESSION ("BDEE-00006"),
    DUPLICATE_DYNAMIC_EXPRESSION_IN_FILTER ("BDEE-00007"),
    DYNAMIC_EXPRESSION_TABLE_MISMATCH ("BDEE-00008",ErrorLogSeverity.ERROR);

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
      // Returns the code's own severity when set, otherwise the INFO constant, so the result is
      // never null.
      return errorLogSeverity == null ? NwAppLBActionBuildDynamicExpressionException.errorLogSeverity
          : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Resolves to "NwAppLBActionBuildDynamicExpressionException" for codes of this enum.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Because the parameter is the interface type, a code from another enum is accepted too. Its
   * key, severity and error type then come from that code rather than from this class.
   */
  public NwAppLBActionBuildDynamicExpressionException(ErrorCodeBase errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }

  public NwAppLBActionBuildDynamicExpressionException(@NonNull Throwable cause, ErrorCodeBase errorCode, @Nullable String ...args) {
    super(cause, errorCode, args);
  }
}
