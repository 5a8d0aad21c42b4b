/*
 * Holds the left side and the compare-to right side of a logic block condition and validates
 * string values against their declared value type and data type as they are set. Later it turns
 * each side into a LogicBlockActionVariableDefinition. Because setValue and setCompareToValue read
 * the type fields, the type setters and composite-control flags must be called first. String
 * values are stored Java-escaped and unescaped again when a definition is built. Each definition
 * is created once, on first request, and then cached.
 */
package net.sysaza.generationrules.action;

import net.sysaza.generationrules.action.exception.NwAppLBExpressionException;
import net.sysaza.generationrules.action.exception.NwAppLBExpressionException.ErrorCode;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

public class LogicBlockExpression {
    protected String valueType;
    protected Object value;
    protected String dataType;
    protected String compareToValueType;
    protected Object compareToValue;
    protected String compareToDataType;
    private LogicBlockActionVariableDefinition lbavd;
    private LogicBlockActionVariableDefinition compareToLBAVD;
    protected boolean isRHCompositeControl = false;
    protected boolean processAsCompositeControl = false;

    public LogicBlockExpression() {
    }

    /**
     * Only String values are checked and escaped; any other object, including null, is stored as
     * given with no type checks. The checks run on the raw string, but the escaped form is what
     * gets stored, so a value containing a newline is stored as a backslash followed by n.
     */
    public void setValue(Object value) throws NwAppLBExpressionException {

        if (value instanceof String) {
            String valueStr = (String) value;
            value = StringEscapeUtils.escapeJava(valueStr);

            // Reached only for strings, so setValueType must have been called before any string
            // value is set.
            if (valueType == null) {
                throw new NwAppLBExpressionException(ErrorCode.VALUE_TYPE_NULL);
            }

            //Not Requiring DataType for Constant Type because of List. In List it will be null
            if (dataType == null && !StringUtils.equalsAnyIgnoreCase(valueType, "constant" ,ValueType.LIST.enumValueFrom()))
            {
                throw new NwAppLBExpressionException(ErrorCode.DATA_TYPE_NULL);
            }

            // If the LHS is of type "Field" or "Variable" or "New Variable" then quotation in the Value
            // of the LHS is not allowed
            if ( (valueType.equalsIgnoreCase("field")
                    || valueType.equalsIgnoreCase("variable")
                    || valueType.equalsIgnoreCase("new variable"))
                    && (valueStr.contains("\"") || valueStr.contains("\\"))) {
                // The match is case-insensitive. For example, valueType Variable with value my"var
                // is rejected, while the same text as a constant passes this check.
                throw new NwAppLBExpressionException(ErrorCode.FIELD_VAR_NAME_INVALID, valueType, valueStr);
            }
        }
        this.value = value;
    }

