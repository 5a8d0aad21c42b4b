/*
 * Generates a clear-message action through the shared executable-action snippet, with no checks of
 * its own; parsing only puts the action's JSON into the template model.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionClearMessage extends LogicBlockActionLeaf {
 LogicBlockActionClearMessage(final LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
        int parentActionNumber,
        boolean trueFalsePath, final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    // This snippet key is also used by the create-message actions, so the action JSON is what sets
    // this action apart in the output.
    this.lbSnippetKey = "br:executableaction";
  }

  @Override
  protected void parseLeafLogicAction(JtwigModel model) throws NwException {
    model.with("actionJSON", getActionJSONForModel());
  }
}
