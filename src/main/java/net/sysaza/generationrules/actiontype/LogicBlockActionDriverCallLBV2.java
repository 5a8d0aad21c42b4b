/*
 * Generates a leaf action that calls another logic block through the V2 contract. The raw action
 * document is mapped to a CallLogicBlock and validated by the shared visitor, and then the
 * processed action records which block is called. The action JSON goes into the template model,
 * and the action's errorList is registered against the current action number unless all messages
 * are adopted.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallLogicBlock;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverCallLBV2 extends LogicBlockActionLeaf {

    public LogicBlockActionDriverCallLBV2(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
            final Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
        lbSnippetKey = "br:executableaction";
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {

        final CallLogicBlock callLb = NwDataUtils.documentToObject(CallLogicBlock.class, logicActionInstance);
        callLb.accept(ActionValidationVisitor.getInstance()).validate(lbbMain, callLb);

        // The dynamic V2 action has no fixed name, so a label built from the table is stored; for
        // example, table Orders gives "Dynamic Logic Block over Orders".
        if (LogicActionID.CallLogicBlockDynamicV2.equals(callLb.getLogicActionID())) {
            pla.setCalledLogicBlock("Dynamic Logic Block over " + callLb.getLogicBlockTable());
        } else {
            pla.setCalledLogicBlock(callLb.getLogicBlockName());
        }
        model.with("actionJSON", getActionJSONForModel());
        if (!callLb.getAdoptAllMessages()) {
            lbbMain.addMessageListEntry(logicActionInstance.getString("errorList"), lbbMain.getCurrentActionNumber());
        }
    }
}
