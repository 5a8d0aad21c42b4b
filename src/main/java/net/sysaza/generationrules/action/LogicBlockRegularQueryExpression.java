/*
 * Holds one condition of a logic block query and turns its compare-to side into a fragment of Java
 * source. Each side is described by a data type, a value type and a value. The constructor stores
 * every part, defaults the compare-to data type to the from data type, flags same-document field
 * comparisons and rejects a few operators. buildTranslatedCompareFromValue and
 * buildTranslatedCompareToValue then fill the two translated fields, which callers read back
 * through their getters. The second method runs a chain of data-type blocks that check the
 * combination and emit text referring to dsnProvider, componentProvider, nwCtx and
 * LogicBlockRunTimeHelpers, quoting constants with toJavaStringLiteral.
 */
package net.sysaza.generationrules.action;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import net.sysaza.generationrules.action.exception.NwAppLBExpressionException;
import net.sysaza.generationrules.action.exception.NwAppLBExpressionException.ErrorCode;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.NwServerLogger;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * getType returns REGULAR for the LogicBlockQueryExpression contract. dataType, valueType, value,
 * compareToValueType, compareToDataType and compareToValue are not declared in this class; they
 * come from LogicBlockExpression, whose setters the constructor calls.
 */
public class LogicBlockRegularQueryExpression extends LogicBlockExpression implements LogicBlockQueryExpression {
    /**
     * Value types the compare-to side may carry. Every comparison against them uses
     * equalsIgnoreCase, so "Field" and "FIELD" also match. NW_VALUE_TYPE_SYSTEM also serves as a
     * from data type that the time block accepts.
     */
    private static final String NW_VALUE_TYPE_CONSTANT = "constant";
    private static final String NW_VALUE_TYPE_FIELD = "field";
    private static final String NW_VALUE_TYPE_VARIABLE = "variable";
    private static final String NW_VALUE_TYPE_SYSTEM = "system";
    /**
     * Matched case-insensitively against both the from and the compare-to data type in the schema
     * lookup checks; the space is part of the value.
     */
    private static final String NW_DATA_TYPE_SCHEMA_LOOKUP = "schema lookup";

    /**
     * Operators that test the from side alone. buildTranslatedCompareToValue returns early for
     * them with a quoted NW_NOT_USED placeholder instead of a real compare-to expression.
     */
    private static final String NW_IS_EMPTY = "isempty";
    private static final String NW_IS_NOT_EMPTY = "isnotempty";
    private static final String NW_IS_TRUE = "istrue";
    private static final String NW_IS_FALSE = "isfalse";
    private static final String NW_NOT_USED = "not used";

    private String dataSubType;
    private String valueSubType;
    private String compareToDocSourceName;
    private String compareToValueSubType;
    private String compareToDataSubType;
    private String conditionalOperator;
    private String logicalOperator;
    /**
     * Outputs of the two build methods; each stays null until its build method runs.
     */
    private String translatedCompareFromValue;
    private String translatedCompareToValue;
    /**
     * True only when the compare-to side is a field of the same document source as the from side.
     * The field branches read it to choose between a bare quoted field name and a dsnProvider
     * lookup on another source.
     */
    private boolean currentDocFieldComparison;
    /**
     * Only "multiple" or "single", in any case, changes the output: the text block then reads
     * fields of another source with get instead of getString.
     */
    private String compareToLookupType;
    private String id;
    private String docSourceName;
    private boolean isOptional;
    /**
     * Starts false and is not set by the constructor; only setIsLookupTypeMultiselect changes it.
     */
    private boolean isLookupTypeMultiselect = false;
     
