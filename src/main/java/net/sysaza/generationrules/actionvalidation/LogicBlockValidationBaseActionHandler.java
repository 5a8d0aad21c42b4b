/*
 * Contract for validating one kind of logic action: validate returns a list of errors found in an
 * instance, checked against the action's validation rules, and getId names the action.
 */
package net.sysaza.generationrules.actionvalidation;

import java.util.List;
import java.util.Locale;

import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public interface LogicBlockValidationBaseActionHandler {
	
	public List<LogicBlockValidationError> validate(Document logicActionValidation,Document logicInstance,
			int functionNo, String logicActionDisplayName, Locale locale) throws NwException;
	
	public String getId();
}
