/*
 * Defines the exception raised while logic blocks are built and generated, along with its
 * catalogue of error codes. Each ErrorCode constant carries a resource bundle key of the form
 * LBGE-nnnnn and an optional log severity. A constant given no severity reports the class-wide
 * INFO level. The constructors pass the code, an optional cause and the string arguments straight
 * to NwAppException. The two protected constructors accept any ErrorCodeBase, so subclasses such
 * as the rounding and random-number exceptions can supply their own enums.
 */
package net.sysaza.generationrules.actiontype.exception;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.app.NwAppException;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class NwAppLBGenerationException extends NwAppException {
  /**
   * Class-wide default severity read by ErrorCode.getErrorLogSeverity. Subclasses declare their
   * own field with the same name, which hides this one rather than overriding it, so each enum
   * names its own class when reading it.
   */
  protected static final ErrorLogSeverity errorLogSeverity = ErrorLogSeverity.INFO;

  /**
   * getResourceBundleKey returns each constant's string as the lookup key. Constants declared with
   * ErrorLogSeverity.ERROR log at that level, and all others log at INFO.
   */
  public enum ErrorCode implements ErrorCodeBase {
    /**
     * Passing null explicitly behaves the same as the one-argument constructor: the severity stays
     * unset and resolves to INFO.
     */
    DEFAULT("LBGE-00000", null),
    CATCH_PARSE_GEN_ERROR("LBGE-00001"),
    // LB Creation Error Codes
    MISSING_LOGIC_BLOCK_TYPE("LBGE-00002"),
    MISSING_LOGIC_BLOCK_HD_ARCHETYPE_TABLESCHEMA("LBGE-00003"),
    MISSING_LOGIC_BLOCK_HD_ARCHETYPE_HDTABLESCHEMA("LBGE-00004"),
    MISSING_LOGIC_BLOCK_LOGIC_ACTION_TYPE("LBGE-00005"),
    // PLA Parse and Generation Error Codes
    INVALID_PLA_PARSE("LBGE-00007"),
    SNIPPET_NOT_FOUND("LBGE-00008"),
    SNIPPET_ITERATION_MAX_FAILSAFE_EXCEEDED("LBGE-00009"),
    MISSING_COMPLEX_CONSTANT_NAME("LBGE-00010"),
    INVALID_LB_VERSION("LBGE-00011"),
    LB_VERSION_WRONG_FORMAT("LBGE-00012"),
    LB_VERSION_NULL("LBGE-00013"),
    EMPTY_DSN_NAME("LBGE-00014"),
    INVALID_DSN_NAME("LBGE-00015"),
    INVALID_HD_STRUCTURE_NAME("LBGE-00016"),
    LB_ASYNC_ON_HD("LBGE-00017"),
    LB_NEWDB_TRANSACTION_ON_HD("LBGE-00018"),
    DSN_ALREADY_EXISTS("LBGE-00019"),
    DSN_DOESNT_EXIST ("LBGE-00020"),
    /**
     * Several codes from here on are raised to ERROR severity. For example, MISSING_TABLE_SCHEMA
     * reports ERROR, while DSN_ALREADY_EXISTS above reports INFO.
     */
    MISSING_TABLE_SCHEMA ("LBGE-00021", ErrorLogSeverity.ERROR),
    INVALID_DSN ("LBGE-00022", ErrorLogSeverity.ERROR),
    MISSING_DSN_NAME ("LBGE-00023", ErrorLogSeverity.ERROR),
    MISSING_HD_STRUCTURE_NAME ("LBGE-00024", ErrorLogSeverity.ERROR),
    INVALID_HD_STRUCTURE ("LBGE-00025", ErrorLogSeverity.ERROR),
    MISSING_HD_TABLE_SCHEMA_NAME ("LBGE-00026", ErrorLogSeverity.ERROR),
    MISSING_HEADER_TABLE_SCHEMA_NAME ("LBGE-00027", ErrorLogSeverity.ERROR),
    INVALID_HD_STRUCTURE_TYPE ("LBGE-00028", ErrorLogSeverity.ERROR),
    UPDATING_READ_ONLY_DSN ("LBGE-00029"),
    UPDATING_SUBTABLE_DSN ("LBGE-00030"),
    UPDATING_PLANNER_DSN ("LBGE-00031"),
    UPDATING_TEMP_TABLE_DSN ("LBGE-00032"),
    UPDATING_MULTI_SELECT_DSN ("LBGE-00033"),
    GENERATION_INVALID ("LBGE-00034"),
    INVALID_EXPRESSION_TYPE ("LBGE-00035", ErrorLogSeverity.ERROR),
    MISSING_EXPRESSION_ID ("LBGE-00036", ErrorLogSeverity.ERROR),
    MISSING_TABLE_SCHEMA_PROCESS_EXPRESSION("LBGE-00037", ErrorLogSeverity.ERROR),
    INVALID_COMPLEX_EXPRESSION_KEY ("LBGE-00038", ErrorLogSeverity.ERROR),
    INVALID_PROCESSED_LOGIC_EXPRESSION_KEY ("LBGE-00039", ErrorLogSeverity.ERROR),
    DUPLICATE_COMPLEX_EXPRESSION_KEY ("LBGE-00040", ErrorLogSeverity.ERROR),
    DUPLICATE_PROCESSED_LOGIC_EXPRESSION_KEY ("LBGE-00041", ErrorLogSeverity.ERROR),
    MISSING_SNIPPET_KEY ("LBGE-00042", ErrorLogSeverity.ERROR),
    MISSING_LOGIC_EXPRESSIONS ("LBGE-00043", ErrorLogSeverity.ERROR),
    CANNOT_GEN_IN_DRAFT_MODE("LBGE-00044"),
    INVALID_DATA_TYPE("LBGE-00045", ErrorLogSeverity.ERROR),
    MISSING_ACTION_CLASS("LBGE-00046"),
    FAILED_TO_CREATE_CLASS("LBGE-00048"),
    MISSING_TABLE_SCHEMA_NAME("LBGE-00049"),
    EMPTY_LOGICAL_OPERATOR("LBGE-00050"),
    INVALID_LOGICAL_OPERATOR("LBGE-00051"),
    DURATION_DATA_TYPE("LBGE-00052"),
    INVALID_BLOCK_TYPE_ACTION("LBGE-00054"),
    MISSING_ACTION_ID ("LBGE-00055"),
    COUNTRY_CODE_READ_ONLY("LBGE-00056"),
    INVALID_SYSTEM_FIELD_OUTPUT("LBGE-00057"),
    MISSING_ACTION_CONTRACT("LBGE-00058"),
    VARIABLE_DOESNT_EXIST("LBGE-00059"),
    LIST_DOESNT_EXIST("LBGE-00060"),
    MISSING_FIELD_NAME("LBGE-00061"),
    MISSING_DATA_TYPE("LBGE-00062"),
    UNEXPECTED_PARENT_NAME("LBGE-00063"),
    INVALID_HAND_THROWN_ACTION("LBGE-00064"),
    INVALID_DATA_ITEM_LABEL("LBGE-00065"),
    INVALID_DATA_ITEM_LABEL_TARGET("LBGE-00066"),
    VARIABLE_ALREADY_EXISTS("LBGE-00067"),
    DUPLICATE_HD_STRUCTURE_NAME("LBGE-00068"),
    INVALID_CDA_MAPPINGS("LBGE-00069"),
    THROW_ERROR_LIST("LBGE-00099"),
    // LBs with Bulk Update Actions
    MISSING_BULK_UPDATE_INPUTS("LBGE-00100"),
    INVALID_BULK_UPDATE_INPUT("LBGE-00101"),
    INVALID_BULK_UPDATE_OUTPUT_DATA_TYPE("LBGE-00102"),
    TOO_MANY_BULK_UPDATE_OUTPUTS("LBGE-00103", ErrorLogSeverity.ERROR),
    INVALID_TEMP_TABLE_INSERT ("LBGE-00150"),
    INVALID_INSERT_DSN ("LBGE-00151"),
    DSN_ALREADY_EXISTS_OVER_DIFFERENT_TABLE ("LBGE-00152"),
    UNSUPPORTED_CDA_MAPPINGS ("LBGE-00153"),
    DUPLICATE_MESSAGE_LIST_NAME("LBGE-00200"),
    LOGIC_INSERT_INPUT_VALIDATION_FAILED("LBGE-00201"),
    COMPONENT_CREATION_FAILED_FOR_LOGIC_INSERT_INPUT("LBGE-00202"),
    INVALID_VALUE_TYPE_FOR_LOGIC_INSERT_INPUTS("LBGE-00203");

    /**
     * Resource bundle key, for example "LBGE-00001" for CATCH_PARSE_GEN_ERROR, set once by
     * whichever constructor the constant uses.
     */
    private String value;

    /**
     * Left null by the one-argument constructor; null is the signal for getErrorLogSeverity to
     * fall back to the class default.
     */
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
      return errorLogSeverity == null ? NwAppLBGenerationException.errorLogSeverity : errorLogSeverity;
    }

    @Override
    public @NonNull String getErrorType () {
      // The first getDeclaringClass gives the ErrorCode enum and the second gives its enclosing
      // exception class, so every code here reports the type "NwAppLBGenerationException".
      return getDeclaringClass().getDeclaringClass().getSimpleName();
    }
  }

  /**
   * The public constructors take this class's own ErrorCode, so callers cannot pair this exception
   * with another class's code through them. The arguments are forwarded unchanged to
   * NwAppException.
   */
  public NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode errorCode, @Nullable String... args){
    super(errorCode, args);
  }

  public NwAppLBGenerationException(@NonNull Throwable cause, NwAppLBGenerationException.ErrorCode errorCode, @Nullable String... args) {
    super(cause, errorCode, args);
  }

  /**
   * These protected overloads accept any ErrorCodeBase. A subclass call such as super(errorCode,
   * args) with NwAppLBRoundException.ErrorCode resolves to them, because the public overloads
   * require this class's ErrorCode.
   */
  protected NwAppLBGenerationException(@NonNull Throwable cause, ErrorCodeBase errorCode, @Nullable String... args) {
    super(cause, errorCode, args);
  }

  /**
   * Unlike the other public constructors, this one accepts any ErrorCodeBase. The displayCausedBy
   * flag is forwarded as is to NwAppException together with the cause.
   */
  public NwAppLBGenerationException(@NonNull Throwable cause, boolean displayCausedBy, ErrorCodeBase errorCode, @Nullable String... args) {
    super(cause, displayCausedBy, errorCode, args);
  }

  protected NwAppLBGenerationException(ErrorCodeBase errorCode, @Nullable String... args){
    super(errorCode, args);
  }
}
