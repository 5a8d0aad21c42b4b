/*
 * Defines the error codes for currency conversion failures and the exception that carries them. It
 * extends the leaf action exception and has only a constructor without a cause. Most codes set
 * their own severity, and the class default covers the rest. Each code also gives a bundle key and
 * the enclosing class name as its error type.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionConvertCurrencyException extends NwAppLBActionLeafException {

  /**
   * Fallback severity, reached only by codes built without one.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    /**
     * Ten of the thirteen codes are pinned to WARNING, the nine from 00000 to 00008 plus
     * EXCHANGE_RATE_INVALID_DATA_TYPE.
     */
    TARGET_CURRENCY_REQUIRED ("LBG_CC-00000",ErrorLogSeverity.WARNING),
    EXACTLY_ONE_TARGET_CURRENCY_REQUIRED ("LBG_CC-00001",ErrorLogSeverity.WARNING),
    INVALID_TARGET_CURRENCY_TYPE ("LBG_CC-00002",ErrorLogSeverity.WARNING),
    TARGET_CURRENCY_MULTISELECT ("LBG_CC-00003",ErrorLogSeverity.WARNING),
    INPUT_REQUIRED ("LBG_CC-00004",ErrorLogSeverity.WARNING),
    INVALID_INPUT_TYPE ("LBG_CC-00005",ErrorLogSeverity.WARNING),
    OUTPUT_REQUIRED ("LBG_CC-00006",ErrorLogSeverity.WARNING),
    INVALID_OUTPUT_TYPE ("LBG_CC-00007",ErrorLogSeverity.WARNING),
    OUTPUT_CONSTANT ("LBG_CC-00008",ErrorLogSeverity.WARNING),
    /**
     * This code, TOO_MANY_EXCHANGE_RATES and EXCHANGE_RATE_REQUIRED pass no severity, so they fall
     * back to INFO rather than WARNING.
     */
    OFFSET_INPUTS_AND_OUTPUTS ("LBG_CC-00009"),
    TOO_MANY_EXCHANGE_RATES ("LBG_CC-00010"),
    EXCHANGE_RATE_INVALID_DATA_TYPE ("LBG_CC-00011",ErrorLogSeverity.WARNING),
    EXCHANGE_RATE_REQUIRED ("LBG_CC-00012");

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    ErrorCode(String value) {
      this.value = value;
    }
    ErrorCode (String value, @Nullable ErrorLogSeverity errorLogSeverity) {
      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    @Override
    public @NonNull String getResourceBundleKey() {
      return value;
    }
    @Override
    public ErrorLogSeverity getErrorLogSeverity() {
      // The result is never null. For example, INPUT_REQUIRED returns its own WARNING, while
      // OFFSET_INPUTS_AND_OUTPUTS has a null field and gets INFO.
      return errorLogSeverity == null ? NwAppLBActionConvertCurrencyException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      // Always "NwAppLBActionConvertCurrencyException", taken from the enum's enclosing class.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Forwards only the code and message arguments to the leaf action exception; no cause is kept.
   */
  public NwAppLBActionConvertCurrencyException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }
}
