/*
 * Builds the error-list action: it validates DocSourceName, registers a non-database document
 * source on the LBErrorWarningTable schema under that name, records an errorlist processed action,
 * and fills a Jtwig model for the base action snippet. The child true/false paths are processed in
 * a finally block, after which the processed actions, the early-exit flag and debug info are added
 * and the snippet is rendered when Java source generation is on.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQErrorListException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * The LogicBlockActionDriverQueryErrorList class is for Logic Block Query Functions.
 *
 * @see LogicBlockActionTypeBase
 */

public class LogicBlockActionDriverQueryErrorList extends LogicBlockActionTypeBase {
		
	public LogicBlockActionDriverQueryErrorList(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, 
					boolean trueFalsePath, Document logicActionInstance) throws NwException {
		
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.NON_LEAF);
		
		lbSnippetKey = "br:nonleafqueryerrorlist";
	}
	
	@Override
	public void parseActionSpecific() throws NwException {
		
		// If the try block throws, the finally still processes the children and the exception
		// propagates, so the code after it only runs with an assigned model.
		JtwigModel model;
		try {
			String docSourceName = logicActionInstance.getString("DocSourceName");
			if (docSourceName == null) {
				throw new NwAppLBADQErrorListException(NwAppLBADQErrorListException.ErrorCode.MISSING_DSN);
			}
			if (docSourceName.contains(" ")) {
				throw new NwAppLBADQErrorListException(NwAppLBADQErrorListException.ErrorCode.DSN_SPACES);
			}
			
			// A missing DocSourceType becomes "default"; any given value is lowercased, e.g.
			// "Temp" becomes "temp".
			String dsType;
			if (logicActionInstance.getString("DocSourceType") != null) {
				dsType = logicActionInstance.getString("DocSourceType").toLowerCase();
			}
			else {
				dsType = "default";
			}
			
			LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName("LBErrorWarningTable", dsType, "nondb", false, docSourceName);
			// An entry already registered under this name is kept, so the read-only flag below
			// reaches the map only when this call inserted the new entry.
			if (!lbbMain.getDocumentScopeReferences().containsKey(docSourceName)) {
				lbbMain.getDocumentScopeReferences().put(docSourceName, tDocSourceName);
			}
			tDocSourceName.setIsReadOnly(true);
			// Looked up again so the first/last flag is set on whichever entry is mapped, new or
			// existing.
			lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("DocSourceName")).setIsFirstLastExists(true);
			
			pla = new LogicBlockProcessedLogicAction("errorlist", levelNo, seqNo, parentActionNumber, 
							lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
			pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));
			pla.setLogicActionId(logicActionId); 	
			
			// Action number 7, for example, gives the generated function name aaa_7.
			String functionName = "aaa_" + pla.getActionNumber();
			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String actionSnippetContents = getActionSnippetContents();
			
			model = JtwigModel.newModel().with("functionName", functionName).with("childLevelNo", nextLevelNo)
							 .with("functionNo", lbbMain.getCurrentActionNumber()).with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
							 .with("docSourceName", pla.getDocSourceName()).with("tableSchema", pla.getTableSchema())
							 .with("actionSnippet", actionSnippetContents).with("debugTrace", debugTraceContents)
							 .with("bdmName", lbbMain.getTableSchemaName()).with("logicBlockName", lbbMain.getLogicBlockName());
			model.with("dsnNames", null);
		}
		finally {
			// Processes child paths with the next level number whether or not validation failed.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
		
		// Read after the child paths are processed, so the model gets the list as it stands at
		// that point.
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());	
		model.with("exitLoopExists", lbbMain.isExitLoopExists()); // Early exit from for loop
		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
		
		if (generateJavaSourceCode) {
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
		}
	}
}