    public LogicBlockRegularQueryExpression(String docSourceName, String dataType, String dataSubType, String valueType, String value,
            String valueSubType, String compareToDocSourceName, String compareToValueType, Object compareToValue, String compareToValueSubType,
            String compareToDataType, String compareToDataSubType, String conditionalOperator, String logicalOperator, 
            String compareToLookupType, String id, boolean isOptional) throws NwAppLBExpressionException {
        // Every part is stored through its setter first, so conditionalOperator and
        // logicalOperator are kept lowercased. The operator checks further down compare
        // case-insensitively, so they give the same result either way.
        setDataType(dataType);        
        setDataSubType(dataSubType);
        setValueType(valueType);
        setValue(value);
        setValueSubType(valueSubType);
        setCompareToDocSourceName(compareToDocSourceName);
        setCompareToValueType(compareToValueType);
        setCompareToDataType(compareToDataType);
        setCompareToValue(compareToValue);
        setCompareToValueSubType(compareToValueSubType);
        setCompareToDataSubType(compareToDataSubType);
        setConditionalOperator(conditionalOperator);
        setLogicalOperator(logicalOperator);
        setCompareToLookupType(compareToLookupType);
        setDocSourceName(docSourceName);
        setId(id);
        setIsOptional(isOptional);

        // A missing compare-to data type falls back to the from data type. For example, dataType
        // "number" with no compareToDataType is translated by the number block. If dataType is
        // also null, compareToDataType stays null.
        if (getCompareToDataType() == null || getCompareToDataType().isEmpty()) {
            this.setCompareToDataType(getDataType());
        }

        this.setCurrentDocFieldComparison(false);
        
        // A same-document field comparison needs value type field and source names that match
        // ignoring case; for example, sources "Orders" and "orders" set the flag. docSourceName
        // must be non-null whenever compareToValueType is field, because equalsIgnoreCase is
        // called on it.
        if (compareToValueType != null && compareToValueType.equalsIgnoreCase(NW_VALUE_TYPE_FIELD) && docSourceName.equalsIgnoreCase(compareToDocSourceName)) {
            this.setCurrentDocFieldComparison(true);
        }

        // A null or empty operator is rejected, and the condition id goes into the error so it can
        // point at the condition.
        if (StringUtils.isEmpty(conditionalOperator)) {
            throw new NwAppLBExpressionException(ErrorCode.MISSING_FILTER_OPERATOR, id);
        }

        // "contains" is refused for regular expressions, as are the multi-select operators
        // containsall and doesnotcontainall below. All three checks ignore case.
        if (StringUtils.equalsIgnoreCase(conditionalOperator, "contains")) {
            throw new NwAppLBExpressionException(ErrorCode.INVALID_USE_OF_CONTAINS_OPERATOR);
        }

        if (StringUtils.equalsAnyIgnoreCase(conditionalOperator, "containsall", "doesnotcontainall")) {
            throw new NwAppLBExpressionException(ErrorCode.INVALID_MULTI_SELECT_OPERATOR);
        }
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataSubType() {
        return dataSubType;
    }

    public void setDataSubType(String dataSubType) {
        this.dataSubType = dataSubType;
    }

    public String getValueType() {
        return valueType;
    }

    public String getValueSubType() {
        return valueSubType;
    }

    public void setValueSubType(String valueSubType) {
        this.valueSubType = valueSubType;
    }

    /**
     * Converts whatever object the inherited value holds with toString. This lets a non-String
     * value reach the workflow suffix checks and buildTranslatedCompareFromValue as text; null
     * stays null.
     */
    public @Nullable String getValue() {
        return value == null ? null : value.toString();
    }

    public String getCompareToValueType() {
        return compareToValueType;
    }

    /**
     * Returned as the raw object. The number and text constant branches test it for List, and most
     * constant branches cast it to String, which throws ClassCastException for any other type.
     */
    public Object getCompareToValue() {
        return compareToValue;
    }

    public String getCompareToValueSubType() {
        return compareToValueSubType;
    }

    public void setCompareToValueSubType(String compareToValueSubType) {
        this.compareToValueSubType = compareToValueSubType;
    }

    public String getCompareToDataType() {
        return compareToDataType;
    }

    public String getCompareToDataSubType() {
        return compareToDataSubType;
    }

    public void setCompareToDataSubType(String compareToDataSubType) {
        this.compareToDataSubType = compareToDataSubType;
    }

    public String getConditionalOperator() {
        return conditionalOperator;
    }

    /**
     * Lowercasing here lets later comparisons match whatever case was supplied. Null is stored as
     * null, and the constructor then rejects it as a missing operator.
     */
    public void setConditionalOperator(String conditionalOperator) {
        if (conditionalOperator != null) {
            conditionalOperator = conditionalOperator.toLowerCase();
        }

        this.conditionalOperator = conditionalOperator;
    }

    public String getLogicalOperator() {
        return logicalOperator;
    }

    /**
     * Lowercased the same way as the conditional operator; translation in this class does not read
     * it.
     */
    public void setLogicalOperator(String logicalOperator) {
        if (logicalOperator != null) {
            logicalOperator = logicalOperator.toLowerCase();
        }

        this.logicalOperator = logicalOperator;
    }

    public String getCompareToDocSourceName() {
        return compareToDocSourceName;
    }

    public void setCompareToDocSourceName(String compareToDocSourceName) {
        this.compareToDocSourceName = compareToDocSourceName;
    }

    public String getTranslatedCompareToValue() {
        return translatedCompareToValue;
    }

    public void setTranslatedCompareToValue(String translatedCompareToValue) {
        this.translatedCompareToValue = translatedCompareToValue;
    }

    public String getTranslatedCompareFromValue() {
        return translatedCompareFromValue;
    }

    public void setTranslatedCompareFromValue(String translatedCompareFromValue) {
        this.translatedCompareFromValue = translatedCompareFromValue;
    }

    public boolean getCurrentDocFieldComparison() {
        return currentDocFieldComparison;
    }

    public void setCurrentDocFieldComparison(boolean currentDocFieldComparison) {
        this.currentDocFieldComparison = currentDocFieldComparison;
    }

    /**
     * The from side is copied as plain text with no quoting or escaping, unlike the compare-to
     * side. A null value gives a null result.
     */
    public void buildTranslatedCompareFromValue() {
        setTranslatedCompareFromValue(this.getValue());
    }

    public String getCompareToLookupType() {
        return compareToLookupType;
    }

    public void setCompareToLookupType(String compareToLookupType) {
        this.compareToLookupType = compareToLookupType;
    }

    public void setDocSourceName(String docSourceName) {
        this.docSourceName = docSourceName;
    }

    public String getDocSourceName() {
        return this.docSourceName;
    }
    
    /*
     Operators:
   
        String     
          - constant 
          - variable 
          - field 
       
        Number  
          - constant 
          - variable 
          - field 
       
        Time
          - constant
          - variable
          - field
       
        DateTime
          - constant
          - variable
          - field
          - Dropdown for system operators
       
        Boolean
          - constant
          - variable
          - field
        
        System
          - Dropdown for system operators
    */
    public void buildTranslatedCompareToValue() throws NwAppLBExpressionException {
        // The data-type blocks below run in a fixed order, and any block that matches overwrites
        // translatedCompareToValue, so when several match, the last one wins. A combination that
        // no block translates ends at the final null check, which throws
        // FAILED_TO_TRANSLATE_COMPARE_TO_VALUE. This early return comes before any validation, so
        // for isempty, isnotempty, istrue and isfalse even an unsupported compare-to type passes.
        if (this.getConditionalOperator() != null
                && (getConditionalOperator().equalsIgnoreCase(NW_IS_EMPTY)
                || getConditionalOperator().equalsIgnoreCase(NW_IS_NOT_EMPTY)
                || getConditionalOperator().equalsIgnoreCase(NW_IS_TRUE)
                || getConditionalOperator().equalsIgnoreCase(NW_IS_FALSE))){
            this.setTranslatedCompareToValue("\"" + NW_NOT_USED + "\"");
            return;
        }
        
        // Starts true and is cleared by the nwid, id, datetime, schema lookup and both workflow
        // blocks, so the generic text block at the end leaves their result alone. The truefalse,
        // number, time, currency, composite and object blocks leave it true.
        boolean handleAsText = true;

        // An nwid compare-to is allowed only as a field compared with eq; any other value type or
        // operator throws INVALID_COMPARE_TO_NWID_TYPE.
        if (this.getCompareToDataType() != null && this.getCompareToDataType().equalsIgnoreCase("nwid")) {
                if (this.getCompareToValueType() == null || !this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)
                    || !this.getConditionalOperator().equalsIgnoreCase("eq")) {
                    throw new NwAppLBExpressionException(ErrorCode.INVALID_COMPARE_TO_NWID_TYPE);
                }
                
                if (this.currentDocFieldComparison) {
                    this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");                    
                }
                else {
                    // The nwid of another source is read with getString on that source, emitting
                    // text of the form dsnProvider.getDSN("Src").getString("Key").
                    this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").getString(\"" + this.getCompareToValue() + "\")");
                }
                handleAsText = false;
            }

