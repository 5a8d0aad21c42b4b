/*
 * Validates message-style actions such as SetError and SetWarning using only the inherited input
 * checks, and returns that list unchanged.
 */
package net.sysaza.generationrules.actionvalidation;

import java.util.List;
import java.util.Locale;

import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public class MessageActionHandler extends IOValidationHandler {

	private String logicActionId;
	
	/**
	 * The constructor is package-private, so only classes in this package can create handlers,
	 * such as the static map and subclasses.
	 */
	MessageActionHandler(String logicActionId){
		this.logicActionId = logicActionId;
	}
	
	@Override
	public List<LogicBlockValidationError> validate(Document logicActionValidation, Document logicInstance, int functionNo,
			String logicActionDisplayName, Locale locale) throws NwException {
		
		return validateLogicInstanceInputs(logicActionValidation,logicInstance,logicActionDisplayName,functionNo, locale);
	}

	@Override
	public String getId() {
		return this.logicActionId;
	}

}
