/*
 * Builds an assertion action by handing condition parsing to a LogicBlockActionDriverConditional
 * created from the same position and action document. It then copies that object's results into
 * the JTwig model and into this action's pla. Next, each processed expression whose value side, or
 * compare-to side, has a componentized value type and data type gets a snippet component created
 * under the current action number. The driver conditional must be configured and parsed before any
 * of its getters are read.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockConditionalExpression;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionAssert extends LogicBlockActionLeaf {
    /**
     * Declare Constructor - <br>
     * ORDER is important. super must be declared first<br>
     * -- initialize and validate values + set remaining logic actions<br>
     * -- parse specific
     *
     * @throws NwException
     */
    LogicBlockActionAssert(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
	    boolean trueFalsePath, Document logicActionInstance)
	    throws NwException {
	super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    /**
     * Parse Assert Specific Attributes<br>
     * -- Validation and initialization at the Sub Method Level<br>
     * -- Assign Sub Object Values to Model
     *
     * @param model Model parameter for JTwig
     * @throws NwException 
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {
	// The delegate shares this action's level, sequence, parent number, path flag and document, so
	// it parses exactly the same conditions.
	LogicBlockActionDriverConditional driverConditionalAction =
	    new LogicBlockActionDriverConditional(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	
	// Both flags are set before parseActionSpecific, so the delegate parses with assertion mode
	// and the source-generation setting already in place.
	driverConditionalAction.setIsAssertionAction(true);
	driverConditionalAction.setGenerateJavaSourceCode(generateJavaSourceCode);

	driverConditionalAction.parseActionSpecific();

	String conditionalExpression = driverConditionalAction.getConditionalExpression();
	model.with("conditionalExpression", conditionalExpression);
	List<LogicBlockConditionalExpression> processedLogicExpressions =
	    driverConditionalAction.getProcessedLogicExpressions();
	// The same list object goes to the pla and to the model, so both see identical expression
	// instances.
	pla.setConditionalExpressions(processedLogicExpressions);
	
	model.with("processedLogicExpressions", processedLogicExpressions);
	
	String expression = driverConditionalAction.getExpression();
	model.with("expression", expression);
	model.with("assertionAction", true);	// Boolean On for control structures on Assert
	
	// Translate any Value and CompareTo (for Comparator) components into field var names + Snippets
        int actionNumber = lbbMain.getCurrentActionNumber();
	// actionNumber is read once before the loop, so every component created here carries the same
	// action number.
	for (LogicBlockConditionalExpression processedExpression : processedLogicExpressions) {
            // Both lookups are null-checked below, so a null result just means no component is
            // created for this side.
            ValueType valueType = ValueType.enumValueOf(processedExpression.getValueType());
	    LBContractDataTypes dataType = LBContractDataTypes.enumValueOf(processedExpression.getDataType());
	    
	    // Both conditions must hold. For example, a value type in COMPONENTIZED_VALUE_TYPES paired
	    // with a data type outside COMPONENTIZED_DATA_TYPES creates nothing.
	    if (valueType != null && LogicBlockActionVariableDefinition.COMPONENTIZED_VALUE_TYPES.contains(valueType) &&
		dataType != null && LogicBlockActionVariableDefinition.COMPONENTIZED_DATA_TYPES.contains(dataType)) {
		LogicBlockActionVariableDefinition expressionComponent = processedExpression.getLBAVD();
		// Only the variable definition and action number are supplied; the other three arguments
		// are passed as null.
		createLogicBlockComponentForSnippets(null, expressionComponent, null, null, actionNumber);
	    }

	    // isNoneEmpty requires both compare-to strings to be non-null and non-empty, so an
	    // expression with no comparison operand, or with only one of the two types set, skips this
	    // block.
	    if (StringUtils.isNoneEmpty(processedExpression.getCompareToValueType(), processedExpression.getCompareToDataType())) {
		ValueType compareToValueType =
		    ValueType.enumValueOf(processedExpression.getCompareToValueType());
		LBContractDataTypes compareToDataType =
		    LBContractDataTypes.enumValueOf(processedExpression.getCompareToDataType());

		if (compareToValueType != null && LogicBlockActionVariableDefinition.COMPONENTIZED_VALUE_TYPES.contains(compareToValueType) && 
		    compareToDataType != null && LogicBlockActionVariableDefinition.COMPONENTIZED_DATA_TYPES.contains(compareToDataType)) {
		    // The compare-to side uses its own LBAVD, separate from the value side, so one
		    // expression can add up to two components.
		    LogicBlockActionVariableDefinition expressionCompareToComponent = processedExpression.getCompareToLBAVD();
		    createLogicBlockComponentForSnippets(null, expressionCompareToComponent, null, null, actionNumber);
		}
	    }
	}
    }
}
