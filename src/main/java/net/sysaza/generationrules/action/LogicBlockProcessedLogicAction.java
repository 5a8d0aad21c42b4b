/*
 * Holds what the Logicblock generator needs for one processed logic action. That covers its place
 * in the action tree (level, sequence, own and parent action numbers, true/false branch), the raw
 * logic action instance document, and lists of variable definitions, conditional expressions and
 * query expressions. Those lists start empty and are filled through the lists the getters return,
 * or swapped out through the setters. Each instance draws fresh random input and output variable
 * names when it is built, while the caller-supplied guid stays fixed for its lifetime. Two derived
 * views read the held lists: the REGULAR-typed query expressions and the distinct data source
 * names of field outputs.
 */
package net.sysaza.generationrules.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Model class to represent the entity result data required for generating the
 * Logicblock for a Processedlogicaction
 *
 */

public class LogicBlockProcessedLogicAction {

    /**
     * Data source name of the parent action; the constructor leaves it null until
     * setParentActionDocSourceName supplies it.
     */
    private String parentActionDocSourceName;

    // Called Logic Block Id for WhileLoop etc.
    private String calledLogicBlock;

    // The Logic Action Type Subtype e.g. "WhileLoop" or "Assignment"
    private String logicActionSubType;

    // The level number, e.g. 1, 2 or 3
    private int levelNo;

    // The seq_no within the level - used for sorting and looking up parents etc
    private int seqNo;

    /**
     * Stored as given to the constructor and only read back through isTrueFalsePath; nothing in
     * this class interprets it.
     */
    private boolean trueFalsePath;

    // Store the Definitions for Variables Used and Returned
    private List<LogicBlockActionVariableDefinition> variableDefinitions;

    /**
     * Starts as an empty mutable list, so callers can add conditions through the list returned by
     * getConditionalExpressions.
     */
    private List<LogicBlockConditionalExpression> conditionalExpressions;

    /**
     * Mixed expression types share this list; getRegularQueryExpressions picks out the REGULAR
     * ones by their getType value.
     */
    private List<LogicBlockQueryExpression> queryExpressions;

    private String processedLogicActionText;
    private String inputVariableName;
    private String outputVariableName;
    private int parentActionNumber;
    private int parentFunctionNo;
    private int actionNumber;
    private int functionNo;
    private String docSourceName;
    private String tableSchema;
    private String lookupFieldName;
    /**
     * Kept by reference, so later edits to the Document passed in are visible through
     * getLogicActionInstance.
     */
    private Document logicActionInstance;
    private String logicActionId;
    private Document customizeDSNs;
    private Document customizeVariables;
    private String customizeLBId;

    /**
     * The only final field: supplied by the caller and fixed at construction, unlike the generated
     * input and output variable names.
     */
    private final String guid;

    /**
     * Copies actionNumber into functionNo and parentActionNumber into parentFunctionNo; later
     * calls to setActionNumber or setParentActionNumber do not update those two copies.
     */
    public LogicBlockProcessedLogicAction(String logicActionSubType, int levelNo, int seqNo, int parentActionNumber, int actionNumber, boolean trueFalsePath, Document logicActionInstance, String guid) {

        this.setLogicActionSubType(logicActionSubType);
        this.setLevelNo(levelNo);
        this.setSeqNo(seqNo);
        this.setParentActionNumber(parentActionNumber);
        this.setActionNumber(actionNumber);
        functionNo = actionNumber;
        parentFunctionNo = parentActionNumber;
        this.setTrueFalsePath(trueFalsePath);
        this.setVariableDefinitions(new ArrayList<>());
        this.setConditionalExpressions(new ArrayList<>());
        this.setQueryExpressions(new ArrayList<>());
        this.setLogicActionInstance(logicActionInstance);
        this.guid = guid;
        // Makes an identifier-friendly name: the 36-character UUID has its hyphens replaced by
        // underscores and gets the i_ prefix, giving 38 characters, so each action carries its own
        // input name.
        inputVariableName = "i_" + UUID.randomUUID().toString().replace('-', '_');
        // Uses a separate random UUID, so the output name is independent of the input name.
        outputVariableName = "o_" + UUID.randomUUID().toString().replace('-', '_');
        // docSourceName and tableSchema start null and are filled later through their setters.
        setDocSourceName(null);
        setTableSchema(null);
    }

    public String getLogicActionSubType() {

        return logicActionSubType;
    }

    public void setLogicActionSubType(String logicActionSubType) {
        this.logicActionSubType = logicActionSubType;
    }

