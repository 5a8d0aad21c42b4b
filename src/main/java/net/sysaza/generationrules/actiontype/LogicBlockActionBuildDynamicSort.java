/*
 * Converts the action document into a BuildDynamicSort contract, validates it through the shared
 * ActionValidationVisitor, and passes the action JSON to the generic "br:executableaction"
 * snippet.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.BuildDynamicSort;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionBuildDynamicSort extends LogicBlockActionLeaf {

    public LogicBlockActionBuildDynamicSort(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
            int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);

        lbSnippetKey = "br:executableaction";
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {
        final var dynamicSort = NwDataUtils.documentToObject(BuildDynamicSort.class,
                logicActionInstance);
        // accept selects the validator for this contract, which then checks the object against
        // lbbMain.
        dynamicSort.accept(ActionValidationVisitor.getInstance()).validate(lbbMain, dynamicSort);

        // The JSON is added to the model only after the validate call has returned.
        model.with("actionJSON", getActionJSONForModel());
    }
}
