/*
 * Builds a create-interpolated-message action as a non-leaf type that does all of its own parsing.
 * It validates the instance, creates the processed action record, fills a Jtwig model with the
 * action JSON, debug information, the action snippet and naming values, and renders the base
 * action snippet only when source generation is enabled.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionCreateInterpolatedMessage extends LogicBlockActionTypeBase {

  protected LogicBlockActionCreateInterpolatedMessage(final LogicBlockBuilderMain lbbMain,
      final int levelNo, final int seqNo, final int parentActionNumber,
      final boolean trueFalsePath, final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
        LogicBlockActionClassification.NON_LEAF);
    this.lbSnippetKey = "br:executableaction";
  }

  @Override
  public void parseActionSpecific() throws NwException {
    JtwigModel model = JtwigModel.newModel();
    // Validation runs before the processed action is created, so an invalid instance throws before
    // any record exists.
    ActionValidator.validate(lbbMain, logicActionInstance);
    pla = new LogicBlockProcessedLogicAction("leaf", levelNo, seqNo, parentActionNumber,
        lbbMain.getCurrentActionNumber(),
        trueFalsePath, logicActionInstance, guid);
    pla.setLogicActionId(logicActionId);
    model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
    model.with("actionJSON", getActionJSONForModel());
    // The builder's returned model replaces the local one, so every key added after this point
    // goes onto the augmented model.
    model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
    String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");

    String actionSnippetContents = getActionSnippetContents();

    // The function name comes from the processed action's number; for example, action 7 gives
    // aaa_7.
    String functionName = "aaa_" + pla.getActionNumber();

    model.with("functionName", functionName).
        with("childLevelNo", nextLevelNo).
        with("functionNo", lbbMain.getCurrentActionNumber()).
        with("logicActionSubType", logicActionInstance.getString("logicActionSubType")).
        with("actionSnippet", actionSnippetContents).
        with("debugTrace", debugTraceContents).
        with("logicBlockName", lbbMain.getLogicBlockName());

    // When generation is off, pla stays as the unrendered record built above.
    if (generateJavaSourceCode) {
      pla = lbbMain.renderSnippets(pla, model, "br:base_action");
    }
  }
}
