/*
 * Builds a conditional non-leaf action. Each logicExpression entry is checked, and its doc source
 * names are mapped to "lbdriver" where they name the driving table. Each entry becomes a
 * LogicBlockConditionalExpression whose used doc sources, lists and variables must all be known to
 * the builder. The collected expressions are tokenized into one conditional expression, placed
 * with snippets and names into a Jtwig model, and attached to a new processed action. After that
 * the true and false child paths are processed and, unless the action is an assertion, the base
 * action snippet is rendered.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockConditionalExpression;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADConditionalException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.stream.NwStream;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverConditional extends LogicBlockActionTypeBase {

    /**
     * Tokenized result of the processed expressions, set near the end of parseActionSpecific and
     * null until then.
     */
    private String conditionalExpression;
    /**
     * Filled in logicExpression order during parsing; an expression is added before its name
     * checks, so a failed check still leaves it here.
     */
    private List<LogicBlockConditionalExpression> processedLogicExpressions = new ArrayList<>();
    /**
     * Holds complexExpression when that field is non-empty; otherwise it keeps its previous value,
     * null on a fresh instance, and that value is passed to the tokenizer.
     */
    private String expression;
    /**
     * When true, the final base_action rendering is skipped; it must be set through
     * setIsAssertionAction before parseActionSpecific runs.
     */
    private boolean assertAction;
    public LogicBlockActionDriverConditional(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
            final Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.NON_LEAF);
        lbSnippetKey = "br:nonleafconditional";
    }

    @Override
    public void parseActionSpecific() throws NwException {

        // This first model is replaced at the model-building step. If parsing throws earlier, the
        // finally block still processes the child paths and the exception then propagates, so the
        // code after the try never runs.
        JtwigModel model = JtwigModel.newModel();
        try {
            final String schemaName = logicActionInstance.getString("logicSchema");
            final List<Document> logicExpression = logicActionInstance.getList("logicExpression", Document.class);

            // A missing or empty logicExpression list is rejected before checkLogicalOperator and
            // any per-entry work.
            if ((logicExpression == null) || logicExpression.isEmpty()) {
                throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.MISSING_LOGIC_EXPR);
            }

            checkLogicalOperator();

            for (final Document lexpress : logicExpression) {
                String docSourceName = lexpress.getString("DocSourceName");

                // A null name, or one equal to the table schema name ignoring case, becomes
                // "lbdriver"; for example, schema Order with DocSourceName order gives lbdriver.
                if ((docSourceName == null) || docSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
                    docSourceName = "lbdriver";
                }

                String compareToDocSourceName = lexpress.getString("CompareToDocSourceName");

                if ((compareToDocSourceName == null) || compareToDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
                    compareToDocSourceName = "lbdriver";
                }

                // An entry needs a non-empty DataType, or a ValueType equal to the LIST value
                // ignoring case; any other entry fails with MISSING_DATA_TYPE.
                if (((lexpress.get("DataType") != null) && !lexpress.getString("DataType").isEmpty())
                        || StringUtils.equalsAnyIgnoreCase(lexpress.getString("ValueType"), ValueType.LIST.enumValueFrom())) {

                    validateCurrencySubAttributes(lexpress);

                    final LogicBlockConditionalExpression lec = new LogicBlockConditionalExpression(lexpress.getString("DataType"), lexpress.getString("DataSubType"),
                            docSourceName, lexpress.getString("ValueType"), lexpress.get("Value"), lexpress.getString("ValueSubType"), compareToDocSourceName,
                            lexpress.getString("CompareToValueType"), lexpress.get("CompareToValue"), lexpress.getString("CompareToValueSubType"), lexpress.getString("CompareToDataType"),
                            lexpress.getString("CompareToDataSubType"), lexpress.getString("ConditionalOperator"), lexpress.getString("LogicalOperator"),
                            lexpress.getString("ID"));

                    // A Table value naming the action's logicSchema, tested with isempty or
                    // isnotempty, is redirected to "lbdriver".
                    if ("Table".equalsIgnoreCase(lexpress.getString("ValueType")) && StringUtils.equalsIgnoreCase(lexpress.getString("Value"), schemaName)) {
                        if ("isnotempty".equalsIgnoreCase(lexpress.getString("ConditionalOperator")) || "isempty".equalsIgnoreCase(lexpress.getString("ConditionalOperator"))) {
                            lec.setValue("lbdriver");
                        }
                    }

                    // This runs after the check above, so for a data doc source the schema alias
                    // replaces any value set there; a data source without a non-null
                    // logicSchemaAlias is rejected.
                    if ("Table".equalsIgnoreCase(lexpress.getString("ValueType")) && (lexpress.containsKey("docSourceType"))) {

                        String docSourceType = lexpress.getString("docSourceType");
                        lec.setDocSourceType(docSourceType);

                        if ("data".equalsIgnoreCase(docSourceType)) {
                            if (!lexpress.containsKey("logicSchemaAlias") || (lexpress.get("logicSchemaAlias") == null)) {
                                throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.MISSING_SCHEMA_ALIAS);
                            }

                            lec.setValue(lexpress.get("logicSchemaAlias"));
                        }
                    }

                    if (((lexpress != null) && "Field".equalsIgnoreCase(lexpress.getString("ValueType")))) {

                        String lhsDocSourceName = lexpress.getString("DocSourceName");

                        // Unlike the mapping at the loop start, a null name stays null here before
                        // the scope lookup.
                        if ((lhsDocSourceName != null) && lhsDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
                            lhsDocSourceName = "lbdriver";
                        }

                        final LogicBlockDocSourceName conditionalLHSDSN = lbbMain.getDocumentScopeReferences().get(lhsDocSourceName);

                        // For sub and submain doc sources, the parent doc source name is stored on
                        // the expression as the parent subtable field name.
                        if ((conditionalLHSDSN != null) && ("sub".equalsIgnoreCase(conditionalLHSDSN.getDocSourceType()) || "submain".equalsIgnoreCase(conditionalLHSDSN.getDocSourceType()))) {
                            lec.setParentSubtableFieldName(conditionalLHSDSN.getParentDocSourceName());
                        }
                    }

                    // The right-hand field is resolved only when CompareToValueType is Field and
                    // the operator is none of the seven listed, such as isempty or istrue; the
                    // parent lookup mirrors the left-hand side.
                    if (((lexpress != null) && !StringUtils.equalsAnyIgnoreCase(lexpress.getString("ConditionalOperator"), "isempty", "isnotempty", "isfalse", "istrue", "iscurrent", "isfirst",
                            "islast")) && "Field".equalsIgnoreCase(lexpress.getString("CompareToValueType"))) {

                        String rhsDocSourceName = lexpress.getString("CompareToDocSourceName");

                        if ((rhsDocSourceName != null) && rhsDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
                            rhsDocSourceName = "lbdriver";
                        }

                        final LogicBlockDocSourceName conditionalRHSDSN = lbbMain.getDocumentScopeReferences().get(rhsDocSourceName);

                        if ((conditionalRHSDSN != null) && StringUtils.equalsAnyIgnoreCase(conditionalRHSDSN.getDocSourceType(), "sub", "submain")) {
                            lec.setCompareToParentSubtableFieldName(conditionalRHSDSN.getParentDocSourceName());
                        }
                    }

                    // Tag each side of the expression as a multi select or single select lookup value.
                    if (LBContractLookupTypes.MULTIPLE.enumValueFrom().equalsIgnoreCase(lexpress.getString("LookupType"))) {
                        // Multi and single tags are checked for each side independently, so one
                        // side can be tagged multi and the other single.
                        lec.tagSideAsMultiSelectValue("lh");
                    }

                    if (LBContractLookupTypes.MULTIPLE.enumValueFrom().equalsIgnoreCase(lexpress.getString("CompareToLookupType"))) {
                        lec.tagSideAsMultiSelectValue("rh");
                    }

                    if (LBContractLookupTypes.SINGLE.enumValueFrom().equalsIgnoreCase(lexpress.getString("LookupType"))) {
                        lec.tagSideAsSingleSelectValue("lh");
                    }

                    if (LBContractLookupTypes.SINGLE.enumValueFrom().equalsIgnoreCase(lexpress.getString("CompareToLookupType"))) {
                        lec.tagSideAsSingleSelectValue("rh");
                    }

                    // The expression is translated and stored before the existence checks below
                    // read its used doc sources, lists and variables.
                    lec.buildTranslatedLogicExpression();
                    processedLogicExpressions.add(lec);

                    // The first doc source name the builder does not know aborts parsing with
                    // DSN_DOESNT_EXIST naming it; the list and variable checks below work the same
                    // way.
                    NwStream.of(lec.getDsnsUsed()).filter(dsn -> !lbbMain.checkIfDsnExists(dsn)).forEach(dsnName -> {
                        throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST, dsnName);
                    });

                    NwStream.of(lec.getListsUsed()).filter(list -> !lbbMain.containsMessageListName(list)).forEach(listName -> {
                        throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.LIST_DOESNT_EXIST, listName);
                    });

                    NwStream.of(lec.getVariablesUsed()).filter(variable -> !lbbMain.isVariableValid(variable)).forEach(variableName -> {
                        throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST, variableName);
                    });
                } else {
                    throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.MISSING_DATA_TYPE);
                }
            }

            final String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");

            final String actionSnippetContents = getActionSnippetContents();

            // Built only after all entries pass, this model carries the child level number, the
            // expressions, the action and debug snippets, the current action number as functionNo,
            // and the table schema name both lowercased and as given.
            model = JtwigModel.newModel().with("childLevelNo", nextLevelNo).with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
                    .with("processedLogicExpressions", processedLogicExpressions).with("actionSnippet", actionSnippetContents).with("debugTrace", debugTraceContents)
                    .with("functionNo", lbbMain.getCurrentActionNumber()).with("bdmname", lbbMain.getTableSchemaName().toLowerCase()).with("bdmName", lbbMain.getTableSchemaName())
                    .with("logicBlockName", lbbMain.getLogicBlockName());

            // The processed action takes the current action number from the builder, so it is
            // created only after all expression checks have passed.
            pla = new LogicBlockProcessedLogicAction("conditional", levelNo, seqNo, parentActionNumber, lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);

            pla.setConditionalExpressions(processedLogicExpressions);
            pla.setLogicActionId(logicActionId);

            boolean complexExpression = false;

            if ((logicActionInstance.getString("complexExpression") != null) && !logicActionInstance.getString("complexExpression").isEmpty()) {
                complexExpression = true;
                expression = logicActionInstance.getString("complexExpression");
            }

            // When complexExpression is set, the tokenizer receives it along with the expressions;
            // otherwise the flag is false and the expression field is passed as it stands.
            conditionalExpression = LogicBlockConditionalExpression.buildTokenizedConditionalExpression(processedLogicExpressions, complexExpression, expression);
            model.with("conditionalExpression", conditionalExpression);

            // The function name is the action number with a fixed prefix; for example, action
            // number 12 gives aaa_12.
            final String functionName = "aaa_" + pla.getActionNumber();
            model.with("functionName", functionName);

            List<String> dsnNames = new ArrayList<>();
            // A HashSet gives no defined iteration order, so the order of dsnNames handed to the
            // template is not fixed by this code.
            HashSet<String> uniqueDSNs = populateUniqueDSNs();

            for (Iterator<String> iter = uniqueDSNs.iterator(); iter.hasNext();) {
                dsnNames.add(iter.next());
            }
            model.with("dsnNames", dsnNames);
        } finally {
            // Child paths are processed one level deeper even when parsing above throws, before
            // that exception propagates.
            processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
        }

        // Read after the child paths are processed, so the model gets the builder's processed
        // actions as they stand at that point.
        model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
        model.with("exitLoopExists", lbbMain.isExitLoopExists());

        model = lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

        // Rendering replaces pla with the builder's result, and happens only when Java source
        // generation is on and this is not an assertion.
        if (!assertAction && generateJavaSourceCode) {
            pla = lbbMain.renderSnippets(pla, model, "br:base_action");
        }
    }

    /**
     * Applies only to Currency entries and throws on the first failing rule, so the rule order
     * decides the error. For example, ValueSubType amount against system zerocurrency raises
     * DATA_SUBTYPE_NOTALLOWED, not VALUE_SUBTYPE_NOTSUPPORTED.
     */
    private static void validateCurrencySubAttributes(Document lexpress) throws NwException {
    
        if (StringUtils.equalsIgnoreCase(lexpress.getString("DataType"), "Currency")) {
            if ("system".equalsIgnoreCase(lexpress.getString("CompareToValueType")) && "zerocurrency".equalsIgnoreCase(lexpress.getString("CompareToValue"))) {
                // Comparing a Currency against zerocurrency is invalid when the
                // value subtype is code or amount.
                String valueSubType = lexpress.get("ValueSubType", "");
                if (StringUtils.equalsAnyIgnoreCase(valueSubType, "code", "amount")) {
                    throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.DATA_SUBTYPE_NOTALLOWED);
                }
            }
    
            // A subtype of amount on either side is rejected for any Currency comparison.
            if (StringUtils.equalsAnyIgnoreCase("amount", lexpress.getString("CompareToValueSubType"), lexpress.getString("ValueSubType"))) {
                throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.VALUE_SUBTYPE_NOTSUPPORTED);
            }
    
            // Each side needs a value subtype whenever it has a data subtype, and the next check
            // requires the reverse, so on each side both must be set or both empty.
            if (StringUtils.isEmpty(lexpress.getString("ValueSubType")) && !StringUtils.isEmpty(lexpress.getString("DataSubType"))
                    || StringUtils.isEmpty(lexpress.getString("CompareToValueSubType")) && !StringUtils.isEmpty(lexpress.getString("CompareToDataSubType"))) {
                throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.MISSING_VALUE_SUB_TYPE);
            }
    
            if ((!StringUtils.isEmpty(lexpress.getString("ValueSubType")) && StringUtils.isEmpty(lexpress.getString("DataSubType")))
                    || (!StringUtils.isEmpty(lexpress.getString("CompareToValueSubType")) && StringUtils.isEmpty(lexpress.getString("CompareToDataSubType")))) {
                throw new NwAppLBADConditionalException(NwAppLBADConditionalException.ErrorCode.MISSING_DATA_SUB_TYPE);
            }
        }
    }

    /**
     * Collects the distinct, non-blank doc source names used on either side of the processed expressions.
     */
    private HashSet<String> populateUniqueDSNs() {
        HashSet<String> uniqueDSNs = new HashSet<String>();

        for (LogicBlockConditionalExpression expr : this.processedLogicExpressions) {
            // Whitespace-only names are skipped, but names are kept untrimmed and compared
            // case-sensitively, so Order and order both appear.
            if ((expr.getDocSourceName() != null) && (!expr.getDocSourceName().trim().isEmpty())) {
                uniqueDSNs.add(expr.getDocSourceName());
            }

            if ((expr.getCompareToDocSourceName() != null) && (!expr.getCompareToDocSourceName().trim().isEmpty())) {
                uniqueDSNs.add(expr.getCompareToDocSourceName());
            }
        }

        return uniqueDSNs;
    }

    public void setIsAssertionAction(boolean isAssertionAction) {
        this.assertAction = isAssertionAction;
    }

    public String getConditionalExpression() {
        return conditionalExpression;
    }

    /**
     * Returns the field itself, so callers share the same list that parsing fills.
     */
    public List<LogicBlockConditionalExpression> getProcessedLogicExpressions() {
        return processedLogicExpressions;
    }

    public String getExpression() {
        return expression;
    }
}
