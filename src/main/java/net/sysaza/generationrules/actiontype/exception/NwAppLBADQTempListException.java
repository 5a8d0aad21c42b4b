/*
 * Defines the error codes for temporary-list failures and the exception that wraps them. A code
 * maps to a resource bundle key and a log severity, and the outer class name is its error type.
 * Either constructor hands the code and its arguments, plus an optional cause, to the generation
 * exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQTempListException extends NwAppLBGenerationException {

  /**
   * Fallback severity for codes that carry none of their own.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;
  
  public enum ErrorCode implements ErrorCodeBase {
    /**
     * DEFAULT passes null explicitly, which leaves the field as the one-argument constructor does,
     * so all seven codes fall back to INFO.
     */
    DEFAULT ("TLE-00000",null),
    MISSING_DSN ("TLE-00001"),
    DSN_SPACES ("TLE-00002"),
    MISSING_TBL_SCHEMA ("TLE-00003"),
    NO_TBL_FOR_NAME ("TLE-00004"),
    DSN_MISSING_TBL_NAME ("TLE-00005"),
    MISSING_SORT ("TLE-00006");
    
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
      return errorLogSeverity == null ? NwAppLBADQTempListException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Walks from the enum up to its enclosing class, so MISSING_SORT reports
      // "NwAppLBADQTempListException" alongside its key "TLE-00006".
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADQTempListException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }

  public NwAppLBADQTempListException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String ...args) {
    super(cause, errorCode, args);
  }
}