    /**
     * Setting the right side needs compareToValueType first, and the number and quote rules also
     * need compareToDataType and the composite flags set beforehand. The three checks after the
     * null check form an else-if chain, so at most one of them runs.
     */
    public void setCompareToValue(Object newCompareToValue) throws NwAppLBExpressionException {
        if (newCompareToValue instanceof String) {
            String valueStr = (String) newCompareToValue;
            newCompareToValue = StringEscapeUtils.escapeJava(valueStr);

            // Throw an exception if CompareToValueType is not yet set.
            if (this.compareToValueType == null) {
                throw new NwAppLBExpressionException(ErrorCode.COMPARE_TO_VALUE_TYPE_NULL);
            }

            // If the RHS is of type "Field" or "Variable" then quotation in the Value
            // of the RHS is not allowed
            if ((compareToValueType.equalsIgnoreCase("field")
                    || compareToValueType.equalsIgnoreCase("variable")
                    || compareToValueType.equalsIgnoreCase("new variable")
            ) && (valueStr.contains("\"") || valueStr.contains("\\"))) {
                throw new NwAppLBExpressionException(ErrorCode.FIELD_VAR_NAME_INVALID, compareToValueType, valueStr);
            } else if (null != this.compareToDataType
                    && this.compareToDataType.equalsIgnoreCase("number")
                    && this.compareToValueType.equalsIgnoreCase("constant")
                    && StringUtils.isNotEmpty(valueStr)) {
                // Validate if value is a "Number" type
                try {
                    // The literal null, in any case, is accepted as a number constant without
                    // parsing. For example, 12.5 and -3e2 pass, while abc throws
                    // NUMBER_PARSE_ERROR. An empty string never reaches this check.
                    if (!valueStr.equalsIgnoreCase("null")) {
                        Double.parseDouble(valueStr);
                    }
                } catch (NumberFormatException nfex) {
                    throw new NwAppLBExpressionException(nfex, ErrorCode.NUMBER_PARSE_ERROR, valueStr);
                }
            }

            // If the RHS is of type Constant and the value Datatype is not of
            // "Text" and not of Special type then Quotation is not allowed.

            else if (this.compareToValueType.equalsIgnoreCase("constant")
                    && this.compareToDataType != null
                    && !this.compareToDataType.equalsIgnoreCase("text")
                    && !this.getIsCompareToDataTypeCompositeControl()
                    && !this.getProcessAsCompositeControl()
                    && !LBContractDataTypes.CURRENCY.enumValueFrom().equalsIgnoreCase(this.compareToDataType)
                    && (valueStr.contains("\"") || valueStr.contains("\\"))) {
                // Text, currency and composite-control values may contain quotes or backslashes. A
                // non-empty number constant never reaches this branch, because the previous branch
                // already took it.
                throw new NwAppLBExpressionException(ErrorCode.INVALID_VALUE_FOR_DATATYPE, valueStr, compareToDataType);
            }
        }
        this.compareToValue = newCompareToValue;
    }

    public boolean getIsCompareToDataTypeCompositeControl() {
        return this.isRHCompositeControl;
    }

    public void setIsCompareToDataTypeCompositeControl(boolean compositeControl) {
        this.isRHCompositeControl = compositeControl;
    }

    public boolean getProcessAsCompositeControl() {
        return this.processAsCompositeControl;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setCompareToValueType(String compareToValueType) {
        this.compareToValueType = compareToValueType;
    }

    public void setCompareToDataType(String compareToDataType) {
        this.compareToDataType = compareToDataType;
    }

    public void setProcessAsCompositeControl(Boolean processAsCompositeControl) {
        this.processAsCompositeControl = processAsCompositeControl;
    }

    /**
     * Built on the first call from the current valueType, value and dataType, then cached. Later
     * setValue or setValueType calls do not change a definition already returned.
     */
    public final @NonNull
    LogicBlockActionVariableDefinition getLBAVD() throws NwException {
        if (this.lbavd == null) {
            this.lbavd = this.instantiateLBAVD();
            this.lbavd.getInstanceName(); // forces creation of the instance
        }
        return this.lbavd;
    }

    public final @NonNull
    LogicBlockActionVariableDefinition getCompareToLBAVD() throws NwException {
        if (this.compareToLBAVD == null) {
            this.compareToLBAVD = this.instantiateCompareToLBAVD();
            this.compareToLBAVD.getInstanceName(); // forces creation of the instance
        }
        return this.compareToLBAVD;
    }

    protected @NonNull
    LogicBlockActionVariableDefinition instantiateLBAVD() throws NwException {
        // Undoes the escaping applied in setValue, so the definition receives the original text;
        // non-string values pass through unchanged. Subclasses may override this to build a
        // different definition, since getLBAVD calls it.
        return new LogicBlockActionVariableDefinition(0, "i", this.valueType, this.value instanceof String ? StringEscapeUtils.unescapeJava((String) this.value) : this.value, null, this.dataType, null, null, null, null);
    }

    protected @NonNull
    LogicBlockActionVariableDefinition instantiateCompareToLBAVD() throws NwException {
        return new LogicBlockActionVariableDefinition(0, "i", this.compareToValueType, this.compareToValue instanceof String ? StringEscapeUtils.unescapeJava((String) this.compareToValue) : this.compareToValue, null, this.compareToDataType, null, null, null, null);
    }
}
