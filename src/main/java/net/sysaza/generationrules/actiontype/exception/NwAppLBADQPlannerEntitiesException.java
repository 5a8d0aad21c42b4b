/*
 * Defines the error codes for planner-entity failures and the exception that carries one of them.
 * Each code supplies a resource bundle key, a log severity and an error type. The constructors
 * pass the chosen code and its message arguments, with or without a cause, up to the generation
 * exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQPlannerEntitiesException extends NwAppLBGenerationException {

  /**
   * Class-wide fallback severity, used by any code in the nested enum that was built without a
   * severity of its own.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;
  
  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT ("LBPE-00000",null),
    MISSING_DSN ("LBPE-00001"),
    DSN_SPACES ("LBPE-00002"),
    MISSING_TBL_SCHEMA ("LBPE-00003");
    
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
      // The enum's instance field shadows the outer static field, so the class name is needed to
      // reach the fallback. No code here sets a severity, so every code reports INFO.
      return errorLogSeverity == null ? NwAppLBADQPlannerEntitiesException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // getDeclaringClass returns the enum type, whose declaring class is this exception, so the
      // error type is always "NwAppLBADQPlannerEntitiesException".
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADQPlannerEntitiesException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }

  public NwAppLBADQPlannerEntitiesException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String ...args) {
    super(cause, errorCode, args);
  }
}
