/*
 * Builds a localized validation message for a logic action at construction time and carries it
 * with the fields that locate the failure. Callers fill a Builder with the required error code,
 * action name, function number, failed property and locale, plus an optional section, index,
 * property name and extra text, then call build. The private constructor copies those fields and
 * immediately resolves the text from the resource bundle. The text can later be replaced through
 * the setter, and a BSON Document of the main fields can be produced from the object.
 */
package net.sysaza.generationrules.main;

import java.util.Locale;

import net.sysaza.utilities.NwServerLogger;
import net.sysaza.utilities.exceptions.NwExceptionUtils;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class LogicBlockValidationError {
  public static final String RESOURCE_BUNDLE_FILE_NAME = "nwapplbvalidationfailure";
  /**
   * Suffix appended to an error code name to select the bundle entry that also takes the action
   * section index, e.g. MISSING_PROPERTY becomes MISSING_PROPERTY_WITH_INDEX.
   */
  public static final String WITH_INDEX = "_WITH_INDEX";
  private final Locale locale;
  /**
   * Not final: set once from buildErrorText in the constructor and replaceable afterwards through
   * setValidationErrorText.
   */
  private String validationErrorText;
  private final int functionNo;
  private final String logicActionName;
  private final String actionSection;
  private final int actionSectionIndex;
  private final String failedProperty;
  private final String failedPropertyName;
  private final ErrorCode errorCode;
  private final String additionalErrorMessage;

  /**
   * Contains all Logic Action properties that this class performs validation against. The "key"
   * field is matched case-insensitively.
   */
  public enum FailedProperty {
    NAME("Name"),
    VARIABLE("variable"),
    VALUE_TYPE("ValueType"),
    MESSAGE_DETAILS("MessageDetails");

    private final String key;

    FailedProperty(String key) {
      this.key = key;
    }

    /**
     * Returns null when nothing matches, including for a null tester, since
     * StringUtils.equalsIgnoreCase treats null as unequal to any non-null key; e.g. "variable" and
     * "VARIABLE" both give VARIABLE.
     */
    public static FailedProperty fromString(String tester) {
      for (FailedProperty property : FailedProperty.values()) {
        if (StringUtils.equalsIgnoreCase(tester, property.key)) {
          return property;
        }
      }
      return null;
    }
  }

  /**
   * Contains class error codes. The "name()" of the enum must be the same as the key in the
   * nwapplbvalidationfailure resource bundle.
   */
  public enum ErrorCode {
    MISSING_PROPERTY,
    DUPLICATE,
    MISSING,
    INVALID_DSN
  }

  /** {@link LogicBlockValidationError} builder static inner class. */
  public static class Builder {
    private final int functionNo;
    private final String logicActionName;
    private final String failedProperty;
    private final ErrorCode errorCode;
    private final Locale locale;
    private String actionSection = "";
    /**
     * -1 means no section index was set; buildErrorText checks for it to pick the bundle key
     * without the _WITH_INDEX suffix for MISSING_PROPERTY and DUPLICATE.
     */
    private int actionSectionIndex = -1;
    private String additionalErrorMessage = "";
    private String failedPropertyName = "";

    // properties requiring validation
    public Builder(
        ErrorCode errorCode,
        String logicActionName,
        int functionNo,
        String failedProperty,
        Locale locale) {
      this.functionNo = functionNo;
      this.logicActionName = logicActionName;
      this.failedProperty = failedProperty;
      this.errorCode = errorCode;
      this.locale = locale;
    }

    public Builder additionalErrorMessage(String val) {
      this.additionalErrorMessage = val;
      return this;
    }

    public Builder actionSection(String val) {
      this.actionSection = val;
      return this;
    }

    public Builder actionSectionIndex(int val) {
      this.actionSectionIndex = val;
      return this;
    }

    public Builder failedPropertyName(String val) {
      this.failedPropertyName = val;
      return this;
    }

    public LogicBlockValidationError build() {
      return new LogicBlockValidationError(this);
    }
  }

  /**
   * Creates a new LogicBlockValidationError object
   *
   * @param builder builder object
   */
  private LogicBlockValidationError(Builder builder) {
    this.errorCode = builder.errorCode;
    this.logicActionName = builder.logicActionName;
    this.functionNo = builder.functionNo;
    this.actionSection = builder.actionSection;
    this.actionSectionIndex = builder.actionSectionIndex;
    this.failedProperty = builder.failedProperty;
    this.failedPropertyName = builder.failedPropertyName;
    this.additionalErrorMessage = builder.additionalErrorMessage;
    this.locale = builder.locale;
    // Runs last so that every field it reads, including locale and errorCode, is already assigned.
    this.validationErrorText = buildErrorText();
  }

  private String buildErrorText() {
    String errorMessage;
    // Known properties are replaced by their localized label, looked up in the bundle by the enum
    // constant name; unknown ones are used verbatim and logged at info level. E.g. "valuetype"
    // resolves through key VALUE_TYPE, while "Condition" passes through unchanged.
    FailedProperty failedPropertyKey = FailedProperty.fromString(this.failedProperty);
    String translatedFailedProperty = this.failedProperty;
    if (failedPropertyKey != null) {
      translatedFailedProperty =
          NwExceptionUtils.getLocalizedErrorMessage(
              this.locale, RESOURCE_BUNDLE_FILE_NAME, failedPropertyKey.name());
    } else {
      NwServerLogger.info(() -> "Passing in non-translated failed property field: " + failedProperty);
    }

    // Each case passes positional arguments in a fixed order that must match the placeholders of
    // the bundle entry with the same key; reordering them changes the rendered message. A null
    // errorCode makes this switch throw NullPointerException.
    switch (this.errorCode) {
      case MISSING_PROPERTY:
        // E.g. functionNo 3, action "SetValue" and index 2 select MISSING_PROPERTY_WITH_INDEX with
        // arguments "3", "SetValue", "2", the property label and the extra text; with index -1 the
        // index argument is dropped.
        if (this.actionSectionIndex == -1) {
          errorMessage =
              NwExceptionUtils.getLocalizedErrorMessage(
                  this.locale,
                  RESOURCE_BUNDLE_FILE_NAME,
                  this.errorCode.name(),
                  String.valueOf(this.functionNo),
                  this.logicActionName,
                  translatedFailedProperty,
                  this.additionalErrorMessage);
        } else {
          errorMessage =
              NwExceptionUtils.getLocalizedErrorMessage(
                  this.locale,
                  RESOURCE_BUNDLE_FILE_NAME,
                  this.errorCode.name() + WITH_INDEX,
                  String.valueOf(this.functionNo),
                  this.logicActionName,
                  String.valueOf(this.actionSectionIndex),
                  translatedFailedProperty,
                  this.additionalErrorMessage);
        }
        break;
      // Same selection as MISSING_PROPERTY, but failedPropertyName is also passed, just before the
      // translated property.
      case DUPLICATE:
        if (this.actionSectionIndex == -1) {
          errorMessage =
              NwExceptionUtils.getLocalizedErrorMessage(
                  this.locale,
                  RESOURCE_BUNDLE_FILE_NAME,
                  this.errorCode.name(),
                  String.valueOf(this.functionNo),
                  this.logicActionName,
                  this.failedPropertyName,
                  translatedFailedProperty,
                  this.additionalErrorMessage);
        } else {
          errorMessage =
              NwExceptionUtils.getLocalizedErrorMessage(
                  this.locale,
                  RESOURCE_BUNDLE_FILE_NAME,
                  this.errorCode.name() + WITH_INDEX,
                  String.valueOf(this.functionNo),
                  this.logicActionName,
                  String.valueOf(this.actionSectionIndex),
                  this.failedPropertyName,
                  translatedFailedProperty,
                  this.additionalErrorMessage);
        }
        break;
      // Always passes the index, so an unset index appears as "-1" among the arguments.
      case MISSING:
        errorMessage =
            NwExceptionUtils.getLocalizedErrorMessage(
                this.locale,
                RESOURCE_BUNDLE_FILE_NAME,
                this.errorCode.name(),
                String.valueOf(this.functionNo),
                this.logicActionName,
                String.valueOf(this.actionSectionIndex),
                this.failedPropertyName,
                translatedFailedProperty,
                this.additionalErrorMessage);
        break;
      // Passes only the function number, action name, index and failedPropertyName, with no
      // translated property or extra text.
      case INVALID_DSN:
        errorMessage =
            NwExceptionUtils.getLocalizedErrorMessage(
                this.locale,
                RESOURCE_BUNDLE_FILE_NAME,
                this.errorCode.name(),
                String.valueOf(this.functionNo),
                this.logicActionName,
                String.valueOf(this.actionSectionIndex),
                this.failedPropertyName);
        break;
      // Reached only if a constant is added to ErrorCode without a case here; it uses the DEFAULT
      // bundle entry with no arguments.
      default:
        errorMessage =
            NwExceptionUtils.getLocalizedErrorMessage(
                this.locale, RESOURCE_BUNDLE_FILE_NAME, "DEFAULT");
        break;
    }
    return errorMessage;
  }

  public String getValidationErrorText() {
    return this.validationErrorText;
  }

  public void setValidationErrorText(String validationErrorText) {
    this.validationErrorText = validationErrorText;
  }

  public int getFunctionNo() {
    return this.functionNo;
  }

  public String getActionSection() {
    return this.actionSection;
  }

  public int getActionSectionIndex() {
    return this.actionSectionIndex;
  }

  public String getFailedProperty() {
    return this.failedProperty;
  }

  public String getLogicActionName() {
    return this.logicActionName;
  }

  public ErrorCode getErrorCode() {
    return this.errorCode;
  }

  public String getAdditionalErrorMessage() {
    return this.additionalErrorMessage;
  }

  /**
   * Writes five of the fields; FailedProperty holds the raw untranslated value, and the action
   * name, error code, property name and extra text are not included.
   */
  public Document getLogicBlockValidationErrorDoc() {
    Document doc = new Document();
    doc.put("ValidationErrorText", this.validationErrorText);
    doc.put("FunctionNo", this.functionNo);
    doc.put("ActionSection", this.actionSection);
    doc.put("ActionSectionIndex", this.actionSectionIndex);
    doc.put("FailedProperty", this.failedProperty);
    return doc;
  }
}
