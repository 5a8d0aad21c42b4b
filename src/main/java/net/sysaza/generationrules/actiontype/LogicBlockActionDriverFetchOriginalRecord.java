/*
 * Generates the code for an action that reads a record from an existing document source name and
 * publishes it under a new, read-only one. The input name must already be in scope and the output
 * name must not be. The output name is registered in the builder's scope references before a
 * "query" processed action is created, and a Jtwig model is filled with snippets, names and
 * narrowed fields. A finally block makes the true and false child paths run even when validation
 * throws. After that the model gets the processed actions list and debug info, and the base_action
 * snippet is rendered only when source generation is on.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Action driver classed as NON_LEAF, so it has true and false child paths that are processed after
 * its own parsing.
 */
public class LogicBlockActionDriverFetchOriginalRecord extends LogicBlockActionTypeBase {
    /**
     * Set during parsing from the instance's "inputDocSourceName" and passed to the template as
     * inputDocSourceName.
     */
    private String inputDocSourceName;
    /**
     * Set during parsing from the instance's "DocSourceName", which is also the name registered as
     * the new read-only source.
     */
    private String outputDocSourceName;

    /**
     * Uses the fixed snippet key "br:fetch_original_record" instead of reading one from the
     * instance document.
     */
    public LogicBlockActionDriverFetchOriginalRecord(final LogicBlockBuilderMain lbbMain,
                                                     final int levelNo,
                                                     final int seqNo,
                                                     final int parentActionNumber,
                                                     final boolean trueFalsePath,
                                                     final Document logicActionInstance) throws NwException {
        super(
                lbbMain,
                levelNo,
                seqNo,
                parentActionNumber,
                trueFalsePath,
                logicActionInstance,
                LogicBlockActionClassification.NON_LEAF);
        this.lbSnippetKey = "br:fetch_original_record";
    }

    @Override
    public void parseActionSpecific() throws NwException {
        JtwigModel model = JtwigModel.newModel(); // Create empty jtwig model. Populate with data needed for processing
        try {
            // The source to read from must already be registered by an earlier action; otherwise
            // generation stops with DSN_DOESNT_EXIST.
            if (!lbbMain.checkIfDsnExists(logicActionInstance.getString("inputDocSourceName"))) {
                throw new NwAppLBGenerationException(
                        NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST,
                        logicActionInstance.getString("inputDocSourceName")
                );
            }

            // Map logicSchema to TableSchema
            if (logicActionInstance.getString("logicSchema") != null) {
                // Runs before TableSchema is read for the new doc source name and the processed
                // action, so a given logicSchema overrides any existing TableSchema value; when
                // logicSchema is null, TableSchema is left as it was.
                logicActionInstance.put("TableSchema", logicActionInstance.getString("logicSchema"));
            }

            // Build BuildSelectFields sub-action
            String selectFieldsSnippet = lbbMain.addSnippetToModel("br:buildselectfields");
            model.with("buildSelectFields", selectFieldsSnippet);

            // Built before the existence check but registered only after it passes, so a rejected
            // name leaves the scope references unchanged.
            LogicBlockDocSourceName tOutputDocSourceName = new LogicBlockDocSourceName(logicActionInstance.getString("TableSchema")
                    , "default"
                    , false
                    , logicActionInstance.getString("DocSourceName"));

            // The output name must be new: reusing a name already in scope throws
            // DSN_ALREADY_EXISTS and stops two actions from binding the same name.
            if (lbbMain.checkIfDsnExists(logicActionInstance.getString("DocSourceName"))) {
                throw new NwAppLBGenerationException(
                        NwAppLBGenerationException.ErrorCode.DSN_ALREADY_EXISTS,
                        logicActionInstance.getString("DocSourceName"));
            }
            lbbMain.getDocumentScopeReferences().put(logicActionInstance.getString("DocSourceName"), tOutputDocSourceName);
            // The read-only flag is set on the same object that was just registered.
            tOutputDocSourceName.setIsReadOnly(true);

            pla = new LogicBlockProcessedLogicAction("query"
                    , levelNo
                    , seqNo
                    , parentActionNumber
                    , lbbMain.getCurrentActionNumber()
                    , trueFalsePath
                    , logicActionInstance
                    , guid); // Create new ProcessedLogicAction (PLA) object to receive results of building this action

            setInputDocSourceName(logicActionInstance.getString("inputDocSourceName"));
            setOutputDocSourceName(logicActionInstance.getString("DocSourceName"));
            pla.setTableSchema(logicActionInstance.getString("TableSchema"));
            pla.setLogicActionId(logicActionId);
            pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));


            String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
            String actionSnippetContents = getActionSnippetContents();
            // Name of the generated function is derived from the action number, e.g. action number
            // 7 gives "aaa_7".
            String functionName = "aaa_" + pla.getActionNumber();

            model.with("functionName", functionName)
                    .with("childLevelNo", nextLevelNo)
                    .with("functionNo", lbbMain.getCurrentActionNumber())
                    .with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
                    .with("actionSnippet", actionSnippetContents)
                    .with("inputDocSourceName", getInputDocSourceName())
                    .with("outputDocSourceName", getOutputDocSourceName())
                    .with("tableSchema", pla.getTableSchema())
                    .with("debugTrace", debugTraceContents)
                    .with("logicBlockName", lbbMain.getLogicBlockName())
                    .with("bdmName", lbbMain.getTableSchemaName())
                    .with("bdmname", lbbMain.getTableSchemaName().toLowerCase())
                    .with("autoNarrowedFields", processSelectedFields(lbbMain.getLbFieldsUsed().get(pla.getDocSourceName())));
            List<String> dsnNames = new ArrayList<>();
            HashSet<String> uniqueDSNs = new HashSet<>();

            Iterator<String> iter = uniqueDSNs.iterator();
            while (iter.hasNext()) {
                dsnNames.add(iter.next());
            }
            model.with("dsnNames", dsnNames);

        } finally {
            // Runs on both success and failure, so child paths are processed before any exception
            // from the try block propagates.
            processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());  // Ensures True & False paths are processed
        }

        // Read after the child paths have been processed.
        model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
        model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
        // When source generation is off, the model is built but nothing is rendered and pla keeps
        // the unrendered action.
        if (generateJavaSourceCode) {
            pla = lbbMain.renderSnippets(pla, model, "br:base_action"); // Render base snippet
        }
    }

    public String getInputDocSourceName() {
        return inputDocSourceName;
    }

    public void setInputDocSourceName(String inputDocSourceName) {
        this.inputDocSourceName = inputDocSourceName;
    }

    public String getOutputDocSourceName() {
        return outputDocSourceName;
    }

    public void setOutputDocSourceName(String outputDocSourceName) {
        this.outputDocSourceName = outputDocSourceName;
    }
}
