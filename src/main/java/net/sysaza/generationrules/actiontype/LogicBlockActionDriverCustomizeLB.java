/*
 * Handles a customize-block action. It creates the processed action and its template model first,
 * then requires a customizeId made only of word characters. It stores that ID with any docSources
 * and variables inputs, and processes the child paths with the builder's customized-block flag
 * set. The flag is cleared in a finally block, and the base action snippet is rendered only after
 * the children complete without error.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADCustomizeLBException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Non-leaf driver that validates and records a customize ID with its optional doc source and
 * variable inputs. Its child actions are processed as a customized block once the ID is valid.
 */
public class LogicBlockActionDriverCustomizeLB extends LogicBlockActionTypeBase {

    /**
     * Matches one or more letters, digits or underscores over the whole string; for example,
     * order_check1 passes while order-check fails.
     */
    private static final String NO_SPACES_AND_NO_SPECIAL_CHARS_REGEX = "^\\w+$";

    public LogicBlockActionDriverCustomizeLB(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
            final Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.NON_LEAF);
        lbSnippetKey = "br:nonleafcustomizelb";
    }

    @Override
    public void parseActionSpecific() throws NwException {

        JtwigModel model;
        try {

            pla = new LogicBlockProcessedLogicAction("customizelb", levelNo, seqNo, parentActionNumber, lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
            pla.setLogicActionId(logicActionId);

            final String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
            final String actionSnippetContents = getActionSnippetContents();

            model = JtwigModel.newModel().with("childLevelNo", nextLevelNo)
                    .with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
                    .with("actionSnippet", actionSnippetContents).with("functionNo", lbbMain.getCurrentActionNumber()).with("debugTrace", debugTraceContents)
                    .with("bdmname", lbbMain.getTableSchemaName().toLowerCase()).with("bdmName", lbbMain.getTableSchemaName()).with("logicBlockName", lbbMain.getLogicBlockName());

            final String functionName = "aaa_" + pla.getActionNumber();
            model.with("functionName", functionName);

            model = lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

            String customizeLBId = logicActionInstance.getString("customizeId");

            // A null or empty ID gets its own MISSING_ID_FIELD error before the pattern check,
            // which would also reject it.
            if ((customizeLBId == null) || (customizeLBId.length() == 0)) {
                throw new NwAppLBADCustomizeLBException(NwAppLBADCustomizeLBException.ErrorCode.MISSING_ID_FIELD);
            }

            if (!customizeLBId.matches(NO_SPACES_AND_NO_SPECIAL_CHARS_REGEX)) {
                throw new NwAppLBADCustomizeLBException(NwAppLBADCustomizeLBException.ErrorCode.INVALID_ID_FIELD, customizeLBId);
            }

            pla.setCustomizeLBId(customizeLBId);
            Document customizeInputs = logicActionInstance.get("customizeInputs", Document.class);

            if (customizeInputs != null) {
                // Both input groups are optional and set independently; each must be a nested
                // document when present.
                if (customizeInputs.get("docSources") != null) {
                    Document dsnInputs = customizeInputs.get("docSources", Document.class);
                    pla.setCustomizeDSNs(dsnInputs);
                }

                if (customizeInputs.get("variables") != null) {
                    Document variableInputs = customizeInputs.get("variables", Document.class);
                    pla.setCustomizeVariables(variableInputs);
                }
            }

            // Child actions are processed as part of a customized block, only once its ID is valid.
            lbbMain.setCustomizedBlock(true);

            // Within this driver the customized-block flag is true only while this call processes
            // the children.
            processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
        } finally {
            // Runs on every exit, so the flag is false afterward even if ID validation or child
            // processing throws; any value it held before this action is not restored.
            lbbMain.setCustomizedBlock(false);
        }

        // Reached only when the try completes, so model is always assigned here.
        model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
        model.with("exitLoopExists", lbbMain.isExitLoopExists());

        // Rendering replaces pla with the builder's result only when Java source generation is on.
        if (generateJavaSourceCode) {
            pla = lbbMain.renderSnippets(pla, model, "br:base_action");
        }
    }
}
