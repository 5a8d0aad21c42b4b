/*
 * Translates one conditional line of a generation rule into a fragment of Java source text. Each
 * line has a left operand, an operator and an optional right operand, and each operand carries a
 * value type, data type and subtypes. The generated text calls LogicBlockRunTimeHelpers,
 * dsnProvider, componentProvider and related runtime objects. The constructor normalises the
 * operands, clearing the right side for single-ended operators and naming and converting
 * constants, and callers may then tag a side as multi-select or single-select.
 * buildTranslatedLogicExpression chooses a branch by data type, stores and returns the text, and
 * records the sources, lists and variables it references. buildTokenizedConditionalExpression
 * later joins the stored texts of several instances, so each must be built before joining.
 */
package net.sysaza.generationrules.action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import net.sysaza.generationrules.action.exception.NwAppLBConditionalExpressionException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.ConditionalOperator;
import net.sysaza.logicblocks.components.date.DateSystemType;
import net.sysaza.logicblocks.components.datetime.DatetimeSystemType;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The fields dataType, valueType, value, compareToValueType, compareToValue and compareToDataType
 * are inherited from LogicBlockExpression, together with the right-hand composite flag and the
 * LBAVD accessors. This class reads and writes those fields both directly and through their
 * setters.
 */
public class LogicBlockConditionalExpression extends LogicBlockExpression {

    /**
     * Generation rules database values for conditional operators.
     */
    private static final String NW_IS_EMPTY = "isempty";
    /**
     * Operator matches against these values are case-insensitive, and setConditionalOperator also
     * lowercases the stored operator, so rule data may spell operators in any case.
     */
    private static final String NW_IS_NOT_EMPTY = "isnotempty";
    private static final String NW_IS_TRUE = "istrue";
    private static final String NW_IS_FALSE = "isfalse";
    private static final String NW_IS_CURRENT = "iscurrent";
    private static final String NW_IS_FIRST = "isfirst";
    private static final String NW_IS_LAST = "islast";

    /**
     * Generation rules database values for data types (line logic params)
     */
    private static final String NW_TABLE = "table";
    private static final String NW_DATESTRING = "datestring";
    private static final String NW_DATETIME = "datetime";
    private static final String NW_DATE = "date";
    private static final String NW_CONSTANT = "constant";
    private static final String NW_CURRENCY = "currency";
    private static final String NW_FIELD = "field";
    private static final String NW_ID = "id";
    private static final String NW_TEXT = "text";
    private static final String NW_VARIABLE = "variable";
    private static final String NW_NUMBER = "number";
    private static final String NW_ENTRYMODE = "entrymode";
    /**
     * Unlike the other data-type names, this one contains a space, so rule data must use this
     * exact spelling apart from letter case.
     */
    private static final String NW_SCHEMA_LOOKUP = "schema lookup";
    private static final String NW_SCHEMA_LIST = "schemalist";
    private static final String NW_TRUEFALSE = "truefalse";
    private static final String NW_PICTURE = "picture";

    /**
     * LogicBlockHelpers function literal text constants.
     */
    private static final String NW_DOCUMENT_GET_LH = ".get(\"";
    /**
     * These fragments are spliced into generated source. The two document accessors open a call
     * and a string literal, so the caller appends the key and then a closing quote and
     * parenthesis. For key Qty, NW_DOCUMENT_GET_LH followed by Qty and the closing text yields
     * .get("Qty").
     */
    private static final String NW_DOCUMENT_GETSTRING_LH = ".getString(\"";
    private static final String NW_IS_EMPTY_CHECK_LH = "LogicBlockRunTimeHelpers.isEmptyCheck(";
    private static final String NW_NOT_IS_EMPTY_CHECK_LH = "!LogicBlockRunTimeHelpers.isEmptyCheck(";
    private static final String NW_GET_CURRENCY_PROPERTY_VALUE_LH =
        "LogicBlockRunTimeHelpers.getCurrencyPropertyValue(";
    /**
     * This closes a getCurrencyPropertyValue call by passing "code" as its second argument. For a
     * variable named amt the full text is
     * LogicBlockRunTimeHelpers.getCurrencyPropertyValue(componentProvider.getComponent("amt"),
     * "code").
     */
    private static final String NW_CODE_AS_PARAM = ", \"code\")";
    private static final String NW_SYSTEM = "system";

    /**
     * The complex checks take the workflow sub-field name as their first argument and the workflow
     * instance expression as their second; evaluateWorkFlowExpression supplies the closing
     * parenthesis.
     */
    private static final String NW_COMPLEX_IS_EMPTY_CHECK_LH = "LogicBlockRunTimeHelpers.complexIsEmptyCheck(";
    private static final String NW_COMPLEX_IS_NOT_EMPTY_CHECK_LH = "!LogicBlockRunTimeHelpers.complexIsEmptyCheck(";

    private String dataSubType;
    private String docSourceName;
    private String valueSubType;
    private String compareToDocSourceName;
    private String compareToValueSubType;
    private String compareToDataSubType;
    /**
     * Stored lowercased, or null when none was given; buildTranslatedLogicExpression rejects null
     * or empty before any other work.
     */
    private String conditionalOperator;
    private String logicalOperator;
    /**
     * Holds the output of the most recent build. buildTokenizedConditionalExpression reads it from
     * each instance, so an instance that was never built contributes null.
     */
    private String translatedLogicExpression;

    /**
     * The ID property is used to associate lines from the LBCE table with the tokens held within LogicBlockExpression
     * tables.
     */
    private String id;
    /**
     * This is not set by the constructor. It must be assigned before building a table expression
     * with subtype sizeof or keyfield, otherwise MISSING_DOCSOURCETYPE is thrown; it is passed as
     * the second string argument of the lbPlanner calls.
     */
    private String docSourceType;
    private String compareToDocSourceType;
    private String parentSubtableFieldName;
    private String compareToParentSubtableFieldName;

    /**
     * isMultiSelectConditional is used to indicate a conditional function that operates on a multiselect value. This
     * is normally false and is set when a side of the expression is tagged as a multi-select value.
     */
    private boolean isMultiSelectConditional = false;

    /**
     * Set only by tagSideAsSingleSelectValue. It changes the output only for the number data type
     * and for expressions that reach the text branch.
     */
    private boolean isSingleSelectConditional = false;

    /**
     * Names of constants used inside a complex conditional expression - generated from random UUIDs because some of
     * the constant values involved might include characters that make it impossible to safely inline them.
     */
    private String lhComplexConstantName;
    /**
     * Both names stay null until a constant is found on that side, either by the constructor or by
     * a tag method, which replaces any earlier name with a fresh one.
     */
    private String rhComplexConstantName;

    /**
     * Derived in the constructor from DataUtils.checkIfCompositeControl applied to the raw left
     * data type; the right-hand flag is held through the inherited accessor.
     */
    private boolean isLHCompositeControl = false;

    /**
     * These fields list all document source names, list names, and variable names referenced by the conditional
     * expression.
     */
    private final Set<String> dsnsUsed = new HashSet<>();
    /**
     * These sets are filled only inside getTranslatedValue. Branches that write dsnProvider or
     * componentProvider text inline, such as the multi-select, composite, currency and number
     * paths, add nothing to them.
     */
    private final Set<String> listsUsed = new HashSet<>();
    private final Set<String> variablesUsed = new HashSet<>();

