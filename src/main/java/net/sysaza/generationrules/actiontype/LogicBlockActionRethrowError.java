/*
 * Builds a rethrow-error action. It uses the "br:executableaction" snippet key, hands the template
 * the action JSON, and then runs ActionValidator on the action document.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionRethrowError extends LogicBlockActionLeaf
{
    LogicBlockActionRethrowError(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                                  int parentActionNumber, boolean trueFalsePath,
                                                  Document logicActionInstance)
        throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
        // This is assigned after the super call returns, so it overwrites any value the parent
        // constructor set.
        lbSnippetKey = "br:executableaction";
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model)
        throws NwException
    {
        // The model is filled before validation, so a validation failure still throws after the
        // JSON entry is in place.
        model.with("actionJSON", getActionJSONForModel());

        // Validate the JSON built
        ActionValidator.validate(this.lbbMain, this.logicActionInstance);
    }

}
