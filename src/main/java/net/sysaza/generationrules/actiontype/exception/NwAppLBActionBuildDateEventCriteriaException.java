/*
 * Defines the error codes for building date event criteria and the exception that carries them. A
 * code resolves to its bundle key, its own severity or the class default, and the enclosing class
 * name as error type. The constructors forward the code and arguments, with or without a cause, to
 * the generation exception base.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionBuildDateEventCriteriaException extends NwAppLBGenerationException {

  /**
   * Fallback severity for codes that pass none.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    DEFAULT ("LBG_BDEC-00000",null),
    /**
     * MISSING_SNIPPET_KEY is the only code pinned to ERROR. DEFAULT passes null and the rest omit
     * the severity, so all others report INFO.
     */
    MISSING_SNIPPET_KEY ("LBG_BDEC-00001",ErrorLogSeverity.ERROR),
    MISSING_DATE_EVENT_CRITERIA_NAME ("LBG_BDEC-00002"),
    DUPLICATE_DATE_EVENT_CRITERIA_NAME ("LBG_BDEC-00003"),
    PROPERTY_MATCH_KEY_VALUE_SIZE_MISMATCH ("LBG_BDEC-00004"),
    INVALID_VALUE_TYPE_FOR_PROPERTY_MATCH_VALUE ("LBG_BDEC-00005");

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
      // The qualified class name reaches the static default past the enum's shadowing field.
      // DUPLICATE_DATE_EVENT_CRITERIA_NAME, for instance, yields INFO.
      return errorLogSeverity == null ? NwAppLBActionBuildDateEventCriteriaException.errorLogSeverity
          : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Evaluates to "NwAppLBActionBuildDateEventCriteriaException".
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  public NwAppLBActionBuildDateEventCriteriaException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }

  public NwAppLBActionBuildDateEventCriteriaException(@NonNull Throwable cause, ErrorCode errorCode, @Nullable String ...args) {
    super(cause, errorCode, args);
  }
}
