/*
 * Defines the error codes for building a dynamic sort and the exception that carries one. It
 * extends the action validation exception rather than the generation exception. It offers a single
 * constructor without a cause.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionBuildDynamicSortException extends ActionValidationException {

  /**
   * Fallback severity; every code here ends up using it.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {

    MISSING_TYPE ("BDS-001"),
    MISSING_NAME ("BDS-002"),
    MISSING_TABLE ("BDS-003"),
    DUPLICATE_NAME ("BDS-004"),
    MISSING_SORT ("BDS-005");


    private String value;
    /**
     * The enum has only the one-argument constructor, so this field is never assigned and stays
     * null.
     */
    private ErrorLogSeverity errorLogSeverity;

    ErrorCode(@NonNull String value) {
      this.value = value;
    }
    @Override
    public @NonNull String getResourceBundleKey() {
      return value;
    }
    @Override
    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      // With the field always null, each of the five codes reports INFO.
      return errorLogSeverity == null ? NwAppLBActionBuildDynamicSortException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Yields "NwAppLBActionBuildDynamicSortException" by going from the enum to its enclosing
      // class.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }

  }
  public NwAppLBActionBuildDynamicSortException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }
}
