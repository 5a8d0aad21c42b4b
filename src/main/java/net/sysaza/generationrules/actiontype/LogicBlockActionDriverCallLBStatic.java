/*
 * Supplies the static variant of a call-logic-block action. It rejects a dynamic logicBlockToCall
 * document and takes the called block's name from the first updateDelete entry. It places that
 * name and two flags into the Jtwig model and returns the name. When the builder reports a
 * customized block, it also adds the executable-action snippet to the model.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverCallLBStatic extends LogicBlockActionDriverCallLB {

    public LogicBlockActionDriverCallLBStatic(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
            final Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    String processAndReturnLogicBlockName(final JtwigModel model, final List<LogicBlockActionVariableDefinition> inputVariableDefinitions) throws NwAppLBADCallLBException {

        // A logicBlockToCall document marks a dynamic call, which this static driver refuses with
        // DYNAMIC_LB_NAME_IN_LB_STATIC.
        if (logicActionInstance.get("logicBlockToCall", Document.class) != null) {
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.DYNAMIC_LB_NAME_IN_LB_STATIC);
        }

        // Only the first updateDelete entry is read, so the list must exist and hold at least one
        // document; any later entries are ignored.
        final Document updateDeleteElement = logicActionInstance.getList("updateDelete", Document.class).get(0);

        if (updateDeleteElement.getString("callingThisLogicBlock") == null) {
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_UD_CALLING_THIS_LB);
        }

        model.with("callinglogicBlockName", updateDeleteElement.getString("callingThisLogicBlock"));
        // True only when this action's logicActionId equals the TestLogicBlock action ID.
        model.with("isCallPrimaryLogicAction", LogicActionID.TestLogicBlock.getActionID().equals(logicActionId));
        model.with("isCustomizedBlock", lbbMain.isCustomizedBlock());
        return updateDeleteElement.getString("callingThisLogicBlock");
    }

    @Override
    void addSnippets(JtwigModel model) throws NwAppLBGenerationException {
        if (lbbMain.isCustomizedBlock()) {
            String executableActionSnippet = lbbMain.addSnippetToModel("br:executableaction");
            model.with("executableaction", executableActionSnippet);
        }
    }
}
