/*
 * Records a comment action as a disabled logic action instead of filling a template model. No
 * snippet key is set, and parseActionSpecific builds only the disabled action from the action's
 * position, the builder's current action number, its id, guid and the instance itself.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockDisabledLogicAction;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public class LogicBlockActionComment extends LogicBlockActionLeaf {

  LogicBlockActionComment(final LogicBlockBuilderMain lbbMain, final int levelNo,
                          final int seqNo, final int parentActionNumber,
                          final boolean trueFalsePath, final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
  }

  @Override public void parseActionSpecific() throws NwException {
    // Build disabledLogicAction for current Comment action
    disabledLogicAction = new LogicBlockDisabledLogicAction.Builder(levelNo, seqNo,
        parentActionNumber, lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionId, guid)
        .setLogicActionInstance(logicActionInstance).build();
  }
}