    /**
     * Constructor. This should be provided with all fields needed to describe a conditional expression.
     */
    public LogicBlockConditionalExpression(String dataType, String dataSubType, String docSourceName, String valueType,
        Object value, String valueSubType, String compareToDocSourceName, String compareToValueType,
        Object compareToValue, String compareToValueSubType, String compareToDataType, String compareToDataSubType,
        String conditionalOperator, String logicalOperator, String id) throws NwException {
        // Every field is assigned through its setter first, so both operators are already
        // lowercased when the checks below compare them.
        setDataType(dataType);
        setDataSubType(dataSubType);
        setDocSourceName(docSourceName);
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
        setId(id);
        // Both composite flags are computed from the data types as passed in, before
        // compareToDataType is defaulted below. An empty right data type therefore yields a flag
        // based on that empty value, even though the field then takes the left type.
        setIsDataTypeCompositeControl(DataUtils.checkIfCompositeControl(dataType));
        setIsCompareToDataTypeCompositeControl(DataUtils.checkIfCompositeControl(compareToDataType));

        /**
         * When no compareToDataType is given, assume that the compareToDataType and dataType are the same.
         */
        if (getCompareToDataType() == null || getCompareToDataType().isEmpty()) {
            // The defaulting runs before the flush below, so for single-ended operators the copied
            // type is cleared again straight away.
            setCompareToDataType(getDataType());
        }

        /**
         * Conditional operators like ISEMPTY, ISNOTEMPTY, ISCURRENT, and ISTRUE can represent only single-ended
         * expressions. We therefore automatically flush the right hand side of any conditional expression that uses one
         * of these as its operator.
         */
        if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT,
            NW_IS_TRUE, NW_IS_FALSE, ConditionalOperator.MESSAGE_LIST_CONTAINS_ERRORS.enumValueFrom())) {
            // The right side is cleared to empty strings rather than null. For example, operator
            // isempty with a right-hand field leaves compareToValueType "" and compareToValue "",
            // which later branches treat as no right operand.
            setCompareToDocSourceName("");
            setCompareToValueType("");
            setCompareToValue("");
            setCompareToValueSubType("");
            setCompareToDataType("");
            setCompareToDataSubType("");
        }

        /**
         * Handle left-hand constant values: If the LHS for this conditional expression consists of a constant value,
         * then we should generate a UUID-based name for it and convert the value to the appropriate data type.
         */
        if (NW_CONSTANT.equalsIgnoreCase(getValueType())) {
            // The UUID has 36 characters; its four hyphens become underscores and the CC_ prefix
            // is added, giving a 39-character name. It starts with letters and holds only letters,
            // digits and underscores, so it is a valid Java identifier that the generated code can
            // refer to.
            String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
            setLHComplexConstantName(tempName);

            if (StringUtils.equalsIgnoreCase(getDataType(), NW_CURRENCY)) {

                /**
                 * Verify whether we have a valid currency value that can be converted to our new UDT. If not, this should
                 * throw an exception.
                 */
                isValidCurrencyConstant();
                // isValidCurrencyConstant throws before this conversion is attempted when neither
                // side has a subtype and the right-hand value is not a Document.
                Document curValue = DataUtils.convertToCurrencyType(getValue());
                // The converted Document is written to the field directly before getLBAVD() runs
                // and set again through setValue afterwards. The left side keeps the Document
                // itself, unlike the right side, which is stored as JSON text.
                this.value = curValue;
                getLBAVD();
                setValue(curValue);
            }
            /**
             * Handle left-hand composite control values: If the LHS for this conditional expression consists of a
             * composite control, convert the composite control read only value to a string and set it to the LHS of the
             * Expression.
             */
            if (getIsDataTypeCompositeControl()) {
                // The left value must already be a Document here, otherwise the cast throws
                // ClassCastException. Its toString text has every double quote prefixed by a
                // backslash so the text can sit inside a Java string literal; a text such as a="b"
                // becomes a=\"b\".
                Document compositeControlValue = new Document();
                compositeControlValue = (Document) getValue();
                String details = compositeControlValue.toString();
                details = details.replace("\"", "\\\"");
                setValue(details);
            }
        }

        /**
         * Handle right-hand constant values. If the RHS of this conditional expression consists of a constant value,
         * then we should generate a UUID-based name for it and convert the value to the appropriate data type.
         */
        if (!StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT)
            && NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())) {
            // istrue, isfalse and the message-list operator are not excluded by the test above.
            // However, the flush has already set compareToValueType to "" for them, so the
            // constant test fails and this block is skipped.
            String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
            setRHComplexConstantName(tempName);

            /**
             * Verify whether we have a valid currency value that can be converted to our new UDT. If not, this should
             * throw an exception.
             */

            if (StringUtils.equalsIgnoreCase(getCompareToDataType(), "currency")) {

                // This mirrors isValidCurrencyConstant. The right currency constant is accepted
                // when either side has a non-null subtype or the right value is already a
                // Document; otherwise CURRENCY_CONSTANT_R is thrown.
                if (getCompareToValueSubType() == null && getValueSubType() == null
                    && !(getCompareToValue() instanceof Document)) {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_CONSTANT_R);
                } else {
                    Document curValue = DataUtils.convertToCurrencyType(getCompareToValue());
                    this.compareToValue = curValue;
                    getCompareToLBAVD();
                    // Unlike the left side, the right currency constant is kept as the Document's
                    // JSON text rather than as the Document.
                    setCompareToValue(curValue.toJson());
                }
            }

            /**
             * Handle right-hand composite control values: If the RHS for this conditional expression consists of a
             * composite control, convert the composite control read only value to a string and set it to the RHS of the
             * Expression.
             */
            if (getIsCompareToDataTypeCompositeControl()) {
                // This uses the same quote escaping as the left side and likewise requires the
                // right value to be a Document.
                Document compositeControlValue = new Document();
                compositeControlValue = (Document) getCompareToValue();
                String details = compositeControlValue.toString();
                details = details.replace("\"", "\\\"");
                setCompareToValue(details);
            }
        }
    }

    @Override
    protected final @NonNull LogicBlockActionVariableDefinition instantiateLBAVD() throws NwException {
        // Builds the left-side definition straight from the fields rather than the getters, so it
        // reflects whatever conversion the constructor has already written to value.
        return new LogicBlockActionVariableDefinition(0, "i", this.valueType, this.value,
            this.valueSubType, this.dataType, this.dataSubType, this.docSourceName, null, null);
    }

    @Override
    protected final @NonNull LogicBlockActionVariableDefinition instantiateCompareToLBAVD() throws NwException {
        // Builds the right-side counterpart of instantiateLBAVD from the compareTo fields, read
        // directly.
        return new LogicBlockActionVariableDefinition(0, "i", this.compareToValueType,
            this.compareToValue, this.compareToValueSubType, this.compareToDataType, this.compareToDataSubType,
            this.compareToDocSourceName, null, null);
    }

    /**
     * Verifies that a left-hand currency constant can be converted to the currency type.
     */
    private void isValidCurrencyConstant() throws NwException {

        // Only subtypes and the right-hand value are inspected; the left constant itself is not
        // examined. When the test fails, CURRENCY_CONSTANT_L is thrown.
        if (getCompareToValueSubType() != null || getValueSubType() != null
            || getCompareToValue() instanceof org.bson.Document) {
            return;
        } else {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_CONSTANT_L);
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

    public Object getValue() {
        return value;
    }

    public String getValueSubType() {
        return valueSubType;
    }

    public void setValueSubType(String valueSubType) {
        this.valueSubType = valueSubType;
    }

    public String getCompareToValueType() {
        return compareToValueType;
    }

    public Object getCompareToValue() {
        return compareToValue;
    }

    /**
     * Set whether Left hand side is a Composite Control
     *
     * @param compositeControl - boolean value
     */
    public void setIsDataTypeCompositeControl(boolean compositeControl) {
        isLHCompositeControl = compositeControl;
    }

    /**
     * Returns whether the Left hand side is a Composite Control
     *
     * @return - Boolean value
     */
    public boolean getIsDataTypeCompositeControl() {
        return isLHCompositeControl;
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

    public void setConditionalOperator(String conditionalOperator) {
        // Lowercasing uses the default locale. A null operator is stored as null and is rejected
        // later by buildTranslatedLogicExpression.
        if (conditionalOperator != null) {
            conditionalOperator = conditionalOperator.toLowerCase();
        }

        this.conditionalOperator = conditionalOperator;
    }

    public String getLogicalOperator() {
        return logicalOperator;
    }

    public void setLogicalOperator(String logicalOperator) {
        // The lowercased value is read only by the non-complex join in
        // buildTokenizedConditionalExpression, which checks it against "and" and "or".
        if (logicalOperator != null) {
            logicalOperator = logicalOperator.toLowerCase();
        }

        this.logicalOperator = logicalOperator;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public void setDocSourceName(String docSourceName) {
        this.docSourceName = docSourceName;
    }

    public String getCompareToDocSourceName() {
        return compareToDocSourceName;
    }

    public void setCompareToDocSourceName(String compareToDocSourceName) {
        this.compareToDocSourceName = compareToDocSourceName;
    }

    /**
     * Returns whether this conditional is currently set to be generated into a multi-select style conditional
     * expression.
     */
    public boolean isMultiSelectConditional() {
        return isMultiSelectConditional;
    }

    public void setMultiSelectConditional(boolean isMultiSelectConditional) {
        this.isMultiSelectConditional = isMultiSelectConditional;
    }

    public boolean isSingleSelectConditional() {
        return isSingleSelectConditional;
    }

    public void setSingleSelectConditional(boolean isSingleSelectConditional) {
        this.isSingleSelectConditional = isSingleSelectConditional;
    }

    public String getDocSourceType() {
        return docSourceType;
    }

    public void setDocSourceType(String docSourceType) {
        this.docSourceType = docSourceType;
    }

    public String getCompareToDocSourceType() {
        return compareToDocSourceType;
    }

    public void setCompareToDocSourceType(String compareToDocSourceType) {
        this.compareToDocSourceType = compareToDocSourceType;
    }

    public String getParentSubtableFieldName() {
        return parentSubtableFieldName;
    }

    public void setParentSubtableFieldName(String parentSubtableFieldName) {
        this.parentSubtableFieldName = parentSubtableFieldName;
    }

    public String getCompareToParentSubtableFieldName() {
        return compareToParentSubtableFieldName;
    }

    public void setCompareToParentSubtableFieldName(String compareToParentSubtableFieldName) {
        this.compareToParentSubtableFieldName = compareToParentSubtableFieldName;
    }

    public String getLHComplexConstantName() {
        return lhComplexConstantName;
    }

    public void setLHComplexConstantName(String lhComplexConstantName) {
        this.lhComplexConstantName = lhComplexConstantName;
    }

    public String getRHComplexConstantName() {
        return rhComplexConstantName;
    }

    public void setRHComplexConstantName(String rhComplexConstantName) {
        this.rhComplexConstantName = rhComplexConstantName;
    }

    public String getTranslatedLogicExpression() {
        return translatedLogicExpression;
    }

    public void setTranslatedLogicExpression(String translatedLogicExpression) {
        this.translatedLogicExpression = translatedLogicExpression;
    }

    public Set<String> getDsnsUsed() {
        // Returns a read-only view rather than a copy, so the contents keep growing as builds add
        // references.
        return Collections.unmodifiableSet(dsnsUsed);
    }

    public Set<String> getListsUsed() {
        return Collections.unmodifiableSet(listsUsed);
    }

    public Set<String> getVariablesUsed() {
        return Collections.unmodifiableSet(variablesUsed);
    }

    /**
     * This method allows calling classes to signal a particular value as a multi-select reference. A constant on the
     * tagged side is wrapped into a list (if it is a single string) and gets a generated constant name.
     *
     * @param comparisonSide (String): The side of the expression we wish to change (lh or rh).
     * @throws NwException
     */
    public void tagSideAsMultiSelectValue(String comparisonSide) throws NwException {
        // Wraps a left or right constant for multi-select use. A single String becomes a
        // one-element list, an existing List is kept, and anything else throws
        // MULTISELECT_INVALID_L or MULTISELECT_INVALID_R. The multi-select flag is set even when
        // the named side is not a constant or the side name is neither lh nor rh.
        List<String> msList = null;
        if ("lh".equalsIgnoreCase(comparisonSide) && NW_CONSTANT.equalsIgnoreCase(getValueType())) {
            if (getValue() instanceof String) {
                msList = new ArrayList<>();
                msList.add((String) getValue());
                setValue(msList);
            } else if (!(getValue() instanceof List)) {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.MULTISELECT_INVALID_L);
            }
            // We have a multi-select constant. We must assign a constant name for it.
            String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
            // A fresh name replaces the one the constructor assigned, so the CC_ name read by
            // buildTranslatedLogicExpression is always the latest one.
            setLHComplexConstantName(tempName);
        } else if ("rh".equalsIgnoreCase(comparisonSide) && NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())) {
            if (getCompareToValue() instanceof String) {
                msList = new ArrayList<>();
                msList.add((String) getCompareToValue());
                setCompareToValue(msList);
            } else if (!(getCompareToValue() instanceof List)) {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.MULTISELECT_INVALID_R);
            }
            // We have a multi-select constant. We must assign a constant name for it.
            String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
            setRHComplexConstantName(tempName);
        }
        setMultiSelectConditional(true);
    }

    /**
     * Marks this conditional as a single-select comparison and assigns a constant name to a constant on the given
     * side.
     *
     * @param comparisonSide
     */
    public void tagSideAsSingleSelectValue(String comparisonSide) {
        // Unlike the multi-select version, the constant value is left unchanged and any other side
        // name or value type is accepted silently. Only a new CC_ name is assigned, and the
        // single-select flag is always set.
        if ("lh".equalsIgnoreCase(comparisonSide) && NW_CONSTANT.equalsIgnoreCase(getValueType())) {
            // We have a single-select constant. We must assign a constant name for it.
            String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
            setLHComplexConstantName(tempName);
        } else if ("rh".equalsIgnoreCase(comparisonSide) && NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())) {
            // We have a single-select constant. We must assign a constant name for it.
            String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
            setRHComplexConstantName(tempName);
        }
        setSingleSelectConditional(true);
    }


    /**
     * Turns one operand into source text by value type: table, list, constant, field, variable or
     * system, with the data type refining each case. It also records list, source and variable
     * names in the sets as a side effect. A value type that matches none of these leaves expr
     * empty, which ends in EMPTY_LOGIC_EXPRESSION.
     */
    private String getTranslatedValue(String docSourceName, String ivalueType, Object ivalue, String ivalueSubType,
        String idataType) throws NwException {
        String expr = "";
        ivalueType = StringUtils.lowerCase(ivalueType);
        idataType = StringUtils.lowerCase(idataType);
        boolean isText = DataUtils.checkIfTextType(idataType);
        boolean isWorkflow = false;

        /**
         * Handle workflow state types and RH fields.
         */
        if (ivalue != null
            && (ivalue.toString().equalsIgnoreCase("znwWorkflowInstance")
                || (ivalue.toString().endsWith("$znwWorkflowInstance")))) {
            // A value equal to znwWorkflowInstance, or ending in $znwWorkflowInstance such as
            // n4$znwWorkflowInstance, makes a field read the raw object with .get rather than
            // converting it by data type.
            isWorkflow = true;
        }

        if (ivalueSubType == null) {
            // Replacing null with "none" lets the later equalsIgnoreCase("code") calls run on the
            // subtype without a null check.
            ivalueSubType = "none";
        } else {
            ivalueSubType = ivalueSubType.toLowerCase();
        }

        // Both types must be table. The operand then becomes the nwId string of the named source,
        // so for X the text is dsnProvider.getDSN("X").getString("nwId").
        if (StringUtils.equalsIgnoreCase(ivalueType, NW_TABLE) && StringUtils.equalsIgnoreCase(idataType, NW_TABLE)) {
            expr = "dsnProvider.getDSN(\"" + ivalue + "\").getString(\"nwId\")";
        } else if (ValueType.enumValueOf(ivalueType) == ValueType.LIST) {
            // Only a String list name is accepted; its name is recorded in listsUsed before the
            // getMessageList call text is produced.
            if (ivalue instanceof String) {
                listsUsed.add((String) ivalue);
                expr = "logicBlockMessageListProvider.getMessageList(\"" + ivalue + "\")";
            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.INVALID_LIST_NAME, Objects.toString(ivalue));
            }
        } else if (StringUtils.equalsIgnoreCase(ivalueType, NW_CONSTANT)) {
            expr = getTranslatedConstantValue(idataType, ivalue, ivalueSubType);
        } else if (StringUtils.equalsIgnoreCase(ivalueType, NW_FIELD)) {
            // The source name is recorded after translation, and it is recorded even when null,
            // since HashSet accepts null.
            expr = getTranslatedFieldValue(isWorkflow, docSourceName, ivalue, idataType, ivalueSubType, isText);
            dsnsUsed.add(docSourceName);
        } else if (StringUtils.equalsIgnoreCase(ivalueType, NW_VARIABLE)) {
            // A currency variable with subtype code is wrapped so that only its code property is
            // compared.
            if (StringUtils.equalsIgnoreCase(idataType, NW_CURRENCY) && ivalueSubType.equalsIgnoreCase("code")) {
                expr = NW_GET_CURRENCY_PROPERTY_VALUE_LH + "componentProvider.getComponent(\"" + ivalue
                    + "\")" + NW_CODE_AS_PARAM;
            } else {
                expr = "componentProvider.getComponent(\"" + ivalue + "\")";
            }
            variablesUsed.add(Objects.toString(ivalue));
        } else if (StringUtils.equalsIgnoreCase(ivalueType, NW_SYSTEM)) {
            expr = getTranslatedSystemValue(idataType, ivalue);
        }

        if (expr.isEmpty()) {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.EMPTY_LOGIC_EXPRESSION);
        }
        return expr;
    }

    /**
     * Renders a constant as a Java expression chosen by data type: a date, datestring, number,
     * currency code, time or entry-mode constant each gets its own form. Anything else becomes an
     * escaped string literal.
     */
    @SuppressWarnings("boxing")
    private static String getTranslatedConstantValue(String idataType, Object ivalue, String ivalueSubType)
        throws NwException {
        /**
         * A work-around is required for date expressions. The accepted constant value input format is YYYY-mm-dd, which
         * is being converted to time in milliseconds. If it is not converted, this value is treated as a number in
         * Java.
         */
        if (StringUtils.equalsIgnoreCase(idataType, NW_DATE)) {
            Date valueDate = null;
            boolean isDateString;
            try {
                // The pattern yyyy-MM-dd is parsed in the JVM's default time zone into epoch
                // milliseconds. On a parse failure the raw text is kept, and it is then handed to
                // Long.parseLong in the generated code.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                valueDate = sdf.parse((String) ivalue);
                isDateString = true;
            } catch (Exception ex) {
                isDateString = false;
            }
            String msString = (String) ivalue;
            if (isDateString && valueDate != null) {
                msString = String.valueOf(valueDate.getTime());
            }
            // A parsed date yields text of the form new Date(Long.parseLong("<milliseconds>")), so
            // the generated code rebuilds the same instant.
            return "new Date(Long.parseLong(" + surroundStringWithQuotes(String.valueOf(msString)) + "))";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_DATESTRING)) {
            // Datestring and time constants stay as quoted text; the run-time helpers compare
            // them.
            return surroundStringWithQuotes(String.valueOf(ivalue));
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_NUMBER)) {
            /*
             * Wraps the constant (left or right) in a Double.parseDouble so that comparisons are done on doubles.
             */
            return "Double.parseDouble(" + surroundStringWithQuotes(String.valueOf(ivalue)) + ")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_CURRENCY) && ivalueSubType.equalsIgnoreCase("code")) {
            // The constant is spliced in unquoted as source text, so a value amt yields
            // LogicBlockRunTimeHelpers.getCurrencyPropertyValue(amt, "code").
            return NW_GET_CURRENCY_PROPERTY_VALUE_LH + ivalue + NW_CODE_AS_PARAM;
        } else if (StringUtils.equalsIgnoreCase(idataType, "time")) {
            return surroundStringWithQuotes(String.valueOf(ivalue));
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_ENTRYMODE) && ivalue != null) {
            return getEntryModeValue(ivalue);
        }

        // Null becomes the empty literal "" through surroundStringWithQuotes, so a missing
        // constant compares as empty text.
        return surroundStringWithQuotes(ivalue);
    }

    @SuppressWarnings("null")
    private static String getEntryModeValue(@NonNull Object inputValue) throws NwException {
        // Matching is case-insensitive, and two spellings map to each disposition constant. For
        // example, Changed and update both give NW_LINE_DISPOSITION_UPDATE.
        switch (Objects.requireNonNull(inputValue).toString().toLowerCase()) {
            case "created":
            case "create":
                return "LogicBlockRunTimeHelpers.NW_LINE_DISPOSITION_INSERT";
            case "changed":
            case "update":
                return "LogicBlockRunTimeHelpers.NW_LINE_DISPOSITION_UPDATE";
            case "removed":
            case "delete":
                return "LogicBlockRunTimeHelpers.NW_LINE_DISPOSITION_DELETE";
            case "unchanged":
            case "pristine":
                return "LogicBlockRunTimeHelpers.NW_LINE_DISPOSITION_PRISTINE";

            // Any other text, including an empty string, throws INVALID_ENTRY_MODE_VALUE.
            default:
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.INVALID_ENTRY_MODE_VALUE);
        }
    }

    /**
     * Builds the read of one field from the named document source. The first matching case wins,
     * so a workflow-instance read takes precedence over every data type, and the isText case is
     * tested only after date, currency code, number, truefalse, time, entrymode and schemalist.
     */
    private static String getTranslatedFieldValue(boolean isWorkflow, String docSourceName, Object ivalue,
        String idataType, String ivalueSubType, boolean isText) {
        String expr;

        if (isWorkflow) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH + ivalue
                + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_DATE)) {
            // Date and datestring fields are read as strings with getString, matching the string
            // form that the date comparison helpers receive for constants.
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GETSTRING_LH
                + ivalue + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_DATESTRING)) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GETSTRING_LH
                + ivalue + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_CURRENCY) && ivalueSubType.equalsIgnoreCase("code")) {
            // For source Order and field Price the text is
            // LogicBlockRunTimeHelpers.getCurrencyPropertyValue(dsnProvider.getDSN("Order").get("Price"),
            // "code").
            expr = NW_GET_CURRENCY_PROPERTY_VALUE_LH + "dsnProvider.getDSN(\"" + docSourceName
                + "\")" + NW_DOCUMENT_GET_LH + ivalue + "\")" + NW_CODE_AS_PARAM;
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_NUMBER)) {
            /**
             * The DSN value is sent through LogicBlockDataUtils.getSafeNumber before it is compared.
             */
            expr = "LogicBlockDataUtils.getSafeNumber(" + "dsnProvider.getDSN(\"" + docSourceName
                + "\")" + NW_DOCUMENT_GET_LH + ivalue + "\"))";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_TRUEFALSE)) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + ".getBoolean(\"" + ivalue
                + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, "time")) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH + ivalue
                + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_ENTRYMODE)) {
            // The field name is ignored here. The entry mode comes from the whole data document of
            // the source together with this.dsnToNateRecord, a member the generated code expects
            // on its enclosing object.
            expr = "LogicBlockRunTimeHelpers.getEntryModeForConditionals(\""
                + docSourceName + "\", " + "dsnProvider" + ".getDocumentDSN(\"" + docSourceName
                + "\").getDataDocument(), this.dsnToNateRecord)";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_SCHEMA_LIST)) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH + ivalue
                + "\")";
        } else if (isText) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GETSTRING_LH
                + ivalue + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_PICTURE)) {
            expr = "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH + ivalue
                + "\")";
        } else {
            // Any other type is read with get and converted with String.valueOf, so a null field
            // becomes the text "null".
            expr = "String.valueOf(" + "dsnProvider.getDSN(\"" + docSourceName + "\")"
                + NW_DOCUMENT_GET_LH + ivalue + "\"))";
        }

        return expr;
    }

    private static String getTranslatedSystemValue(String idataType, Object ivalue)
        throws NwAppLBConditionalExpressionException {
        // logicblockmode returns the generated member this.logicBlockMode whatever the value is,
        // including null, so this check must come before the null test.
        if (StringUtils.equalsIgnoreCase(idataType, "logicblockmode")) {
            return "this.logicBlockMode";
        } else if (ivalue == null) {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.INVALID_SYSTEM_PARAMETER, Objects.toString(ivalue));
        }

        // Entry-mode system values are inlined as quoted text and matched at run time.
        if (StringUtils.equalsIgnoreCase(idataType, NW_ENTRYMODE)) {
            return surroundStringWithQuotes(ivalue);
        } else if (StringUtils.equalsIgnoreCase(idataType, "time")) {
            // Only "now" is accepted for time. Any other time value leaves this chain without
            // returning and reaches the final INVALID_SYSTEM_PARAMETER throw.
            if (ivalue.toString().equalsIgnoreCase("now")) {
                return surroundStringWithQuotes(ivalue);
            }
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_DATETIME)
            && DatetimeSystemType.getTypeName(ivalue.toString().toLowerCase()) != null) {
            // A datetime value is accepted only when DatetimeSystemType.getTypeName returns a
            // non-null name for its lowercased text; the original spelling is passed on to the
            // helper.
            return "LogicBlockRunTimeHelpers.getSystemDateTimeBasedOnToday("
                + "nwCtx, \"" + ivalue.toString() + "\")";
        } else if (StringUtils.equalsIgnoreCase(idataType, NW_DATE)
            && DateSystemType.getTypeName(ivalue.toString().toLowerCase()) != null) {
            return "LogicBlockRunTimeHelpers.getSystemDateBasedOnTodayAsString("
                + "nwCtx, \"" + ivalue.toString() + "\")";
        } else if (StringUtils.equalsAnyIgnoreCase(idataType, NW_ID, NW_TEXT)) {
            // For id or text types only the listed names are allowed, matched in lowercase and
            // emitted as quoted literals for the run-time helpers to resolve.
            switch (ivalue.toString().toLowerCase()) {

                case "userdirectoryid":
                case "nwsvusercompanyid":
                case "nwsvuserorgunitid":
                case "userorgunitid":
                case "nwsvdefaultusercompanyid":
                case "nwsvdefaultuserorgunitid":
                case "nwsvoverrideusercompanyid":
                case "nwsvoverrideuserorgunitid":
                case "namespace":
                    return surroundStringWithQuotes(ivalue);
                default:
                    break;
            }
        }

        // This is reached by every unmatched combination: an unknown data type, a rejected time or
        // date name, or an id or text name not in the list.
        throw new NwAppLBConditionalExpressionException(
            NwAppLBConditionalExpressionException.ErrorCode.INVALID_SYSTEM_PARAMETER, Objects.toString(ivalue));
    }


    /**
     * Dispatches on the data type through a fixed order of branches: table, list, multi-select,
     * composite, currency, truefalse, date, time, datetime, number, schema lookup, schema list,
     * object, picture and finally text. Most branches store and return their text at once. The
     * truefalse, date, schema-lookup and picture branches fall through, so the text branch may
     * still append to their result.
     */
    public String buildTranslatedLogicExpression() throws NwException {
        if (getConditionalOperator() == null || getConditionalOperator().isEmpty()) {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.MISSING_CONDITIONAL_OPERATOR);
        }

        /**
         * Verify that we are not attempting to run a istrue or isfalse statement on a non-boolean value.
         */
        if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_TRUE, NW_IS_FALSE)
            && !StringUtils.equalsIgnoreCase(getDataType(), NW_TRUEFALSE)) {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.ISTRUE_ISFALSE_ON_NON_BOOLEAN);
        }

        /**
         * A couple of data types (logicblockmode and entrymode) need to be treated as text, even though they have
         * their own UDTs. For these we force a text comparison in lower case.
         */
        Boolean lowerCaseTextComparison = false;
        Boolean performTextComparison = false;
        // logicblockmode or entrymode on either side forces the text comparison below and adds a
        // trailing true argument, which asks the helper for a lower-case comparison.
        if (isEitherSideOfExpressionThisDataType("logicblockmode")
            || isEitherSideOfExpressionThisDataType(NW_ENTRYMODE)) {
            performTextComparison = true;
            lowerCaseTextComparison = true;
        }

        // Object-type data takes its data type from the right-hand side.
        if (StringUtils.equalsIgnoreCase(getDataType(), "object")) {
            // An object left side takes the right data type when one is set. Since the constructor
            // defaults an empty right type to the left one, a non-empty right type here is either
            // a real type or object itself.
            if (StringUtils.isNotEmpty(getCompareToDataType())) {
                setDataType(getCompareToDataType());
            } else if (!StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), "isempty", "isnotempty")) {
                // Fail because we can't do anything with an object type without knowing the other data type.
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.OBJECT_WITHOUT_DATA_TYPE);
            }
        }

        // The "contains" conditional operator only supports data type of text
        if (getConditionalOperator().equalsIgnoreCase("contains")
            && (!StringUtils.equalsAnyIgnoreCase("text", getDataType(), getDataSubType())
                || !StringUtils.equalsAnyIgnoreCase("text", getCompareToDataType(), getCompareToDataSubType()))) {
            // The check passes only when "text" equals the data type or subtype on each side. For
            // example, dataType number with dataSubType text passes on the left, while a right
            // side of number with no subtype fails.
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.INVALID_CONTAINS_DATA_TYPE);
        }

        String expr = "";
        // A table compares the subtable as a whole. Any operator without a case here leaves expr
        // empty, and the empty text is stored and returned, because this early return skips the
        // emptiness check at the end.
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_TABLE)) {
            if ("sizeof".equalsIgnoreCase(getDataSubType())) {
                if (getDocSourceType() == null) {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.MISSING_DOCSOURCETYPE);
                }

                // Number-style comparison with the subtable's size.

                expr += "LogicBlockRunTimeHelpers.numberTypeConditionalComparison(";
                // For table Lines of source type detail with operator gt, the text is
                // LogicBlockRunTimeHelpers.numberTypeConditionalComparison(
                // lbPlanner.getTableSize("Lines", "detail") , <right>, "gt").
                expr += " lbPlanner.getTableSize(\"" + getValue() + "\", \"" + getDocSourceType() + "\") , ";
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());
                expr += ", \"" + getConditionalOperator() + "\"";
                expr += ")";

            } else if ("keyfield".equalsIgnoreCase(getDataSubType())) {
                if (getDocSourceType() == null) {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.MISSING_DOCSOURCETYPE);
                }

                // keyfield passes the table name, the source type, the translated right operand
                // and the operator to lbPlanner.tableOperations.
                expr += " lbPlanner.tableOperations(\"" + getValue() + "\", \"" + getDocSourceType() + "\", ";
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());
                expr += ", \"" + getConditionalOperator() + "\"";
                expr += ")";

            } else if (NW_IS_CURRENT.equalsIgnoreCase(getConditionalOperator())) {
                // The left operand is translated with a null source name. With a table value type
                // and table data type it becomes the table's nwId, which is compared for equality
                // with the current detail id.
                expr += "LogicBlockRunTimeHelpers.textConditionalComparison(this.currentDetailId, ";
                expr += getTranslatedValue(null, getValueType(), getValue(), getValueSubType(), getDataType());
                expr += ", \"eq\")";
            } else if (NW_IS_FIRST.equalsIgnoreCase(getConditionalOperator())) {
                expr += "dsnProvider.getDSN(\"" + getValue() + "\").isFirstRecord()";
            } else if (NW_IS_LAST.equalsIgnoreCase(getConditionalOperator())) {
                expr += "dsnProvider.getDSN(\"" + getValue() + "\").isLastRecord()";
            } else if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_IS_EMPTY_CHECK_LH + "dsnProvider.getDocumentDSN(\"" + getValue()
                    + "\").getDataDocument())";
            } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_NOT_IS_EMPTY_CHECK_LH + "dsnProvider.getDocumentDSN(\"" + getValue()
                    + "\").getDataDocument())";
            }
            setTranslatedLogicExpression(expr);

            return expr;
        }

        // A list left operand is handled wholly by processList, which allows only three operators.
        if (ValueType.enumValueOf(getValueType()) == ValueType.LIST) {
            expr += processList();
            setTranslatedLogicExpression(expr);

            return expr;
        }

        /*
         * Generates a conditional to be handled against a possible multi-select field.
         */

        if (isMultiSelectConditional) {
            // The left side becomes a raw field get, the CC_ constant name or a component. The
            // constant is referenced by name so that its contents never need escaping inside the
            // source.
            expr += "LogicBlockRunTimeHelpers.multiSelectConditionalComparison(";

            if (NW_FIELD.equalsIgnoreCase(getValueType())) {
                expr += "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH
                    + getValue() + "\")";
            } else if (NW_CONSTANT.equalsIgnoreCase(getValueType())) {
                // If this is a constant, we should use a named constant since this constant might contain double-
                // quote characters. This prevents us from escaping the string!
                expr += getLHComplexConstantName();
            } else if (NW_VARIABLE.equalsIgnoreCase(getValueType())) {
                expr += "componentProvider.getComponent(\"" + getValue() + "\")";
            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.MULTISELECT_INVALID_L);
            }

            expr += ", ";

            // Now set the RH value to match what it needs to be.
            if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT)) {
                // Single-ended operators pass a literal null as the right argument; the helper
                // decides the result from the left value and the operator text.
                expr += "null";
            } else {

                if (NW_FIELD.equalsIgnoreCase(getCompareToValueType())) {
                    expr += "dsnProvider.getDSN(\"" + getCompareToDocSourceName() + "\")"
                        + NW_DOCUMENT_GET_LH + getCompareToValue() + "\")";
                } else if (NW_VARIABLE.equalsIgnoreCase(getCompareToValueType())) {
                    expr += "componentProvider.getComponent(\"" + getCompareToValue() + "\")";
                } else if (NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())) {
                    // RH constants are referenced through their generated CC_ constant name.
                    expr += getRHComplexConstantName();
                } else {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.MULTISELECT_INVALID_R);
                }
            }

            // The operator is passed as a quoted lowercase string, for example "eq", as the last
            // argument to the helper.
            expr += ", \"" + getConditionalOperator() + "\"";
            expr += ")";

            setTranslatedLogicExpression(expr);

            return expr;
        }

        if (getIsDataTypeCompositeControl()) {
            // This branch follows the multi-select shape. The left constant is referenced by its
            // CC_ name, whose value the constructor has already turned into escaped Document text.
            expr += "LogicBlockRunTimeHelpers.compositeControlsConditionalComparison(";

            if (NW_FIELD.equalsIgnoreCase(getValueType())) {
                expr += "dsnProvider.getDSN(\"" + getDocSourceName() + "\")" + NW_DOCUMENT_GET_LH
                    + getValue() + "\")";
            } else if (NW_CONSTANT.equalsIgnoreCase(getValueType())) {
                // If this is a constant, we should use a named constant since this constant might contain double
                // quote characters. This prevents us from escaping the string!
                expr += getLHComplexConstantName();
            } else if (NW_VARIABLE.equalsIgnoreCase(getValueType())) {
                expr += "componentProvider.getComponent(\"" + getValue() + "\")";
            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.COMPOSITE_CONTROL_INVALID_L);
            }
            expr += ", ";

            // Now set the RH value to match what it needs to be.
            if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT)) {
                expr += "null";
            } else {
                // Composite controls only support equality comparisons between the same data type.
                if (!getConditionalOperator().equalsIgnoreCase("eq")
                    && !getConditionalOperator().equalsIgnoreCase("ne")) {
                    // Only eq and ne pass. Any other two-sided operator throws
                    // COMPOSITE_CONTROL_INVALID_OPERATOR before the right side is checked.
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.COMPOSITE_CONTROL_INVALID_OPERATOR);
                }
                // Both sides must share a data type, compared ignoring case.
                if (!StringUtils.equalsIgnoreCase(getDataType(), getCompareToDataType())) {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.COMPOSITE_CONTROL_INCONSISTENT_DATA_TYPES);
                }

                if (NW_FIELD.equalsIgnoreCase(getCompareToValueType())) {
                    expr += "dsnProvider.getDSN(\"" + compareToDocSourceName + "\")"
                        + NW_DOCUMENT_GET_LH + getCompareToValue() + "\")";
                } else if (NW_VARIABLE.equalsIgnoreCase(getCompareToValueType())) {
                    expr += "componentProvider.getComponent(\"" + getCompareToValue() + "\")";
                } else if (NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())
                    && getIsCompareToDataTypeCompositeControl()) {
                    // A right constant is accepted only when the right side is also a composite
                    // control, because only then did the constructor turn its value into Document
                    // text.
                    expr += getRHComplexConstantName();
                } else {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.COMPOSITE_CONTROL_INVALID_R);
                }
            }

            expr += ", \"" + getConditionalOperator() + "\"";
            expr += ")";

            setTranslatedLogicExpression(expr);
            return expr;
        }

        /**
         * Even if the expressions are currency, the "code" subtypes (currency codes) must be treated as text. This is
         * handled as part of the text expression at the bottom of this conditional.
         */
        if ((StringUtils.equalsIgnoreCase(getDataType(), NW_CURRENCY) && getDataSubType() != null
            && StringUtils.equalsIgnoreCase(getValueSubType(), "code"))
            || (StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_CURRENCY) && getCompareToDataSubType() != null
                && StringUtils.equalsIgnoreCase(getCompareToValueSubType(), "code"))) {
            // The code path needs three things on one side: data type currency, a non-null data
            // subtype and a value subtype of code. The expression is then finished by the currency
            // text comparison further down.
            performTextComparison = true;
        } else {
            if (StringUtils.equalsIgnoreCase(getDataType(), NW_CURRENCY)
                || StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_CURRENCY)) {
                // A currency right side with a non-currency left side throws, so
                // currencyTypeConditionalComparison only ever receives a currency value on the
                // left.
                if (!StringUtils.equalsIgnoreCase(getDataType(), NW_CURRENCY)) {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_INCONSISTENT_DATA_TYPES);
                }
                // Currency operands are passed raw, as a field get, a CC_ name or a component. For
                // constants the CC_ name stands for the Document that the constructor converted.
                expr += "LogicBlockRunTimeHelpers.currencyTypeConditionalComparison(";

                if (NW_FIELD.equalsIgnoreCase(getValueType())) {
                    expr += "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH
                        + getValue() + "\")";

                } else if (NW_CONSTANT.equalsIgnoreCase(getValueType())) {
                    // If this is a constant, we should use a named constant since this constant might contain double
                    // quote characters. This prevents us from escaping the string!
                    expr += getLHComplexConstantName();

                } else if (NW_VARIABLE.equalsIgnoreCase(getValueType())) {
                    expr += "componentProvider.getComponent(\"" + getValue() + "\")";

                } else {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_INVALID_L);
                }

                expr += ", ";

                // Now set the RH value to match what it needs to be.
                if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY,
                    NW_IS_CURRENT)) {
                    expr += "null";
                } else if (StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_CURRENCY)) {
                    if (NW_SYSTEM.equalsIgnoreCase(getCompareToValueType())) {
                        // A system right value is inlined as quoted text and is not routed through
                        // getTranslatedSystemValue.
                        expr += surroundStringWithQuotes(String.valueOf(getCompareToValue()));
                    } else if (NW_FIELD.equalsIgnoreCase(getCompareToValueType())) {
                        expr += "dsnProvider.getDSN(\"" + compareToDocSourceName + "\")"
                            + NW_DOCUMENT_GET_LH + getCompareToValue() + "\")";

                    } else if (NW_VARIABLE.equalsIgnoreCase(getCompareToValueType())) {
                        expr += "componentProvider.getComponent(\"" + getCompareToValue() + "\")";

                    } else if (NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())) {
                        expr += getRHComplexConstantName();
                    } else {
                        throw new NwAppLBConditionalExpressionException(
                            NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_INVALID_R);
                    }
                } else {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_INCONSISTENT_DATA_TYPES);
                }

                // The whole currency comparison returns here, so the later type branches never see
                // a currency expression unless it uses the code subtype.
                expr += ", \"" + getConditionalOperator() + "\"";
                expr += ")";

                setTranslatedLogicExpression(expr);

                return expr;
            }
        }

        // True/False Data Type
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_TRUEFALSE)) {
            // This branch does not return. Its text is kept, and the text branch may append to it
            // if DataUtils.checkIfTextType accepts truefalse.
            expr += " ";
            expr += "LogicBlockRunTimeHelpers.trueFalseTypeConditionalComparison("
                + getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(), getDataType())
                + ", ";

            if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_TRUE,
                NW_IS_FALSE, NW_IS_CURRENT)) {
                // istrue and isfalse join the single-ended operators here, so the helper receives
                // null and decides from the operator alone.
                expr += "null";
            } else {
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());
            }

            expr += ", \"" + getConditionalOperator() + "\")";
        }

        // Date Type (Date only)
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_DATE)
            || StringUtils.equalsIgnoreCase(getDataType(), NW_DATESTRING)) {
            // Date and datestring share this branch, which also does not return. Their constants
            // were rendered by getTranslatedConstantValue as a Date built from milliseconds and as
            // quoted text respectively.
            expr += " ";

            /**
             * Comparisons involving a system value on either side use the system date comparison.
             */

            if (StringUtils.equalsAnyIgnoreCase(NW_SYSTEM, getValueType(), getCompareToValueType())) {
                // A system operand on either side switches to systemDateComparison, which receives
                // nwCtx first; the system operand was translated into a
                // getSystemDateBasedOnTodayAsString call.
                expr += "LogicBlockRunTimeHelpers.systemDateComparison(nwCtx"
                    + ", "
                    + getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(), getDataType())
                    + ", ";
            } else {
                expr += "LogicBlockRunTimeHelpers"
                    + ".dateCompare("
                    + getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                        getDataType()) + ", ";
            }

            if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT)) {
                expr += "null";
            } else {
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());
            }

            expr += ", \"" + getConditionalOperator() + "\")";
        }

        if (StringUtils.equalsIgnoreCase(getDataType(), "time")) {
            expr += " ";
            // The duration subtype uses durationTypeConditionalComparison without nwCtx; plain
            // time comparisons pass nwCtx first.
            if ("duration".equalsIgnoreCase(getDataSubType())) {
                expr += "LogicBlockRunTimeHelpers"
                    + ".durationTypeConditionalComparison("
                    + getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                        getDataType()) + ", ";
            } else {
                expr += "LogicBlockRunTimeHelpers.timeTypeConditionalComparison(nwCtx"
                    + ", "
                    + getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(), getDataType())
                    + ", ";
            }

            if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT)) {
                expr += "null";
            } else if (StringUtils.equalsIgnoreCase(getCompareToDataType(), "time")) {
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());
            } else {
                // A two-sided time comparison throws TIME_INCONSISTENT_DATA_TYPES unless the right
                // data type is also time.
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.TIME_INCONSISTENT_DATA_TYPES);
            }

            expr += ", \"" + getConditionalOperator() + "\"";
            expr += ")";

            setTranslatedLogicExpression(expr);
            return expr;
        }

        // DATETIME expressions
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_DATETIME)) {

            /**
             * The isempty/isnotempty checks only take a single argument - the left-hand value itself.
             */
            if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                // The empty checks take only the left value. Any two-sided operator requires a
                // datetime right side, otherwise DATETIME_INCONSISTENT_DATA_TYPES is thrown.
                expr += NW_IS_EMPTY_CHECK_LH;

                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";

            } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_NOT_IS_EMPTY_CHECK_LH;

                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";

            } else if (StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_DATETIME)) {
                expr += "LogicBlockRunTimeHelpers.dateTimeTypeConditionalComparison(";

                /**
                 * Add the translated version of the "left hand side"
                 */
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());

                expr += ", ";

                /**
                 * Add the translated version of the "right hand side"
                 */
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());

                expr += ", \"" + getConditionalOperator() + "\"";
                expr += ")";

            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.DATETIME_INCONSISTENT_DATA_TYPES);
            }

            setTranslatedLogicExpression(expr);
            return expr;
        }

        // Number Type
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_NUMBER)) {
            // A single-select number translates both sides through getTranslatedValue. Unlike the
            // path below, iscurrent still translates the right operand here.
            if (isSingleSelectConditional) {

                expr += "LogicBlockRunTimeHelpers.singleSelectConditionalComparison(\"" + getDataType()
                    + "\", ";
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ", ";

                if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY)) {
                    expr += "null";
                } else {
                    expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(),
                        getCompareToValue(), getCompareToValueSubType(), getCompareToDataType());
                }

                expr += ", \"" + getConditionalOperator() + "\"";
                expr += ")";

                setTranslatedLogicExpression(expr);

                return expr;
            }

            expr += "LogicBlockRunTimeHelpers.numberTypeConditionalComparison(";
            if (NW_FIELD.equalsIgnoreCase(getValueType())) {
                // A left field is passed raw with get here, whereas getTranslatedFieldValue would
                // wrap a number field in getSafeNumber.
                expr += "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH
                    + getValue() + "\")";
            } else if (NW_CONSTANT.equalsIgnoreCase(getValueType())) {
                // Constants become Double.parseDouble calls, so a value 5 gives
                // Double.parseDouble("5"); the subtype "none" keeps the currency-code case from
                // applying.
                expr += getTranslatedConstantValue(NW_NUMBER, getValue(), "none");
            } else if (NW_VARIABLE.equalsIgnoreCase(getValueType())) {
                expr += "componentProvider.getComponent(\"" + getValue() + "\")";
            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.NUMBER_INVALID_L);
            }

            expr += ", ";

            // Now set the RH value to match what it needs to be.
            if (StringUtils.equalsAnyIgnoreCase(getConditionalOperator(), NW_IS_EMPTY, NW_IS_NOT_EMPTY, NW_IS_CURRENT)) {
                expr += "null";
            } else if (StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_NUMBER)) {
                if (NW_FIELD.equalsIgnoreCase(getCompareToValueType())) {
                    expr += "dsnProvider.getDSN(\"" + compareToDocSourceName + "\")"
                        + NW_DOCUMENT_GET_LH + getCompareToValue() + "\")";
                } else if (NW_VARIABLE.equalsIgnoreCase(getCompareToValueType())) {
                    expr += "componentProvider.getComponent(\"" + getCompareToValue() + "\")";
                } else if (NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())
                    && StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_NUMBER)) {
                    expr += getTranslatedConstantValue(NW_NUMBER, getCompareToValue(), "none");
                } else {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.NUMBER_INVALID_R);
                }
            } else {
                // A number left side with any other right data type throws
                // NUMBER_INCONSISTENT_DATA_TYPES, unless the operator is single-ended.
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.NUMBER_INCONSISTENT_DATA_TYPES);
            }

            expr += ", \"" + getConditionalOperator() + "\"";
            expr += ")";

            setTranslatedLogicExpression(expr);

            return expr;
        }

        /**
         * For schema lookups, the isempty/isnotempty checks only use the left-hand side.
         */

        if (StringUtils.equalsIgnoreCase(getDataType(), NW_SCHEMA_LOOKUP)) {
            // For the empty checks the text built here survives to the end, because handleAsText
            // is cleared below and no later branch matches a schema lookup.
            if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_NOT_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            }
        }

        /**
         * Determine whether the conditional expression can be handled as text. The clauses below append to expr
         * rather than replacing it, so anything built above is kept.
         */
        boolean handleAsText = true;
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_SCHEMA_LOOKUP)
            || StringUtils.equalsIgnoreCase(getCompareToDataType(), NW_SCHEMA_LOOKUP)) {
            // A schema lookup on either side turns off the general text branch; two-sided
            // operators are instead finished here with textConditionalComparison.
            handleAsText = false;

            // Proceed if we have a text operator.
            if (!NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())
                && !NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += "LogicBlockRunTimeHelpers.textConditionalComparison(";

                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());

                expr += ", ";

                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());

                expr += ", \"" + getConditionalOperator() + "\"";

                // The extra true argument is added only when logicblockmode or entrymode appears
                // on either side.
                if (lowerCaseTextComparison) {
                    expr += ", true";
                }

                expr += ")";

                setTranslatedLogicExpression(expr);

                return expr;
            }
        }

        // Sub-table lists only support ISEMPTY and ISNOTEMPTY
        if (StringUtils.equalsIgnoreCase(getDataType(), NW_SCHEMA_LIST)) {
            // Any operator other than isempty or isnotempty throws
            // SUBTABLE_UNIMPLEMENTED_COMPARATOR with the operator text attached.
            if (!NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())
                && !NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.SUBTABLE_UNIMPLEMENTED_COMPARATOR,
                    getConditionalOperator());
            }

            expr += "LogicBlockRunTimeHelpers.subtableComparison(";
            expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(), getDataType());
            expr += ", \"" + getConditionalOperator() + "\"";
            expr += ")";

            setTranslatedLogicExpression(expr);

            return expr;
        }

        /**
         * Handle data types from object constants/fields. Requires dataType to be properly set by this point.
         */
        if (StringUtils.equalsIgnoreCase(getDataType(), "object")) {
            // An object left side that is still untyped may not be compared with a constant,
            // system or table value. For other operators only the empty checks produce text, and
            // whatever expr holds is stored and returned without the final emptiness check.
            if (StringUtils.equalsAnyIgnoreCase(getCompareToValueType(), NW_CONSTANT, NW_SYSTEM, NW_TABLE)) {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.OBJECT_INVALID_COMPARE_TO_TYPE);
            } else if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_NOT_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            }

            setTranslatedLogicExpression(expr);

            return expr;
        }

        /**
         * Picture fields only support IS EMPTY and IS NOT EMPTY
         */

        if (StringUtils.equalsIgnoreCase(getDataType(), NW_PICTURE)) {
            // The picture text does not return here. The final emptiness check still applies, and
            // the text branch can append only if picture counts as text.
            if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_NOT_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";

            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.PICTURE_INVALID_OPERATOR,
                    getConditionalOperator());
            }
        }


        /**
         * Anything else is handled as text. This includes logicblockmode and entrymode data types, which are forced
         * to be handled as text.
         */
        boolean isText = DataUtils.checkIfTextType(getDataType());
        // The text branch runs for text types, or when a currency code or logicblockmode or
        // entrymode forced it, unless a schema lookup turned it off.
        if (handleAsText && (isText || performTextComparison)) {

            /**
             * Check for a workflow-style conditional: a znwWorkflowState or znwWorkflowStateType value on the left
             * hand side is evaluated against the workflow instance with evaluateWorkFlowExpression.
             */


            if (getValue() != null && getCompareToValue() != null) {
                // Workflow detection needs both values to be non-null. A single-ended operator
                // leaves compareToValue as "" rather than null, so it still qualifies.
                String stringValue = getValue().toString();
                String stringCompareValue = getCompareToValue().toString();
                String workflowType = null;
                String workflowSubField = null;
                String leftWorkflowField = null;
                String rightWorkflowField = null;

                // This looks on the left hand side of the logic expression for znwWorkflowState or some alias thereof
                // such as $n4.znwWorkflowState
                if ("znwWorkflowStateType".equalsIgnoreCase(stringValue)) {

                    workflowType = "znwWorkflowStateType";
                    workflowSubField = "WorkflowCurrentStateType";
                    leftWorkflowField = "znwWorkflowInstance";
                } else if ("znwWorkflowState".equalsIgnoreCase(stringValue)) {

                    workflowType = "znwWorkflowState";
                    workflowSubField = "WorkflowCurrentState";
                    leftWorkflowField = "znwWorkflowInstance";
                } else if (stringValue.endsWith("$znwWorkflowStateType")) {

                    workflowType = "znwWorkflowStateType";
                    workflowSubField = "WorkflowCurrentStateType";
                    // For the left value n4$znwWorkflowStateType, the text up to and including the
                    // first dollar sign is kept, giving the instance field n4$znwWorkflowInstance
                    // and the sub-field WorkflowCurrentStateType.
                    leftWorkflowField =
                        stringValue.substring(0, stringValue.indexOf('$') + 1) + "znwWorkflowInstance";
                } else if (stringValue.endsWith("$znwWorkflowState")) {

                    workflowType = "znwWorkflowState";
                    workflowSubField = "WorkflowCurrentState";
                    leftWorkflowField =
                        stringValue.substring(0, stringValue.indexOf('$') + 1) + "znwWorkflowInstance";
                }

                // This looks on the right hand side of the logic expression for znwWorkflowState or some alias thereof
                // such as $n4.znwWorkflowState
                if ("znwWorkflowState".equalsIgnoreCase(stringCompareValue)) {
                    // On the right, state and state type both map to the instance field;
                    // evaluateWorkFlowExpression later decides from the suffix which sub-field
                    // applies.
                    rightWorkflowField = "znwWorkflowInstance";
                } else if ("znwWorkflowStateType".equalsIgnoreCase(stringCompareValue)) {
                    rightWorkflowField = "znwWorkflowInstance";

                } else if (stringCompareValue.endsWith("$znwWorkflowState")) {
                    rightWorkflowField =
                        stringCompareValue.substring(0, stringCompareValue.indexOf('$') + 1) + "znwWorkflowInstance";
                } else if (stringCompareValue.endsWith("$znwWorkflowStateType")) {
                    rightWorkflowField =
                        stringCompareValue.substring(0, stringCompareValue.indexOf('$') + 1) + "znwWorkflowInstance";
                }

                // All three values are set together and only by a left-side match, so this test is
                // true exactly when the left value named a workflow state or state type.
                if (!StringUtils.isAnyEmpty(workflowType, workflowSubField, leftWorkflowField)) {
                    return evaluateWorkFlowExpression(workflowType, workflowSubField, leftWorkflowField,
                        rightWorkflowField);
                }
            }

            /**
             * A workflow value on the right hand side requires a workflow value on the left hand side.
             */
            if (getCompareToValue() != null && isWorkflowValue(getCompareToValue().toString())) {
                // This is reached only when the left side was not a workflow value. A workflow
                // value on the right alone therefore throws WORKFLOW_REQUIRED_IN_LHS.
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.WORKFLOW_REQUIRED_IN_LHS);
            }

            // Single-select text comparisons return from their own builder, which inlines
            // constants as quoted strings.
            if (isSingleSelectConditional) {
                return evaluateSingleSelectTextExpression();
            }

            if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
                expr += NW_NOT_IS_EMPTY_CHECK_LH;
                expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                    getDataType());
                expr += ")";
            } else {
                // A system operand on either side uses systemTextComparison with nwCtx first, and
                // the right operand is appended after this if-chain.
                if (StringUtils.equalsAnyIgnoreCase(NW_SYSTEM, getValueType(), getCompareToValueType())) {
                    expr += "LogicBlockRunTimeHelpers.systemTextComparison(nwCtx"
                        + ", "
                        + getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                            getDataType()) + ", ";
                } else if (StringUtils.equalsAnyIgnoreCase(NW_CURRENCY, getDataType(), getCompareToDataType())) {

                    // Subtypes clash only when both are non-null and differ. A null subtype on
                    // either side is accepted.
                    if (getCompareToValueSubType() != null && getValueSubType() != null
                        && !StringUtils.equalsIgnoreCase(getCompareToValueSubType(), getValueSubType())) {
                        throw new NwAppLBConditionalExpressionException(
                            NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_INCONSISTENT_SUBTYPES);
                    }
                    List<String> validInputs = Arrays.asList(new String[] {
                        "ne", "eq", "isempty", "isnotempty"
                    });
                    // The operator is already lowercased by its setter, so this exact list lookup
                    // is effectively case-insensitive. Currency codes support only eq, ne and the
                    // two empty checks.
                    if (!validInputs.contains(getConditionalOperator())) {
                        throw new NwAppLBConditionalExpressionException(
                            NwAppLBConditionalExpressionException.ErrorCode.CURRENCY_CODE_INVALID_OPERATOR,
                            getConditionalOperator());
                    }
                    // The operator check above lets isempty and isnotempty through, but those were
                    // handled by the outer if, so only eq and ne reach this call.
                    expr += "LogicBlockRunTimeHelpers.currencyTextComparison(";
                    expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                        getDataType()) + ", ";

                } else {
                    expr += "LogicBlockRunTimeHelpers.textConditionalComparison(";

                    /**
                     * Add the translated version of the "left hand side" - can be a field, variable, or constant.
                     */
                    expr += getTranslatedValue(getDocSourceName(), getValueType(), getValue(), getValueSubType(),
                        getDataType());

                    expr += ", ";
                }

                /**
                 * Add the translated version of the RH value, then add the operator so we can compare the values.
                 */
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), getCompareToValue(),
                    getCompareToValueSubType(), getCompareToDataType());
                expr += ", \"" + getConditionalOperator() + "\"";

                if (lowerCaseTextComparison) {
                    expr += ", true";
                }

                expr += ")";
            }
        }

        // The text is stored before the emptiness check, so an empty result is still kept in
        // translatedLogicExpression when the exception is thrown.
        setTranslatedLogicExpression(expr);

        if (expr == null || expr.isEmpty()) {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.EMPTY_LOGIC_EXPRESSION);
        }
        return expr;
    }

    /**
     * Builds the expression for a workflow state (or state type) comparison.
     *
     * @param workflowType the workflow type on the left hand side
     * @param workflowSubField the workflow sub-field to compare
     * @param leftExpressionValue the left hand workflow instance field
     * @param rightExpressionValue the right hand workflow instance field
     * @return the translated expression
     * @throws NwException
     */
    private String evaluateWorkFlowExpression(String workflowType, String workflowSubField, String leftExpressionValue,
        String rightExpressionValue) throws NwException {
        // Builds a workflow comparison from the instance field on each side plus the sub-field
        // name. The empty checks use only the left instance; two-sided operators require a left
        // field and compare sub-fields through complexConditionalComparison.
        String expr = "";
        String compareToValueType;
        if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
            // For left value znwWorkflowState on source Order with isempty, the result is
            // LogicBlockRunTimeHelpers.complexIsEmptyCheck("WorkflowCurrentState",dsnProvider.getDSN("Order").get("znwWorkflowInstance")).
            expr += NW_COMPLEX_IS_EMPTY_CHECK_LH + "\"" + workflowSubField + "\",";
            expr += getTranslatedValue(getDocSourceName(), getValueType(), leftExpressionValue, getValueSubType(),
                getDataType());
        } else if (NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())) {
            expr += NW_COMPLEX_IS_NOT_EMPTY_CHECK_LH + "\"" + workflowSubField + "\",";
            expr += getTranslatedValue(getDocSourceName(), getValueType(), leftExpressionValue, getValueSubType(),
                getDataType());
        } else {
            if (NW_FIELD.equalsIgnoreCase(getValueType())) {
                compareToValueType = getCompareToValueType();
                if (NW_VARIABLE.equalsIgnoreCase(compareToValueType)
                    && "znwWorkflowStateType".equalsIgnoreCase(workflowType)) {
                    // A state type may not be compared with a variable, and a state may not be
                    // compared with a constant. Both combinations are rejected before any text is
                    // built.
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.WORKFLOW_STATE_TYPE_INVALID_R);
                }
                if (NW_CONSTANT.equalsIgnoreCase(compareToValueType) && "znwWorkflowState".equalsIgnoreCase(workflowType)) {
                    throw new NwAppLBConditionalExpressionException(
                        NwAppLBConditionalExpressionException.ErrorCode.WORKFLOW_STATE_INVALID_R);
                }

                expr += "LogicBlockRunTimeHelpers.complexConditionalComparison(\"" + workflowSubField + "\", ";

                /**
                 * Add the translated version of the "left hand side"
                 */
                expr += getTranslatedValue(getDocSourceName(), getValueType(), leftExpressionValue, getValueSubType(),
                    getDataType());
                expr += ", ";

                if (NW_FIELD.equalsIgnoreCase(compareToValueType)) {
                    // A state-type comparison needs a right field ending in znwWorkflowStateType.
                    // A state comparison accepts any right field, since state-type fields do not
                    // end with znwWorkflowState.
                    if (getCompareToValue() == null
                        || ((workflowType.endsWith("znwWorkflowStateType")
                            && !getCompareToValue().toString().endsWith(workflowType)))) {
                        throw new NwAppLBConditionalExpressionException(
                            NwAppLBConditionalExpressionException.ErrorCode.WORKFLOW_STATE_TYPE_INVALID_RHS_FIELD);
                    }
                    // When the right field matches the left type, both sides pass the same
                    // sub-field name and the right instance derived by the caller. Otherwise an
                    // empty sub-field name is passed and the plain field value is compared.
                    if (getCompareToValue().toString().endsWith(workflowType)) {
                        expr += "\"" + workflowSubField + "\", ";
                    } else {
                        expr += "\"\", ";
                        rightExpressionValue = getCompareToValue().toString();
                    }
                } else {
                    // A non-field right operand, such as a state-type constant, is compared
                    // directly, with an empty sub-field name.
                    expr += "\"\", ";
                    rightExpressionValue = getCompareToValue().toString();
                }

                /**
                 * Add the translated version of the RH value, then add the operator so we can compare the values.
                 */
                expr += getTranslatedValue(getCompareToDocSourceName(), getCompareToValueType(), rightExpressionValue,
                    getCompareToValueSubType(), getCompareToDataType());
                expr += ", \"" + getConditionalOperator() + "\"";

            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.WORKFLOW_INVALID_L);
            }
        }
        // One closing parenthesis serves every case above, including the empty checks, whose
        // prefixes leave their call open.
        expr += ")";
        setTranslatedLogicExpression(expr);

        if (expr.isEmpty()) {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.EMPTY_LOGIC_EXPRESSION);
        }

        return expr;
    }

    /**
     * Builds the expression for a single-select text conditional.
     *
     * @return the translated expression
     */
    private String evaluateSingleSelectTextExpression() throws NwException {
        // Builds the text with the same shape as the multi-select branch but calls
        // singleSelectConditionalComparison, passing the data type first. Constants are inlined as
        // escaped quoted strings rather than referenced by their CC_ names.
        String expr = "";
        expr += "LogicBlockRunTimeHelpers.singleSelectConditionalComparison(\"" + getDataType()
            + "\", ";

        if (NW_FIELD.equalsIgnoreCase(getValueType())) {

            expr += "dsnProvider.getDSN(\"" + docSourceName + "\")" + NW_DOCUMENT_GET_LH + getValue()
                + "\")";

        } else if (NW_CONSTANT.equalsIgnoreCase(getValueType())) {
            /*
             * Constants are inlined as quoted strings.
             */
            expr += surroundStringWithQuotes(getValue());
        } else if (NW_VARIABLE.equalsIgnoreCase(getValueType())) {

            expr += "componentProvider.getComponent(\"" + getValue() + "\")";
        } else {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.SINGLE_SELECT_INVALID_L);
        }

        expr += ", ";

        /*
         * Now set the RH value to match what it needs to be.
         */
        if (NW_IS_EMPTY.equalsIgnoreCase(getConditionalOperator())
            || NW_IS_NOT_EMPTY.equalsIgnoreCase(getConditionalOperator())
            || getConditionalOperator().equalsIgnoreCase(NW_IS_CURRENT)) {
            expr += "null";
        } else {
            if (NW_FIELD.equalsIgnoreCase(getCompareToValueType())) {

                expr += "dsnProvider.getDSN(\"" + getCompareToDocSourceName() + "\")"
                    + NW_DOCUMENT_GET_LH + getCompareToValue() + "\")";

            } else if (NW_VARIABLE.equalsIgnoreCase(getCompareToValueType())) {

                expr += "componentProvider.getComponent(\"" + getCompareToValue() + "\")";

            } else if (NW_CONSTANT.equalsIgnoreCase(getCompareToValueType())) {

                expr += surroundStringWithQuotes(getCompareToValue());

            } else {
                throw new NwAppLBConditionalExpressionException(
                    NwAppLBConditionalExpressionException.ErrorCode.SINGLE_SELECT_INVALID_R);
            }
        }

        expr += ", \"" + getConditionalOperator() + "\"";
        expr += ")";

        setTranslatedLogicExpression(expr);

        return expr;
    }



    /**
     * True when the given type equals either side's data type, ignoring case.
     */
    private boolean isEitherSideOfExpressionThisDataType(String dataTypeIn) {
        return StringUtils.equalsAnyIgnoreCase(dataTypeIn, getDataType(), getCompareToDataType());
    }

    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }

    /**
     * Joins already-built expressions into one boolean source expression. The complex form follows
     * a space-separated template, and the simple form chains the expressions in list order using
     * each one's own logical operator.
     */
    public static String buildTokenizedConditionalExpression(
        List<LogicBlockConditionalExpression> processedLogicExpressions, boolean complexExpression, String expression) {
        StringBuilder finalExpression = new StringBuilder();
        if (complexExpression) {
            // A single line that consists of several conditional expressions, separated by spaces.
            StringTokenizer tokenizer = new StringTokenizer(expression, " ");
            while (tokenizer.hasMoreTokens()) {
                String currentToken = tokenizer.nextToken();
                // Numeric tokens are expression ids. For example, the template 1 and ( 2 or 3 )
                // yields e1, a newline, then && ( e2, a newline, || e3, a newline and ), where e1
                // to e3 are the stored translations.
                if (StringUtils.isNumeric(currentToken)) {
                    for (LogicBlockConditionalExpression ple : processedLogicExpressions) {

                        // Every expression whose id matches is appended. A duplicated id therefore
                        // emits several translations side by side, and an id with no match emits
                        // nothing.
                        if ((ple.getId() != null) && (StringUtils.equalsIgnoreCase(ple.getId(), currentToken))) {
                            // Matches a LBCE record id from a tokenized string.
                            finalExpression.append(ple.getTranslatedLogicExpression() + "\n");
                        }
                    }
                } else {
                    // Only and and or are replaced; parentheses and any other tokens are copied
                    // into the output unchanged.
                    if ("and".equalsIgnoreCase(currentToken)) {
                        currentToken = "&&";
                    } else if ("or".equalsIgnoreCase(currentToken)) {
                        currentToken = "||";
                    }

                    finalExpression.append(currentToken);
                }
                finalExpression.append(" ");
            }
        } else {
            // If we have more than one statement, then they must be joined using a logical operator.
            int i = 0;
            // The last expression's operator is ignored. An operator other than and or or adds
            // nothing, so two translations would then be written back to back.
            for (LogicBlockConditionalExpression ple : processedLogicExpressions) {
                finalExpression.append(ple.getTranslatedLogicExpression());
                if (i < processedLogicExpressions.size() - 1) {
                    if ("and".equalsIgnoreCase(ple.getLogicalOperator())) {
                        finalExpression.append(" && ");
                    }
                    if ("or".equalsIgnoreCase(ple.getLogicalOperator())) {
                        finalExpression.append(" || ");
                    }
                }
                i++;
            }
        }

        return finalExpression.toString();
    }

    /**
     * This method handles list types.
     */
    String processList() throws NwException {
        // The list name is translated with a null source, subtype and data type, which also
        // records it in listsUsed.
        String translatedList = getTranslatedValue(null, ValueType.LIST.enumValueFrom(), getValue(), null, null);
        ConditionalOperator operator = ConditionalOperator.enumValueOf(getConditionalOperator());
        StringBuilder expr = new StringBuilder();

        if (operator == ConditionalOperator.IS_EMPTY) {
            expr.append(NW_IS_EMPTY_CHECK_LH).append(translatedList).append(")");
        } else if (operator == ConditionalOperator.IS_NOT_EMPTY) {
            expr.append(NW_NOT_IS_EMPTY_CHECK_LH).append(translatedList).append(")");
        } else if (operator == ConditionalOperator.MESSAGE_LIST_CONTAINS_ERRORS) {
            // The errors check guards against a null list first. It then streams the messages and
            // is true as soon as one reports isError.
            expr.append(translatedList).append(" != null && ").append(translatedList)
                .append(".stream().anyMatch(FormattedErrorMessage::isError)");
        } else {
            throw new NwAppLBConditionalExpressionException(
                NwAppLBConditionalExpressionException.ErrorCode.INVALID_LIST_OPERATOR, getConditionalOperator());
        }

        return expr.toString();
    }

    /**
     * Produces a Java string literal: null becomes "", and escapeJava escapes quotes, backslashes
     * and control characters. For example, the text say "hi" becomes "say \"hi\"".
     */
    static @NonNull String surroundStringWithQuotes(@Nullable Object o) {
        String s = o == null ? "" : o.toString();
        return "\"" + StringEscapeUtils.escapeJava(s) + "\"";
    }

    /**
     * Matches the bare workflow names ignoring case, or any value ending with a dollar sign and
     * the exact-case suffix. A null value returns false.
     */
    private static boolean isWorkflowValue(String valueToCheck) {
        return StringUtils.equalsAnyIgnoreCase(valueToCheck, "znwWorkflowStateType", "znwWorkflowState")
            || (valueToCheck != null
                && ((valueToCheck.endsWith("$znwWorkflowStateType") || valueToCheck.endsWith("$znwWorkflowState"))));
    }
}