        // A from side of type id restricts the operator to eq or ne, whatever the compare-to type.
        // dataType must be non-null here because equalsIgnoreCase is called on it.
        if (this.getDataType().equalsIgnoreCase("id")) {
            if (!getConditionalOperator().equalsIgnoreCase("eq") && !getConditionalOperator().equalsIgnoreCase("ne")) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_ID_OPERATOR);
            }
        }

        /******************** 4 ID comparison logic begin *************************/
        // The compare to value could be a variable, a field in the current doc
        // source or a field from another doc source. Only when the compare to doc
        // source is the current one is the field name used directly; otherwise the
        // value is read from the referenced doc source.
        if ("id".equalsIgnoreCase(this.getCompareToDataType())) {
            // Unlike nwid, an id field from another source is read with get, which keeps the
            // stored value as it is instead of asking for a string.
            if (NW_VALUE_TYPE_FIELD.equalsIgnoreCase(this.getCompareToValueType())) {
                if (this.currentDocFieldComparison) {
                    this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
                }
                else {
                    this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\")");
                }
            }
            else if (NW_VALUE_TYPE_VARIABLE
                    .equalsIgnoreCase(this.getCompareToValueType())) {
                // Variables of every type are resolved by name through componentProvider when the
                // emitted code runs.
                this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
            }
            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }
            handleAsText = false;

        }
        /******************** 4 ID comparison logic end *************************/

        if (this.getCompareToDataType().equalsIgnoreCase("truefalse")) {
            // compareToValueType must be non-null for every data-type block entered from here on,
            // because equalsIgnoreCase is called on it directly. Boolean constants are escaped and
            // wrapped in getSafeTrueFalseValue; for example, true becomes
            // LogicBlockRunTimeHelpers.getSafeTrueFalseValue("true").
            if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {
                String textTranslatedValue = (String) this.getCompareToValue();
                this.setTranslatedCompareToValue("LogicBlockRunTimeHelpers.getSafeTrueFalseValue(" + toJavaStringLiteral(textTranslatedValue) + ")");
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

               if (this.currentDocFieldComparison) {
                  this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
               }
               else {
                  // The boolean field of another source is read with getBoolean, not get.
                  this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").getBoolean(\"" + this.getCompareToValue() + "\")");
               }
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {
                this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
            }
            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }

        }

        if (this.getCompareToDataType().equalsIgnoreCase("number")) {
            if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {
                // A List constant is not turned into a value; the placeholder "Not Used" is
                // emitted instead. A non-List constant must be a String, or the cast throws.
                if (this.getCompareToValue() instanceof List) {
                    String numTranslatedValue = "Not Used";
                    this.setTranslatedCompareToValue("\"" + numTranslatedValue + "\"");
                }
                else {
                    String numTranslatedValue = (String) this.getCompareToValue();
                    // The number is emitted as a quoted string such as "42", not as a numeric
                    // literal.
                    this.setTranslatedCompareToValue(toJavaStringLiteral(numTranslatedValue));
                }
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

               if (this.currentDocFieldComparison) {
                  this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");                  
               }
               else {
                  // The number field of another source is read with get and passed through
                  // singleSelectAssignNumber.
                  this.setTranslatedCompareToValue("LogicBlockRunTimeHelpers.singleSelectAssignNumber(dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\"))");
               }                                       
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {
                this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
            }
            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }
        }

        if (this.getCompareToDataType().equalsIgnoreCase("time")) {

            // A time compare-to pairs only with a from type of time or system. Anything else
            // throws INVALID_DATATYPE_COMBINATION, naming both types.
            if ((!this.getDataType().equalsIgnoreCase("time")) && !this.getDataType().equalsIgnoreCase(NW_VALUE_TYPE_SYSTEM)) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_DATATYPE_COMBINATION, this.getDataType(),
                        this.getCompareToDataType());
            }
            else {

                if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {
                    // String.valueOf accepts any constant object here, unlike the String casts
                    // elsewhere; a null constant becomes "null".
                    String numTranslatedValue = String.valueOf(this.getCompareToValue());
                    this.setTranslatedCompareToValue(toJavaStringLiteral(numTranslatedValue));
                }
                else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

                    if (this.currentDocFieldComparison) {
                        this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
                    }
                    else {
                        this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\")");
                    }

               }
                else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {
                    this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
                }
                else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_SYSTEM)) {
                     // Only the system value now is translated, and it keeps its original case.
                     // Any other system value sets nothing here, so unless an earlier block
                     // already set a value, the final null check throws. The compare-to value must
                     // be non-null, or toString throws NullPointerException.
                     if (this.getCompareToValue().toString().equalsIgnoreCase("now")) {
                         this.setTranslatedCompareToValue("\"" + this.getCompareToValue().toString() + "\"");
                     }
                }
                else {
                    throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
                }
            }
        }

        if (this.getCompareToDataType().equalsIgnoreCase("datetime")) {
            // A datetime compare-to is comparable only with a datetime from side.
            if (!(this.getDataType().equalsIgnoreCase("datetime"))) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_DATATYPE_COMBINATION, this.getDataType(),
                        this.getCompareToDataType());
            }

            if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {
                String textTranslatedValue = (String) this.getCompareToValue();
                this.setTranslatedCompareToValue(toJavaStringLiteral(textTranslatedValue));
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

               if (this.currentDocFieldComparison) {
                  this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
               }
               else {
                  // The datetime field of another source is read with getString.
                  this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").getString(\"" + this.getCompareToValue() + "\")");
               }
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {
                this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_SYSTEM)) {
                // A null or empty system value is skipped without error and is left to the final
                // null check. A known name is matched in lowercase but emitted as given, so Today
                // yields getSystemDateTimeBasedOnToday(nwCtx, "Today"). Unknown names throw
                // INVALID_SYSTEM_PARAMETER.
                if (this.getCompareToValue() != null && StringUtils.isNotEmpty(this.getCompareToValue().toString())) {
                    switch (this.getCompareToValue().toString().toLowerCase()) {
                        case "now":
                        case "today":
                        case "firstdayofmonth":
                        case "lastdayofmonth":
                        case "firstdayofyear":
                        case "lastdayofyear":
                        case "firstdayofweek":
                        case "lastdayofweek":
                        case "firstdayofcalendarquarter":
                        case "lastdayofcalendarquarter":
                            this.setTranslatedCompareToValue("LogicBlockRunTimeHelpers.getSystemDateTimeBasedOnToday(nwCtx, \"" + this.getCompareToValue().toString() + "\")");
                            break;
                        default:
                            throw new NwAppLBExpressionException(ErrorCode.INVALID_SYSTEM_PARAMETER, this.getCompareToValue().toString());
                    }
                }
            }    
            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }

            handleAsText = false;
        }

        /********************
         * 5 currency comparison logic begin *************************/

        if (this.getCompareToDataType().equalsIgnoreCase("currency")) {
            // Currency constants are refused before the other value types are looked at.
            if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {
                throw new NwAppLBExpressionException(ErrorCode.CURRENCY_CONSTANT_NOT_SUPPORTED);
            }

            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

               // Subtype code points at the currency-code part of the field. Field Price becomes
               // "Price.CurrencyCode" in the current document, or get("Price.CurrencyCode") on
               // another source.
               if ((this.getCompareToValueSubType() != null)
                       && this.getCompareToValueSubType().equalsIgnoreCase("code")) {
                  if (this.currentDocFieldComparison) {
                     this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + ".CurrencyCode\"");
                  }
                  else {
                     this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + ".CurrencyCode\")");
                  }
               }
               else {
                  if (this.currentDocFieldComparison) {
                     this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
                  }
                  else {
                     this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\")");
                  }
               }
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {

               this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
                
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_SYSTEM)) {
               
               // A system currency value is emitted as a quoted name, without the name list that
               // the datetime and date blocks apply.
               this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");               
            }

            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }
        }

        /******************** 5 currency comparison logic end *************************/

        /******************** 6 complex control comparison logic begin *************************/

        if (DataUtils.checkIfCompositeControl(this.getCompareToDataType())) {

            // Composite controls, as decided by DataUtils.checkIfCompositeControl, allow only eq
            // and ne, and this check runs before the value type is looked at.
            if (!getConditionalOperator().equalsIgnoreCase("eq") && !getConditionalOperator().equalsIgnoreCase("ne")) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_COMPLEX_OPERATOR);
            }

            if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {
                throw new NwAppLBExpressionException(ErrorCode.COMPLEX_CONSTANT_NOT_SUPPORTED);
            }
            else {

                // Field and variable comparisons both require a subtype. It is only checked for
                // presence and does not appear in the emitted text.
                if (this.getCompareToValueSubType() == null) {
                    throw new NwAppLBExpressionException(ErrorCode.MISSING_COMPLEX_SUBTYPE);
                }
                if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

                    if (this.currentDocFieldComparison) {
                        this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
                    }
                    else {
                        this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\")");
                    }
                }
                else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {
                    this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
                }
                else {
                    throw new NwAppLBExpressionException(ErrorCode.INVALID_COMPLEX_VALUE_VALUETYPE_COMBINATION);
                }
            }
        }

        /******************** 6 complex control comparison logic end *************************/

        /********************
         * 7 string date comparison logic begin *************************/

        if (this.getCompareToDataType().equalsIgnoreCase("datestring")
                || this.getCompareToDataType().equalsIgnoreCase("date")) {

            if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_CONSTANT)) {

                // The constant is parsed as yyyy-MM-dd only so that a failure can be logged; an
                // unparseable date is still emitted as a literal and translation continues.
                // SimpleDateFormat is lenient by default, so some out-of-range parts are accepted
                // without a log entry.
                String dateValue = (String) this.getCompareToValue();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    sdf.parse(String.valueOf(dateValue));
                }
                catch (ParseException ex) {
                    NwServerLogger.error("Error parsing type Date/DateString", ex);
                }
                this.setTranslatedCompareToValue(toJavaStringLiteral(dateValue));

            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {

                this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
            }

            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_FIELD)) {

               if (this.currentDocFieldComparison) {
                  this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
               }
               else {
                  // The date field of another source is read with getString, so the comparison
                  // works on the date's text.
                  this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").getString(\"" + this.getCompareToValue() + "\")");
               }
            }
            else if (this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_SYSTEM)) {
                // The names match the datetime list except now, which falls to the default here
                // and throws INVALID_SYSTEM_PARAMETER. The emitted call is
                // getSystemDateBasedOnTodayAsString, which keeps the result as a string, like the
                // constants.
                if (this.getCompareToValue() != null && StringUtils.isNotEmpty(this.getCompareToValue().toString())) {
                    switch (this.getCompareToValue().toString().toLowerCase()) {
                        case "today":
                        case "firstdayofmonth":
                        case "lastdayofmonth":
                        case "firstdayofyear":
                        case "lastdayofyear":
                        case "firstdayofweek":
                        case "lastdayofweek":
                        case "firstdayofcalendarquarter":
                        case "lastdayofcalendarquarter":
                            this.setTranslatedCompareToValue("LogicBlockRunTimeHelpers.getSystemDateBasedOnTodayAsString(nwCtx, \"" + this.getCompareToValue().toString() + "\")");
                            break;
                        default:
                            throw new NwAppLBExpressionException(ErrorCode.INVALID_SYSTEM_PARAMETER, this.getCompareToValue().toString());
                    }
                }
            }
            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }
        }

        /******************** 7 string date comparison logic end *************************/

        /******************** 8 schema look up logic begin *************************/
        if (this.getDataType().equalsIgnoreCase(NW_DATA_TYPE_SCHEMA_LOOKUP) && !getConditionalOperator().equalsIgnoreCase("eq")
                && !getConditionalOperator().equalsIgnoreCase("ne")) {
            // A schema lookup from side restricts the operator to eq or ne, whatever the
            // compare-to type.
            throw new NwAppLBExpressionException(ErrorCode.INVALID_SCHEMA_LOOKUP_OPERATOR);
        }

        if (this.getCompareToDataType().equalsIgnoreCase(NW_DATA_TYPE_SCHEMA_LOOKUP)) {

            // A schema lookup compare-to accepts only the from types schema lookup, text, string
            // or id.
            if (!(this.getDataType().equalsIgnoreCase(NW_DATA_TYPE_SCHEMA_LOOKUP)
                    || this.getDataType().equalsIgnoreCase("text")
                    || this.getDataType().equalsIgnoreCase("string")
                    || this.getDataType().equalsIgnoreCase("id"))) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_DATATYPE_COMBINATION, this.getDataType(),
                        this.getCompareToDataType());
            }
            else {
                if (NW_VALUE_TYPE_FIELD.equalsIgnoreCase(this.getCompareToValueType())) {
                    if (this.currentDocFieldComparison) {
                        this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
                    }
                    else {
                        this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").getString(\"" + this.getCompareToValue() + "\")");
                    }
                }
                else if (NW_VALUE_TYPE_VARIABLE
                        .equalsIgnoreCase(this.getCompareToValueType())) {
                    this.setTranslatedCompareToValue(
                            "componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
                }
                else if (NW_VALUE_TYPE_CONSTANT
                        .equalsIgnoreCase(this.getCompareToValueType())) {
                    // Schema lookup constants are refused.
                    throw new NwAppLBExpressionException(ErrorCode.SCHEMA_LOOKUP_CONSTANT_NOT_SUPPORTED);
                }
                else {
                    throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
                }

            }
            
            handleAsText = false;
            
        }

        /******************** 8 schema look up logic end *************************/
        
        /******************** 9 Object Comparison begin *************************/
        if (this.getCompareToDataType().equalsIgnoreCase("Object")) {

            // An object compare-to can come only from a variable, and the emitted code fetches
            // that component itself.
            if (!this.getCompareToValueType().equalsIgnoreCase(NW_VALUE_TYPE_VARIABLE)) {
                throw new NwAppLBExpressionException(ErrorCode.OBJECT_MUST_BE_VARIABLE);
            }
            
            this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
        }
        /******************** 9 Object Comparison end *************************/
        
        /******************** 10 Workflow State Types begin *************************/
        if (this.getValue() != null && this.getValue().endsWith("znwWorkflowInstance:WorkflowCurrentStateType")) {

            // This block keys on the from value ending in
            // znwWorkflowInstance:WorkflowCurrentStateType, not on a data type. Because it runs
            // after the data-type blocks, it overwrites anything they set. Only eq and ne are
            // allowed, and variables are refused.
            if (!StringUtils.equalsAnyIgnoreCase(this.getConditionalOperator(), "eq", "ne")) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_WORKFLOW_STATETYPE_OPERATOR);
            }

            if (NW_VALUE_TYPE_VARIABLE.equalsIgnoreCase(this.getCompareToValueType())) {
                throw new NwAppLBExpressionException(ErrorCode.WORKFLOW_STATETYPE_VARIABLES_NOT_SUPPORTED);
            }

            if (NW_VALUE_TYPE_FIELD.equalsIgnoreCase(this.getCompareToValueType())) {

                String wfFieldName = "znwWorkflowInstance";
               // A compare-to value containing $ keeps its prefix up to and including the first $.
               // For example, rel$Status gives rel$znwWorkflowInstance; without a $, the plain
               // name znwWorkflowInstance is used.
               if (this.getCompareToValue() != null && this.getCompareToValue().toString().contains("$")) {
                  wfFieldName = this.getCompareToValue().toString().substring(0, this.getCompareToValue().toString().indexOf('$') + 1) + wfFieldName;
               }

               if (this.currentDocFieldComparison) {
                  // In the current document the result is a quoted path prefixed with $ex_, for
                  // example "$ex_rel$znwWorkflowInstance:WorkflowCurrentStateType".
                  this.setTranslatedCompareToValue("\"$ex_" + wfFieldName + ":WorkflowCurrentStateType\"");                  
               }
               else {
                  // For another source, the emitted code casts the instance field to Document and
                  // reads WorkflowCurrentStateType from it.
                  this.setTranslatedCompareToValue("((Document) dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + wfFieldName + "\")).get(\"WorkflowCurrentStateType\")");
               }

            }
            else {
                // Every value type other than field, constant included, is emitted as an escaped
                // literal. A null value becomes "null" because toJavaStringLiteral uses
                // String.valueOf.
                String textTranslatedValue = (String) this.getCompareToValue();
                this.setTranslatedCompareToValue(toJavaStringLiteral(textTranslatedValue));
            }
                
            handleAsText = false;
        }
        /******************** 10 Workflow State Types end *************************/

        /******************** 11 Workflow States begin *************************/
        if (this.getValue() != null && this.getValue().endsWith("znwWorkflowInstance:WorkflowCurrentState")) {

            // This suffix cannot match a value ending in StateType, so this block and the one
            // above never both run. Here constants are refused instead of variables.
            if (!StringUtils.equalsAnyIgnoreCase(this.getConditionalOperator(), "eq", "ne")) {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_WORKFLOW_STATE_OPERATOR);
            }

            if (NW_VALUE_TYPE_CONSTANT.equalsIgnoreCase(this.getCompareToValueType())) {
                throw new NwAppLBExpressionException(ErrorCode.WORKFLOW_STATE_CONSTANTS_NOT_SUPPORTED);
            }

            if (NW_VALUE_TYPE_FIELD.equalsIgnoreCase(this.getCompareToValueType())) {

                // Only a compare-to field named znwWorkflowState, alone or after a $ prefix, is
                // mapped onto the workflow instance's current state. For example,
                // rel$znwWorkflowState maps to rel$znwWorkflowInstance; other fields are compared
                // as ordinary fields.
                if ((this.getCompareToValue() != null)
                        && (this.getCompareToValue().toString().equalsIgnoreCase("znwWorkflowState")
                        || this.getCompareToValue().toString().endsWith("$znwWorkflowState"))) {

                    String wfFieldName = "znwWorkflowInstance";

                    if (this.getCompareToValue() != null && this.getCompareToValue().toString().contains("$")) {
                        wfFieldName = this.getCompareToValue().toString().substring(0, this.getCompareToValue().toString().indexOf('$') + 1) + wfFieldName;
                    }

                    if (this.currentDocFieldComparison) {
                        this.setTranslatedCompareToValue("\"$ex_" + wfFieldName + ":WorkflowCurrentState\"");                        
                     }
                     else {
                        // The other-source form mirrors the state-type block but reads
                        // WorkflowCurrentState from the instance Document.
                        this.setTranslatedCompareToValue("((Document) dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + wfFieldName + "\")).get(\"WorkflowCurrentState\")");
                     }
                }
                else {
                   if (this.currentDocFieldComparison) {
                      this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
                   }
                   else {
                      this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\")");
                   }
                }
            }
            else {
               // Every remaining value type becomes a component lookup by name.
               String textTranslatedValue = "componentProvider.getComponent(\"" + this.getCompareToValue() + "\")";
               this.setTranslatedCompareToValue(textTranslatedValue);
            }
            handleAsText = false;
                    
        }

        /******************** 11 Workflow States end *************************/
      
        // Test for text here
        boolean isText = DataUtils.checkIfTextType(this.getCompareToDataType());

        // The generic text block runs only when DataUtils.checkIfTextType accepts the compare-to
        // type and no earlier block cleared handleAsText. For types whose blocks leave the flag
        // set, whether this block replaces their result depends on checkIfTextType.
        if (isText && handleAsText) {
            if (NW_VALUE_TYPE_CONSTANT.equalsIgnoreCase(this.getCompareToValueType())) {
               
               // A List constant is emitted as the placeholder "Not Used", as in the number block;
               // any other constant must be a String.
               if (this.getCompareToValue() instanceof List) {
                  String textTranslatedValue = "Not Used";
                  this.setTranslatedCompareToValue("\"" + textTranslatedValue + "\"");
               }
               else {                  
                  String textTranslatedValue = (String) this.getCompareToValue();
                  this.setTranslatedCompareToValue(toJavaStringLiteral(textTranslatedValue));
               }
            }
            else if (NW_VALUE_TYPE_FIELD.equalsIgnoreCase(this.getCompareToValueType())) {

               if (this.currentDocFieldComparison) {
                  this.setTranslatedCompareToValue("\"" + this.getCompareToValue() + "\"");
               }
               else {
                  // For another source, a lookup type of multiple or single reads the raw value
                  // with get, while plain text is read with getString.
                  if ((this.getCompareToLookupType() != null) && (this.getCompareToLookupType().equalsIgnoreCase("multiple") || this.getCompareToLookupType().equalsIgnoreCase("single"))) {
                     this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").get(\"" + this.getCompareToValue() + "\")");
                  }
                  else {
                     this.setTranslatedCompareToValue("dsnProvider.getDSN(\"" + this.getCompareToDocSourceName() + "\").getString(\"" + this.getCompareToValue() + "\")");
                  }
               }
            }
            else if (NW_VALUE_TYPE_VARIABLE
                    .equalsIgnoreCase(this.getCompareToValueType())) {
                this.setTranslatedCompareToValue("componentProvider.getComponent(\"" + this.getCompareToValue() + "\")");
            }
            else if (NW_VALUE_TYPE_SYSTEM
                    .equalsIgnoreCase(this.getCompareToValueType())) {
                // System text values go to getSystemParameterValue with the name escaped; a null
                // value throws NullPointerException from toString.
                this.setTranslatedCompareToValue(
                        "LogicBlockRunTimeSystemParameters.getSystemParameterValue(nwCtx, " + toJavaStringLiteral(this.getCompareToValue().toString()) + ")");
            }
            else {
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_VALUETYPE_COMBINATION, this.getCompareToDataType());
            }
        }

        // Null means a code path was not hit above
        // If a condition was hit successfully then translatedValue should have
        // something valid to it

        if (this.getTranslatedCompareToValue() == null) {
            // The message is passed as a lambda, so the long dump is built only when the logger
            // calls it. It lists the type, subtype and value of both sides and the operator,
            // showing which combination no block translated.
            NwServerLogger.info(
                    () -> "Could not translate compare to value." + System.lineSeparator() + "From Value: " + this.getValue() + System.lineSeparator() + "From Value Type: " + this.getValueType() + System.lineSeparator() + "From Value SubType: " + this.getValueSubType() + System
                            .lineSeparator() + "From Data Type: " + this.getDataType() + System.lineSeparator() + "From Data SubType: " + this.getDataSubType() + System.lineSeparator() + "To Value: " + this
                            .getCompareToValue() + System.lineSeparator() + "To Value Type: " + this.getCompareToValueType() + System.lineSeparator() + "To Value SubType: " + this
                            .getCompareToValueSubType() + System.lineSeparator() + "To Data Type: " + this.getCompareToDataType() + System.lineSeparator() + "To Data SubType: " + this
                            .getCompareToDataSubType() + System.lineSeparator() + "Operator: " + this.getConditionalOperator());
          
            // The error carries the condition id, like the constructor's missing-operator error.
            throw new NwAppLBExpressionException(ErrorCode.FAILED_TO_TRANSLATE_COMPARE_TO_VALUE, this.getId());
        }
    }

    @Override
    public String getId() {
        return this.id;
    }
    
    public void setId(String id) {
        this.id = id;
    } 
    
    public boolean getIsLookupTypeMultiselect() {
        return this.isLookupTypeMultiselect;
    }
    
    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsLookupTypeMultiselect(Boolean isLookupTypeMultiselect) {
        this.isLookupTypeMultiselect = isLookupTypeMultiselect;
    } 

    public boolean isOptional() {
        return isOptional;
    }

    public void setIsOptional(boolean isOptional) {
        this.isOptional = isOptional;
    }

    @Override
    public @NonNull LogicBlockFetchExpressionType getType() {
        // Always reports REGULAR, which tells callers which kind of LogicBlockQueryExpression this
        // is.
        return LogicBlockFetchExpressionType.REGULAR;
    }

    /**
     * Turns the text of any object into a double-quoted Java string literal, escaping backslash,
     * double quote, newline and carriage return. For example, the input a"b becomes "a\"b". Other
     * characters, tabs included, are copied unchanged, and null becomes "null".
     */
    private static String toJavaStringLiteral(Object value) {
        String text = String.valueOf(value);
        // A capacity of the length plus two holds the text and both quotes when nothing needs
        // escaping.
        StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

}
