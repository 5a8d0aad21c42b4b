/*
 * Handles the math actions by running the inherited input checks and then the output checks
 * against the action's validation rules. It adds no rules of its own and returns both sets of
 * errors in one list.
 */
package net.sysaza.generationrules.actionvalidation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

/**
 * Class responsible for validating math actions (Sum, Minus, Divide, Multiply)
 **/

public class MathActionHandler extends IOValidationHandler{

	private String logicActionId;
	
	MathActionHandler(String logicActionId){
		this.logicActionId = logicActionId;
	}
	
	@Override
	public List<LogicBlockValidationError> validate(Document logicActionValidation, Document logicInstance, int functionNo,
			String logicActionDisplayName, Locale locale) throws NwException {

		List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
		// Input errors come before output errors in the result, and both are always run, so one
		// call can report problems on both sides.
		lbValidationErrors.addAll(validateLogicInstanceInputs(logicActionValidation,logicInstance, logicActionDisplayName,functionNo,locale));
		lbValidationErrors.addAll(validateLogicInstanceOutputs(logicActionValidation, logicInstance, logicActionDisplayName, functionNo,locale));
		return lbValidationErrors;
	}
	
	@Override
	public String getId() {
		return this.logicActionId;
	}

}
