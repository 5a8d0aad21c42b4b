/*
 * Validates a math-expression leaf action and prepares its template model and processed action for
 * code generation. parseActionSpecific reads the FEEL formula from the action document and checks
 * each referenced document source against the builder. It resolves every variable in the formula
 * from the builder's variable scope and adds field and variable input definitions to the Jtwig
 * model. The private static helpers check that the formula's data items and variables are all
 * covered by those inputs with the expected value types, then pass a typed value map to the FEEL
 * validator. After the output and currency checks, the method fills the processed logic action
 * and, when code generation is on, renders it through the base_action snippet.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBAMathExpressionException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.data.NwDataFieldType;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.exceptions.app.NwAppException;
import net.sysaza.utilities.feel.NwFeelExpressionValidation;
import net.sysaza.utilities.stream.NwStream;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionMathExpression extends LogicBlockActionLeaf {

    /**
     * Passed to every component builder call below, so each field input, variable input and the
     * return value is checked against Number, Currency and Time.
     */
    private final List<String> allowedMathExpressionDataTypes = Arrays.asList("Number", "Currency", "Time");

    public LogicBlockActionMathExpression(
            LogicBlockBuilderMain lbbMain,
            int levelNo,
            int seqNo,
            int parentActionNumber,
            boolean trueFalsePath,
            Document logicActionInstance
    ) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);

        // Set after the super call so this action's snippet key replaces whatever the base
        // constructor left there.
        this.lbSnippetKey = "br:mathexpression";
    }

    @Override
    public void parseActionSpecific() throws NwException {
        // Pseudocode
        // 1. Get FEEL expression and validate
        // 1A. Check if Database Object Name References in expression are valid
        // 2. Check Data Item Inputs if they exist on the Business Document Model and insert them if they have a reference
        // 3. Check Variable Inputs if they exist or not and insert them if they have a reference
        // 4. Validate FEEL expression (every variable must have a reference from Data Item or BDM Object Name Reference)
        // 5. Validate data types of inputs and outputs

        Objects.requireNonNull(lbbMain, "LBBMain is null and can't be null when building find date event criteria.");
        Objects.requireNonNull(logicActionInstance, "Logic action instance is null and can't be null when building find date event criteria.");

        // -- Step 1: Get FEEL expression and check if the expression is blank
        final Document feelExpressionDoc = logicActionInstance.get("feelExpression", Document.class);

        // A missing feelExpression sub-document is reported separately from an empty formula, so
        // the user can tell the two cases apart.
        if (feelExpressionDoc == null) {
            throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.MISSING_FEEL_EXPRESSION_DOCUMENT);
        }

        final String feelExpression = feelExpressionDoc.getString("ExpressionFormula");

        // isEmpty rejects null and "", but a formula made only of spaces passes this check and is
        // left to the FEEL parsing steps.
        if (StringUtils.isEmpty(feelExpression)) {
            throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.MISSING_EXPRESSION);
        }

        // The keys of the map are the document source names written in the formula. The first name
        // the builder does not know stops parsing with INVALID_DSN, so later unknown names are not
        // reported.
        NwStream.of(NwFeelExpressionValidation.getDataItemWithTableNames(feelExpression).keySet()).filter(dsn -> !lbbMain.checkIfDsnExists(dsn)).forEach(dsn -> {
            throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.INVALID_DSN, dsn);
        });

        JtwigModel model = JtwigModel.newModel();
        model.with("feelExpression", feelExpression);

        // Variable names come from the raw formula, before any summation rewrite;
        // validateFeelExpression later checks the rewritten formula's names against the
        // definitions collected here.
        final Set<String> setOfVariables = NwFeelExpressionValidation.getVariableNames(feelExpression);

        final List<LogicBlockActionVariableDefinition> variableInputComponents = new ArrayList<>(setOfVariables.size());

        // Each name must already be in scope, meaning an earlier action put it there; otherwise
        // generation stops with VARIABLE_DOESNT_EXIST naming that variable.
        for (String variable : setOfVariables) {
            final LogicBlockActionVariableDefinition logicBlockActionVariableDefinition = lbbMain.getVariableScopeReference(variable);
            if (logicBlockActionVariableDefinition == null) {
                throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST, variable);
            }

            // The input list holds the result of
            // copyLogicBlockVariableComponentFromExistingVariable rather than the scope entry
            // returned above.
            final LogicBlockActionVariableDefinition newLbcVar = copyLogicBlockVariableComponentFromExistingVariable(logicBlockActionVariableDefinition);
            variableInputComponents.add(newLbcVar);
        }

        // Variable inputs go into the model under "variableInputs", tagged with the current action
        // number. Their data types are limited to the allowed list in the field.
        createLogicBlockComponentListForSnippetsWithLBAVD(model, variableInputComponents, "variableInputs", this.allowedMathExpressionDataTypes, "i", lbbMain.getCurrentActionNumber());

        final List<Document> fieldInputs = logicActionInstance.getList("fieldInputs", Document.class);

        // Field inputs are built straight from the action document's fieldInputs entries, and the
        // returned definitions are kept for validation and for the processed action.
        final List<LogicBlockActionVariableDefinition> fieldInputComponents = createLogicBlockComponentListForSnippetsWithDocuments(model, fieldInputs, "fieldInputs", this.allowedMathExpressionDataTypes, "i", lbbMain.getCurrentActionNumber());

        // -- Step 3: Validate expression inputs
        validateFeelExpression(feelExpression, fieldInputComponents, variableInputComponents);

        // Only the first output document is used; any further entries in the list are ignored.
        final List<Document> outputList = logicActionInstance.getList("output", Document.class);

        // -- Step 4: Add return value instance to logic block action component list
        if ((outputList == null) || (outputList.isEmpty())) {
            throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.MISSING_EXPRESSION_OUTPUT);
        }

        final Document outputDoc = outputList.get(0);
        // The return value is added to the model as "returnValue" under the same data-type limit
        // as the inputs.
        final LogicBlockActionVariableDefinition outputComponent = createLogicBlockComponentForSnippets(model, outputDoc, "returnValue", this.allowedMathExpressionDataTypes, lbbMain.getCurrentActionNumber());
        // As a leaf's outputs, a new variable goes into scope for the actions after this one.
        if (outputComponent.isNewVariable()) {
            lbbMain.addVariableScopeReference(outputComponent);
        }

        // -- Step 5: Validate datatypes
        // If Output is Currency, then the inputs must have at least one record with currency datatype
        if (StringUtils.equalsIgnoreCase(outputComponent.getDataType(), "Currency")) {
            // Fields and variables are searched together. For example, a Currency output with a
            // Number field input and a Time variable input finds no Currency entry and fails with
            // MISSING_CURRENCY_INPUT.
            final List<LogicBlockActionVariableDefinition> allInputs = new ArrayList<>(fieldInputComponents);
            allInputs.addAll(variableInputComponents);

            boolean hasCurrencyInput = false;
            for (final LogicBlockActionVariableDefinition input : allInputs) {
                if (StringUtils.equalsIgnoreCase(input.getDataType(), "Currency")) {
                    hasCurrencyInput = true;
                    break;
                }
            }

            if (!hasCurrencyInput) {
                throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.MISSING_CURRENCY_INPUT);
            }
        }

        // -- Step 6: Validation completed, now create a Processed Logic Action item
        this.pla = new LogicBlockProcessedLogicAction("leaf", this.levelNo, this.seqNo, this.parentActionNumber, lbbMain.getCurrentActionNumber(), this.trueFalsePath, this.logicActionInstance, this.guid);

        // Definitions are stored in the order fields, then variables, then the output, and this is
        // the list the processed action carries.
        final List<LogicBlockActionVariableDefinition> allVariableDefinitions = new ArrayList<>(fieldInputComponents);
        allVariableDefinitions.addAll(variableInputComponents);
        allVariableDefinitions.add(outputComponent);

        this.pla.setVariableDefinitions(allVariableDefinitions);
        this.pla.setLogicActionId(this.logicActionId);

        // -- Leaf nodes use the debugtrace and base_action snippets
        final String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");

        final String actionSnippetContents = getActionSnippetContents();
        // The generated function name joins "aaa_" with the processed action's number, so action 7
        // yields "aaa_7".
        final String functionName = "aaa_" + this.pla.getActionNumber();

        model.with("functionName", functionName)
                .with("functionNo", lbbMain.getCurrentActionNumber())
                .with("processedLogicActions", lbbMain.getProcessedLogicActions())
                .with("logicActionSubType", this.logicActionInstance.getString("logicActionSubType"))
                .with("actionSnippet", actionSnippetContents)
                .with("docSourceName", this.pla.getDocSourceName())
                .with("tableSchema", this.pla.getTableSchema())
                .with("debugTrace", debugTraceContents)
                .with("logicBlockName", lbbMain.getLogicBlockName())
                .with("bdmName", lbbMain.getTableSchemaName())
                .with("exitLoopExists", lbbMain.isExitLoopExists());


        // -- Add information for reverse engineer java classes
        model = lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

        // When code generation is off, pla keeps its definitions and id but the base_action
        // snippet is never rendered.
        if (this.generateJavaSourceCode) {
            // -- Generate code now.
            this.pla = lbbMain.renderSnippets(this.pla, model, "br:base_action");
        }
    }

    /**
     * The formula first goes through the custom summation rewrite, and every later check reads the
     * rewritten text. The check fails with FIELD_INPUTS_MISMATCH if the formula names a data item
     * that is not among the field inputs, and with VARIABLE_INPUTS_MISMATCH if it names a variable
     * without a definition. Extra inputs that the formula never uses do not fail either check.
     */
    private static void validateFeelExpression(@NonNull final String feelExpression, @NonNull final List<LogicBlockActionVariableDefinition> fieldComponents, @NonNull final List<LogicBlockActionVariableDefinition> variableComponents) throws NwAppException {
        final String processedFeelExpression = NwFeelExpressionValidation.replaceCustomSummationFunction(feelExpression);
        final Map<String, NwDataFieldType> fieldDataTypes = getFieldDataTypes(fieldComponents);

        if (!fieldDataTypes.keySet().containsAll(NwFeelExpressionValidation.getDataItemNames(processedFeelExpression))) {
            throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.FIELD_INPUTS_MISMATCH);
        }

        final Map<String, NwDataFieldType> variableDataTypes = getVariableDataTypes(variableComponents);
        if (!variableDataTypes.keySet().containsAll(NwFeelExpressionValidation.getVariableNames(processedFeelExpression))) {
            throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.VARIABLE_INPUTS_MISMATCH);
        }

        // Validate Feel Expressions
        final Map<String, Object> feelVariableMapping = NwFeelExpressionValidation.buildFeelValueMapWithDataTypes(processedFeelExpression, fieldDataTypes, variableDataTypes, NwFeelExpressionValidation.ExpressionType.MATH);
        NwFeelExpressionValidation.validateFeelExpression(processedFeelExpression, NwFeelExpressionValidation.ExpressionType.MATH, feelVariableMapping);
    }

    /**
     * Maps each variable name to its data field type. Every entry must have value type "variable",
     * in any case, or INVALID_VALUE_TYPE is thrown naming the entry, the expected type and the
     * actual type. An empty list gives an empty map, and when two entries share a name the later
     * one's type is kept.
     */
    private static Map<String, NwDataFieldType> getVariableDataTypes(@NonNull final List<LogicBlockActionVariableDefinition> variableComponents) throws NwAppLBAMathExpressionException {
        final Map<String, NwDataFieldType> variableDataTypes = new HashMap<>(variableComponents.size());
        for (final LogicBlockActionVariableDefinition component : variableComponents) {
            if (StringUtils.equalsIgnoreCase(component.getValueType(), "variable")) {
                variableDataTypes.put(component.getName(), NwDataFieldType.valueOfDataTypeName(component.getDataType()));
            } else {
                throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.INVALID_VALUE_TYPE, component.getName(), "variable", component.getValueType());
            }
        }
        return variableDataTypes;
    }

    /**
     * Same as getVariableDataTypes, but every entry must have value type "field". Any entry with
     * another value type stops the whole build with INVALID_VALUE_TYPE.
     */
    private static Map<String, NwDataFieldType> getFieldDataTypes(@NonNull final List<LogicBlockActionVariableDefinition> fieldComponents) throws NwAppLBAMathExpressionException {
        final Map<String, NwDataFieldType> fieldDataTypes = new HashMap<>(fieldComponents.size());
        for (final LogicBlockActionVariableDefinition component : fieldComponents) {
            if (StringUtils.equalsIgnoreCase(component.getValueType(), "field")) {
                fieldDataTypes.put(component.getName(), NwDataFieldType.valueOfDataTypeName(component.getDataType()));
            } else {
                throw new NwAppLBAMathExpressionException(NwAppLBAMathExpressionException.ErrorCode.INVALID_VALUE_TYPE, component.getName(), "field", component.getValueType());
            }
        }
        return fieldDataTypes;
    }
}
