/*
 * Checks a rounding action's numeric inputs and its single rounding rule, then fills the Jtwig
 * model used to generate the action. validateInputVariableDefinitions requires every input to be a
 * Number field or variable with a value. parseLeafLogicAction reads the "roundingRule" list from
 * the action document and runs it through validateRoundingRules. It registers the resulting
 * definition with the shared builder and exposes it to the template as "roundingRule".
 * overrideLeafBaseActionModel publishes the inputs as outputVariableDefinitions. Every rejected
 * case throws NwAppLBRoundException with its own error code.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBRoundException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionRound extends LogicBlockActionLeaf {

	public LogicBlockActionRound(@NonNull final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
			@NonNull final Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	/*
	 * validates the provided round rule and injects it to the model
	 */
	@Override
	protected void parseLeafLogicAction(final JtwigModel model) throws NwException {

		// getList returns null when "roundingRule" is absent, and validateRoundingRules turns both
		// null and an empty list into EMPTY_ROUNDING_RULE.
		final LogicBlockActionVariableDefinition roundingRule = validateRoundingRules(logicActionInstance.getList("roundingRule", Document.class));

		roundingRule.getInstanceName();
		
		// The rule definition goes both into the builder's components and into this action's
		// model, so lbbMain sees it as well as the template.
		this.lbbMain.addComponent(roundingRule);		
		
		model.with("roundingRule", roundingRule);
	}

	@Override
	protected void validateInputVariableDefinitions(@NonNull final List<LogicBlockActionVariableDefinition> inputVariableDefinitions) throws NwException {

		// With no inputs there is nothing to round, so the action is rejected before any per-input
		// check runs.
		if (inputVariableDefinitions.isEmpty()) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.NO_NUMERIC_INPUTS);
		}

		for (LogicBlockActionVariableDefinition numericInput : inputVariableDefinitions) {

			final String dataType = numericInput.getDataType();
			// The comparison ignores case, so "number" passes; a null data type fails because
			// equalsIgnoreCase(null, "Number") is false.
			if (!StringUtils.equalsIgnoreCase(numericInput.getDataType(), "Number")) {
				throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.NUMERIC_INPUT_DATATYPE_NOT_NUMBER, dataType);
			}

			final String valueType = numericInput.getValueType();
			// Inputs may not be constants, unlike the rounding rule, which also accepts
			// "constant"; a null value type fails here.
			if (!StringUtils.equalsAnyIgnoreCase(valueType, "field", "variable")) {
				throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.NUMERIC_INPUT_INVALID_VALUETYPE, valueType);
			}

			final String docSourceName = numericInput.getDocSourceName();
			// Only fields need a doc source name; a variable with an empty DocSourceName passes.
			if (StringUtils.equalsIgnoreCase(valueType, "field") && StringUtils.isEmpty(docSourceName)) {
				throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.NUMERIC_INPUT_MISSING_DSN_FOR_FIELD);
			}

			final String value = numericInput.getValue().toString();

			if (StringUtils.isEmpty(value)) {
				throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.NUMERIC_INPUT_MISSING_VALUE);
			}
		}
	}

	@Override
	protected void overrideLeafBaseActionModel(final JtwigModel model, final List<LogicBlockActionVariableDefinition> inputVariableDefinitions) {

		/* outputVariableDefinitions on Round is the same as inputVariableDefinitions */
		model.with("outputVariableDefinitions", inputVariableDefinitions);
	}

	/*
	 * validates and returns a rounding rule definition in the form of
	 * LogicBlockActionVariableDefinition
	 */
	private static LogicBlockActionVariableDefinition validateRoundingRules(final List<Document> roundingRules) throws NwException {

		// Exactly one rule is accepted: a missing or empty list throws EMPTY_ROUNDING_RULE and two
		// or more throw MORE_THAN_ONE_ROUNDING_RULE_SPECIFIED.
		if (roundingRules == null || roundingRules.isEmpty()) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.EMPTY_ROUNDING_RULE);
		}

		if (roundingRules.size() > 1) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.MORE_THAN_ONE_ROUNDING_RULE_SPECIFIED);
		}

		final Document roundingRule = roundingRules.get(0);

		// The rule's value is a rule name such as "round up", so its data type must be Text,
		// ignoring case.
		final String dataType = roundingRule.getString("DataType");
		if (!StringUtils.equalsIgnoreCase(dataType, "Text")) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.ROUNDING_RULE_DATATYPE_NOT_TEXT, dataType);
		}

		final String valueType = roundingRule.getString("ValueType");
		if (!StringUtils.equalsAnyIgnoreCase(valueType, "field", "variable", "constant")) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.ROUNDING_RULE_INVALID_VALUETYPE, valueType);
		}

		final String docSourceName = roundingRule.getString("DocSourceName");
		// Same rule as for inputs: a field with a missing or empty DocSourceName fails, while
		// variables and constants may leave it empty.
		if (StringUtils.equalsIgnoreCase(valueType, "field") && StringUtils.isEmpty(docSourceName)) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.ROUNDING_RULE_MISSING_DSN_FOR_FIELD);
		}

		final String value = roundingRule.getString("Value");
		if (StringUtils.isEmpty(value)) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.ROUNDING_RULE_MISSING_VALUE);
		}

		// Only constants are checked against the five rule names, ignoring case: "Round Up"
		// passes, "ceiling" throws INVALID_ROUNDING_RULE_CONSTANT. Field and variable values only
		// need to be non-empty.
		if (StringUtils.equalsIgnoreCase(valueType, "constant")
				&& !StringUtils.equalsAnyIgnoreCase(value, "round", "half round down", "round up", "round down", "no rounding")) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.INVALID_ROUNDING_RULE_CONSTANT, value);
		}

		final String lookupType = roundingRule.getString("LookupType");
		// The lookup type must equal SINGLE's enum value, ignoring case; a missing LookupType is
		// null and fails.
		if (!StringUtils.equalsIgnoreCase(lookupType, LBContractLookupTypes.SINGLE.enumValueFrom())) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.ROUNDING_RULE_INVALID_LOOKUP_TYPE, lookupType);
		}

		final String lookupName = roundingRule.getString("LookupName");
		if (StringUtils.isEmpty(lookupName)) {
			throw new NwAppLBRoundException(NwAppLBRoundException.ErrorCode.ROUNDING_RULE_MISSING_LOOKUP_NAME);
		}

		// Builds the definition from the checked parts and leaves the unused slots null. The
		// lookup name has no constructor slot here, so it is set right after.
		final LogicBlockActionVariableDefinition roundRuleVarDef = new LogicBlockActionVariableDefinition(1, "i", valueType, value, null, dataType, null, docSourceName,
				null, lookupType, null);
		roundRuleVarDef.setLookupName(lookupName);
		
		return roundRuleVarDef;
	}

}
