/*
 * An exception in the query exception hierarchy, with a two-code enum of its own. Its constructors
 * accept any ErrorCodeBase rather than only this enum, and forward the code, optional message
 * arguments and optional cause to NwAppLBADQException. Each code supplies its resource bundle key,
 * a severity falling back to INFO, and this class's simple name as its type.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBADQDistinctException extends NwAppLBADQException {

  /**
   * This hides the parent class's field of the same name; the enum below names this class
   * explicitly so it reads this copy.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT("ADQDE-00000", null),
    /**
     * Built without a severity, so it resolves to INFO, and its key is ADQDE-00001.
     */
    DELETED_DISPOSITION_ON_SELECT_DISTINCT("ADQDE-00001");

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

      return errorLogSeverity == null ? NwAppLBADQDistinctException.errorLogSeverity : errorLogSeverity;
    }

    /*
     * Used for capturing only top-level enclosing class type associated with the
     * enum value.
     */
    @Override
    public @NonNull String getErrorType() {

      // For DELETED_DISPOSITION_ON_SELECT_DISTINCT the result is NwAppLBADQDistinctException,
      // taken from the enum's enclosing class rather than from whichever exception is thrown.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * The parameter is typed as ErrorCodeBase, so codes from NwAppLBADQException.ErrorCode are
   * accepted here as well as this class's own.
   */
  public NwAppLBADQDistinctException(
    final ErrorCodeBase errorCode,
    final @Nullable String... args) {

    super(errorCode, args);
  }

  public NwAppLBADQDistinctException(
    final @NonNull Throwable t,
    final ErrorCodeBase errorCode,
    final @Nullable String... args) {

    super(t, errorCode, args);
  }
}
