/*
 * Defines the exception for random-number logic actions, a specialisation of
 * NwAppLBGenerationException with its own LB_RND-prefixed codes for the bound and the random
 * output. Codes with no severity of their own resolve to this class's INFO field. getErrorType
 * reports NwAppLBRandomNumberException because the enum is nested in this class.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBRandomNumberException extends NwAppLBGenerationException {
  /**
   * Hides the parent's field of the same name. The enum below reads this one by qualified name, so
   * changing it affects only random-number codes.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("LB_RND-00000", null),
    EMPTY_BOUND("LB_RND-00001"),
    MORE_THAN_ONE_BOUND_SPECIFIED("LB_RND-00002"),
    BOUND_INVALID_VALUETYPE("LB_RND-00003"),
    BOUND_MISSING_DSN_FOR_FIELD("LB_RND-00004"),
    BOUND_MISSING_VALUE("LB_RND-00005"),
    MUST_HAVE_ONLY_ONE_RANDOM_OUTPUT("LB_RND-00006"),
    RANDOM_OUTPUT_DATATYPE_NOT_NUMBER("LB_RND-00007"),
    RANOM_OUTPUT_INVALID_VALUETYPE("LB_RND-00008"),
    RANDOM_OUTPUT_MISSING_DSN_FOR_FIELD("LB_RND-00009"),
    RANDOM_OUTPUT_MISSING_OR_INVALID_VALUE("LB_RND-00010");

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
      return errorLogSeverity == null ? NwAppLBRandomNumberException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType () {
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Both constructors reach the parent's protected ErrorCodeBase overloads, because this enum is
   * not the parent's ErrorCode type.
   */
  public NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode errorCode, @Nullable String... args){
    super(errorCode, args);
  }

  public NwAppLBRandomNumberException(@NonNull Throwable cause, NwAppLBRandomNumberException.ErrorCode errorCode, @Nullable String... args) {
    super(cause, errorCode, args);
  }
}
