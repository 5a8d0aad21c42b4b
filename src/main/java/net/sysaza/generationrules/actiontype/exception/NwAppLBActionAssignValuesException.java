/*
 * Defines the error codes for value-assignment failures and the exception that carries them. It
 * extends the leaf action exception and, unlike the generation exceptions, offers only a
 * constructor without a cause. Each code gives a bundle key, a severity and the outer class name
 * as error type.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBActionAssignValuesException extends NwAppLBActionLeafException {

  /**
   * Default severity for codes constructed with one argument.
   */
  protected final static ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  public enum ErrorCode implements ErrorCodeBase {
    /**
     * There is no DEFAULT code here. Only the first three codes are ERROR, and the remaining nine
     * fall back to INFO.
     */
    NULL_INPUT ("LBG_AVE-00000",ErrorLogSeverity.ERROR),
    NULL_OUTPUT ("LBG_AVE-00001",ErrorLogSeverity.ERROR),
    UNEVEN_INS_OUTS ("LBG_AVE-00002",ErrorLogSeverity.ERROR),
    MISALIGNED_DATA_TYPE ("LBG_AVE-00003"),
    ATTEMPT_TO_CLEAR_SUBTABLE ("LBG_AVE-00004"),
    INVALID_COMPOSITE_ASSIGNMENT ("LBG_AVE-00005"),
    NEW_VARIABLE_OF_TYPE_LOOKUP ("LBG_AVE-00006"),
    MISSING_OUTPUT_DATA_TYPE ("LBG_AVE-00007"),
    ERROR_REGISTERING_NEW_VARIABLE ("LBG_AVE-00008"),
    COULD_NOT_CONVERT_OUTPUT_TO_LBAVC ("LBG_AVE-00009"),
    ADD_REMOVE_NON_MULTISELECT ("LBG_AVE-00100"),
    INPUT_INVALID_FOR_GIVEN_MULTISELECT ("LBG_AVE-00101");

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
      // Never null even without the @Nullable annotation, because a null field is replaced by the
      // INFO constant. For example, MISALIGNED_DATA_TYPE yields INFO.
      return errorLogSeverity == null ? NwAppLBActionAssignValuesException.errorLogSeverity : errorLogSeverity;
    }
    @Override
    public @NonNull String getErrorType() {
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * Only the code and message arguments are forwarded; no cause can be attached.
   */
  public NwAppLBActionAssignValuesException(ErrorCode errorCode, @Nullable String ...args) {
    super(errorCode, args);
  }
}
