package net.sysaza.generationrules.actiontype.exception;

import static net.sysaza.utilities.exceptions.ErrorLogSeverity.INFO;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationException;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Defines the exception thrown for errors found while validating Call Logic Block actions.
 * <p>
 * The error codes are defined in the nested ErrorCode enum; codes without their own log severity
 * use INFO.
 */

public class NwAppLBADCallLBException extends ActionValidationException {

  /**
   * Severity for any code built without its own, which is every code listed here.
   */
  protected static final ErrorLogSeverity errorLogSeverity = INFO;

  /**
   * Each code string is returned by getResourceBundleKey, so the strings must stay unique and
   * stable.
   */
  public enum ErrorCode implements ErrorCodeBase {

    DEFAULT("ADCLB-00000"),

    MISSING_DSN("ADCLB-00001"),
    DSN_SPACES("ADCLB-00002"),

    //reference errors
    MISSING_SCHEMA("ADCLB-00003"),
    MISSING_UPDATE_DELETE("ADCLB-00004"),
    MISSING_UD_CALLING_THIS_LB("ADCLB-00005"),
    MISSING_HEADER_DSN("ADCLB-00006"),
    MISSING_DETAIL_DSN("ADCLB-00007"),
    MISSING_HD_TABLE_SCHEMA("ADCLB-00008"),
    MISSING_HD_HEADER_TABLE_SCHEMA("ADCLB-00009"),
    MISSING_HD_DETAIL_TABLE_SCHEMA("ADCLB-00010"),

    //logic iterator
    LII_ACTION_MISSING_DSN("ADCLB-00011"),
    LII_ACTION_MISSING_DSN_FROM("ADCLB-00012"),
    INVALID_LII("ADCLB-00013"),

    //Record Variable action errors
    VAR_MISSING_DATATYPE("ADCLB-00014"),
    INVALID_PASS_FROM_VALUE_DOC_SCOPE_REF("ADCLB-00015"),
    INVALID_PASS_FROM_VALUE("ADCLB-00016"),

    //logic block name validation
    MISSING_LB_NAME_MAP("ADCLB-00017"),
    INVALID_DATATYPE_LB_NAME("ADCLB-00018"),
    MISSING_DOC_SOURCE_LB_NAME("ADCLB-00019"),
    STATIC_LB_NAME_IN_LB_DYNAMIC("ADCLB-00020"),
    DYNAMIC_LB_NAME_IN_LB_STATIC("ADCLB-00021"),
    ENTRY_MODE_MUST_MATCH_CALL_MODE("ADCLB-00022"),
    RECEIVED_ROW_HD("ADCLB-00023"),
    INVALID_SOURCE_DOC_SOURCE_NAME("ADCLB-00024"),
    INVALID_HEADER_DSN("ADCLB-00025"),
    INVALID_DETAIL_DSN("ADCLB-00026"),

    /**
     * Numbering skips ADCLB-00027. New codes need a number that is still free.
     */
    INVALID_VARIABLE_LB_NAME("ADCLB-00028"),

    /**
     * Archetype and error list codes use a separate 00100 range.
     */
    MISSING_ARCHETYPE("ADCLB-00100"),
    MISSING_ERROR_LIST("ADCLB-00101"),

    ;

    private String value;
    private ErrorLogSeverity errorLogSeverity;

    /**
     * Leaves the severity null, so getErrorLogSeverity falls back to the class default INFO.
     */
    ErrorCode( @NonNull final String value) {
      this.value = value;
    }

    ErrorCode( @NonNull final String value, @Nullable final ErrorLogSeverity errorLogSeverity) {
      this.value = value;
      this.errorLogSeverity = errorLogSeverity;
    }

    public @NonNull String getResourceBundleKey() {
      return value;
    }

    /**
     * Despite the annotation, this never returns null, because the fallback INFO is non-null.
     */
    public @Nullable ErrorLogSeverity getErrorLogSeverity() {
      return errorLogSeverity == null? NwAppLBADCallLBException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType() {
      // Resolves to the enclosing class, so the error type is "NwAppLBADCallLBException" for all
      // codes.
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }

  }

  /**
   * Prepares new instances of this class containing ONLY the provided NwErrorCodeKey enum.
   *
   * @param  errorCode         enum value that can contain default log severity value
   * @param  additionalMessage to be appended to the default Error Message value defined by the
   *                           value
   */

  public NwAppLBADCallLBException(final ErrorCode errorCode, @Nullable final String ... additionalMessage) {
    // Accepts only this class's ErrorCode, so codes from other exception families cannot be mixed
    // in.
    super(errorCode,additionalMessage);
  }
}