    public void setLevelNo(int levelNo) {
        this.levelNo = levelNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setProcessedLogicActionText(String processedLogicActionText) {
        this.processedLogicActionText = processedLogicActionText;
    }

    public String getProcessedLogicActionText() {
        return processedLogicActionText;
    }

    public int getLevelNo() {
        return levelNo;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public boolean isTrueFalsePath() {
        return trueFalsePath;
    }

    public void setTrueFalsePath(boolean trueFalsePath) {
        this.trueFalsePath = trueFalsePath;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this action.
     */
    public List<LogicBlockActionVariableDefinition> getVariableDefinitions() {
        return variableDefinitions;
    }

    public void setVariableDefinitions(List<LogicBlockActionVariableDefinition> variableDefinitions) {
        this.variableDefinitions = variableDefinitions;
    }

    public List<LogicBlockConditionalExpression> getConditionalExpressions() {
        return conditionalExpressions;
    }

    public void setConditionalExpressions(List<LogicBlockConditionalExpression> conditionalExpressions) {
        this.conditionalExpressions = conditionalExpressions;
    }

    public String getInputVariableName() {
        return inputVariableName;
    }

    public String getOutputVariableName() {
        return outputVariableName;
    }

    /**
     * Returns the current action number
     */
    public int getActionNumber() {
        return actionNumber;
    }

    /**
     * Set the current action number
     */
    public void setActionNumber(int actionNumber) {
        this.actionNumber = actionNumber;
    }

    /**
     * Returns the parent's action position in the list.
     */
    public int getParentActionNumber() {
        return parentActionNumber;
    }

    /**
     * Sets the parent's action position in the list.
     */
    public void setParentActionNumber(int parentActionNumber) {
        this.parentActionNumber = parentActionNumber;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public void setDocSourceName(String docSourceName) {
        this.docSourceName = docSourceName;
    }

    public String getTableSchema() {
        return tableSchema;
    }

    public void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }

    public String getParentActionDocSourceName() {
        return parentActionDocSourceName;
    }

    public void setParentActionDocSourceName(String parentActionDocSourceName) {
        this.parentActionDocSourceName = parentActionDocSourceName;
    }

    public String getCalledLogicBlock() {
        return calledLogicBlock;
    }

    public void setCalledLogicBlock(String calledLogicBlock) {
        this.calledLogicBlock = calledLogicBlock;
    }

    public String getGuid() {
        return this.guid;
    }

    /**
     * Builds a new list on each call by keeping only the expressions whose type is REGULAR and
     * casting them. The cast relies on every REGULAR-typed expression being a
     * LogicBlockRegularQueryExpression. Changes to the returned list do not touch
     * queryExpressions.
     */
    public @NonNull List<LogicBlockRegularQueryExpression> getRegularQueryExpressions() {
        List<LogicBlockRegularQueryExpression> regularQueryExpressions = new ArrayList<>();

        for (LogicBlockQueryExpression queryExpression : queryExpressions) {
            if (queryExpression.getType()
                               .equals(LogicBlockFetchExpressionType.REGULAR)) {
                regularQueryExpressions.add(((LogicBlockRegularQueryExpression) queryExpression));
            }
        }
        return regularQueryExpressions;
    }

    public List<LogicBlockQueryExpression> getQueryExpressions() {
        return queryExpressions;
    }

    public void setQueryExpressions(List<LogicBlockQueryExpression> queryExpressions) {
        this.queryExpressions = queryExpressions;
    }

    public String getLookupFieldName() {
        return lookupFieldName;
    }

    public void setLookupFieldName(String lookupFieldName) {
        this.lookupFieldName = lookupFieldName;
    }

    public Document getLogicActionInstance() {
        return logicActionInstance;
    }

    public void setLogicActionInstance(Document logicActionInstance) {
        this.logicActionInstance = logicActionInstance;
    }

    /**
     * Orders actions by ascending actionNumber: for 3 and 7, 3 - 7 is negative, so 3 sorts first.
     * If either argument is null the pair is reported as equal.
     */
    public static class SortByFunctionNo implements Comparator<LogicBlockProcessedLogicAction>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(LogicBlockProcessedLogicAction a, LogicBlockProcessedLogicAction b) {

            if (a != null && b != null) {
                return a.actionNumber - b.actionNumber;
            }

            return 0;
        }
    }

    /*
     * Returns list of unique DSNs that are used as field outputs of the processed logic action
     */
    public List<String> getUniqueOutputFieldDSNNames() {

        // Keeps first-seen order, so outputs using DSNs A, B, A yield [A, B]. A definition counts
        // only if its varType is o, its valueType is field (both compared ignoring case) and its
        // DSN is non-null.
        ArrayList<String> uniqueOutputDSNs = new ArrayList<String>();
        for (LogicBlockActionVariableDefinition varDef : variableDefinitions) {
            // Only consider field type outputs with valid docsourcename
            if (varDef.getVarType().equalsIgnoreCase("o") && varDef.getValueType().equalsIgnoreCase("field") && varDef.getDocSourceName() != null) {
                // The contains check drops repeated DSNs while leaving the first occurrence in
                // place.
                if (!uniqueOutputDSNs.contains(varDef.getDocSourceName())) {
                    uniqueOutputDSNs.add(varDef.getDocSourceName());
                }
            }
        }
        return uniqueOutputDSNs;
    }

    public String getLogicActionId() {
        return logicActionId;
    }

    public void setLogicActionId(String logicActionId) {
        this.logicActionId = logicActionId;
    }

    public Document getCustomizeDSNs() {
        return customizeDSNs;
    }

    public void setCustomizeDSNs(Document customizeDSNs) {
        this.customizeDSNs = customizeDSNs;
    }

    public Document getCustomizeVariables() {
        return customizeVariables;
    }

    public void setCustomizeVariables(Document customizeVariables) {
        this.customizeVariables = customizeVariables;
    }

    public String getCustomizeLBId() {
        return customizeLBId;
    }

    public void setCustomizeLBId(String customizeLBId) {
        this.customizeLBId = customizeLBId;
    }

}
