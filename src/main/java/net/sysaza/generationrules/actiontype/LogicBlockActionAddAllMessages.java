package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionAddAllMessages extends LogicBlockActionLeaf {

    /**
     * Declare Constructor - <br>
     * ORDER is important. super must be declared first<br>
     * -- initialize and validate values + set remaining logic actions<br>
     * -- parse specific
     *
     * @throws NwException
     */
    LogicBlockActionAddAllMessages(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
	    boolean trueFalsePath, Document logicActionInstance)
	    throws NwException {
	super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	// This is assigned after super returns, so it replaces any snippet key the base constructor
	// set.
	lbSnippetKey = "br:executableaction";
    }

    /**
     * Parse Add All Messages Specific Attributes<br>
     * -- Validation and initialization at the Sub Method Level<br>
     * -- Assign Sub Object Values to Model
     *
     * @param model        Model parameter for JTwig
     * @throws NwException
     */
    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {
	// Validation runs first, so an invalid action throws before anything is added to the model.
	ActionValidator.validate(lbbMain, logicActionInstance);

	model.with("actionJSON", this.getActionJSONForModel());
    }

}
