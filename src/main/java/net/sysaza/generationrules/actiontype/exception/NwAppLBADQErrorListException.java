/*
 * An exception whose three error codes each provide a resource bundle key and possibly a log
 * severity. Raising it means passing one code, plus optional message arguments and an optional
 * cause, to a constructor that forwards all of them to the parent generation exception. The enum's
 * getters then resolve the severity against a class-level default and report the enclosing class
 * name.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQErrorListException extends NwAppLBGenerationException {

  /**
   * Class-level default severity applied to any code without its own; here that covers all three
   * codes.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("LBELE-00000", null),
    MISSING_DSN("LBELE-00001"),
    /**
     * Its key is LBELE-00002; with no severity given, getErrorLogSeverity returns INFO.
     */
    DSN_SPACES("LBELE-00002");

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    ErrorCode(final @NonNull String value) {
      this.value = value;
    }

    ErrorCode(
      final @NonNull String value,
      final @Nullable ErrorLogSeverity errorLogSeverity) {

      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public @NonNull String getResourceBundleKey() {

      return value;
    }

    public @Nullable ErrorLogSeverity getErrorLogSeverity() {

      // The ternary keeps this getter from returning null for codes built without a severity, even
      // though it is annotated nullable.
      return errorLogSeverity == null ? NwAppLBADQErrorListException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // The enum's declaring class is this exception, so the type reported is
      // NwAppLBADQErrorListException.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBADQErrorListException(
    final NwAppLBADQErrorListException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  /**
   * Restricted to this class's own ErrorCode; the cause is passed ahead of the code.
   */
  public NwAppLBADQErrorListException(
    final @NonNull Throwable t,
    final NwAppLBADQErrorListException.ErrorCode errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
