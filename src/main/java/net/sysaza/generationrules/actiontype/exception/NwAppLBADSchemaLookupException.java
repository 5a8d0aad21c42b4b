/*
 * Defines the error codes raised when a schema lookup cannot be built and the exception that
 * carries them. Each code yields its bundle key, a severity that falls back to the class default,
 * and an error type taken from the enclosing class. The two constructors differ only in whether a
 * cause is forwarded to the generation exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADSchemaLookupException extends NwAppLBGenerationException {

  /**
   * Default severity, read by getErrorLogSeverity whenever a code has a null severity.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT ("LBSLE-00000",null),
    MISSING_DSN ("LBSLE-00001"),
    DSN_SPACES ("LBSLE-00002"),
    MISSING_TBL_SCHEMA ("LBSLE-00003"),
    SCHEMA_LOOKUP_MISSING_SCHEMA ("LBSLE-00004"),
    SCHEMA_LOOKUP_MISSING_DSN ("LBSLE-00005"),
    SCHEMA_LOOKUP_MISSING_LOOKUP ("LBSLE-00006");
    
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
      // Returns the key unchanged, for example "LBSLE-00006" for SCHEMA_LOOKUP_MISSING_LOOKUP.
      return value;
    }
    @Override
    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      // The qualified name reaches the static default past the shadowing enum field. Since no code
      // sets its own severity, the result is INFO for all seven.
      return errorLogSeverity == null ? NwAppLBADSchemaLookupException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Resolves to "NwAppLBADSchemaLookupException" for every code.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADSchemaLookupException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }

  public NwAppLBADSchemaLookupException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String ...args) {
    super(cause, errorCode, args);
  }
}
