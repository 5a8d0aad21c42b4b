/*
 * Generates a create-message action through the executable-action snippet. Parsing validates the
 * instance with ActionValidator and then adds the action JSON to the template model.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionCreateMessage extends LogicBlockActionLeaf {

  protected LogicBlockActionCreateMessage(final LogicBlockBuilderMain lbbMain, final int levelNo,
                                          final int seqNo, final int parentActionNumber,
                                          final boolean trueFalsePath, final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    this.lbSnippetKey = "br:executableaction";
  }

  @Override
  protected void parseLeafLogicAction(JtwigModel model) throws NwException {
    // If validation throws, the template model is never given actionJSON.
    ActionValidator.validate(lbbMain, logicActionInstance);
    model.with("actionJSON", getActionJSONForModel());
  }
}
