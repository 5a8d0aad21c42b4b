/*
 * Runs the shared action validator on a log-message action and then puts the action's JSON on the
 * leaf template model; because validation comes first, an invalid action throws before the model
 * is touched.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * LogicBlockActionLogMessage: validates the action and puts its JSON on the model.
 * 
 */
public class LogicBlockActionLogMessage extends LogicBlockActionLeaf {

	LogicBlockActionLogMessage(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
			boolean trueFalsePath, Document logicActionInstance) throws NwException {

		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseLeafLogicAction(JtwigModel model) throws NwException {
		ActionValidator.validate(lbbMain, logicActionInstance);
		model.with("actionJSON", getActionJSONForModel());
	}

}
