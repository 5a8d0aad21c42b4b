/*
 * Validates an execute-endpoint action and prepares its template model. It requires a space-free
 * DocSourceName and a non-empty epCallConfig, then resolves the request source: the driver
 * document, a registered document source, or none, with the table schema of the first two required
 * to equal requestTableSchema ignoring case. The response is registered as a non-database document
 * source under DocSourceName with responseTableSchema, and the endpoint config name and resolved
 * source go into the model. Child paths run in a finally block before the snippet is rendered.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQExecuteEndPointException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * The LogicBlockActionDriverQueryExecuteEndPoint class is for Logic Block EP Action Functions.
 *
 * @see LogicBlockActionTypeBase
 */

public class LogicBlockActionDriverQueryExecuteEndPoint extends LogicBlockActionTypeBase {
		
	public LogicBlockActionDriverQueryExecuteEndPoint(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, 
					boolean trueFalsePath, Document logicActionInstance) throws NwException {
		
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.NON_LEAF);
		
		lbSnippetKey = "br:nonleafqueryexecendpoint";
	}
	
	@Override
	public void parseActionSpecific() throws NwException {
		
		JtwigModel model = JtwigModel.newModel();
		try {
			String docSourceName = logicActionInstance.getString("DocSourceName");
			if (docSourceName == null) {
				throw new NwAppLBADQExecuteEndPointException(NwAppLBADQExecuteEndPointException.ErrorCode.MISSING_DSN);
			}
			if (docSourceName.contains(" ")) {
				throw new NwAppLBADQExecuteEndPointException(NwAppLBADQExecuteEndPointException.ErrorCode.INVALID_DSN);
			}
			
			String dsType;
			if (logicActionInstance.getString("DocSourceType") != null) {
				dsType = logicActionInstance.getString("DocSourceType").toLowerCase();
			}
			else {
				dsType = "default";
			}
			
			// A missing key yields "", so absent and empty config names both raise
			// INVALID_EP_CONFIGNAME.
			String endPointConfigName = logicActionInstance.get("epCallConfig", "");
			if(StringUtils.isEmpty(endPointConfigName)){
				throw new NwAppLBADQExecuteEndPointException(NwAppLBADQExecuteEndPointException.ErrorCode.INVALID_EP_CONFIGNAME);
			}

		
			boolean blnUseDriverDoc = logicActionInstance.getBoolean("blnUseDriverDoc", false); 
			String sourceDocSourceName;
			// With the driver document, the registered lbdriver entry's table schema must match
			// requestTableSchema ignoring case; on a match the marker useDriverDoc is passed on as
			// tempTableName.
			if(blnUseDriverDoc){
				String actualTable = lbbMain.getDocumentScopeReferences().get("lbdriver").getTableSchema();
				if(StringUtils.equalsIgnoreCase(actualTable, logicActionInstance.getString("requestTableSchema"))){
					sourceDocSourceName = "useDriverDoc";
				}else{
					throw new NwAppLBADQExecuteEndPointException(NwAppLBADQExecuteEndPointException.ErrorCode.INVALID_REQ_TBLNAME_DRIVERDOC);
				}
			}else{
				// Otherwise three cases: a registered name must have a matching table schema
				// (registered "Order" against requested "order" passes); an unregistered non-empty
				// name raises DSN_DNE; an empty or missing name leaves no source, so tempTableName
				// is null.
				sourceDocSourceName = logicActionInstance.getString("sourceDocSourceName");
				if(lbbMain.getDocumentScopeReferences().containsKey(sourceDocSourceName)){
					String actualTable = lbbMain.getDocumentScopeReferences().get(sourceDocSourceName).getTableSchema();
					if(!StringUtils.equalsIgnoreCase(actualTable, logicActionInstance.getString("requestTableSchema"))){	
						throw new NwAppLBADQExecuteEndPointException(NwAppLBADQExecuteEndPointException.ErrorCode.INVALID_REQ_TBLNAME_TEMPTBL);
					}
				}else{
					if(!StringUtils.isEmpty(sourceDocSourceName)){
						throw new NwAppLBADQExecuteEndPointException(NwAppLBADQExecuteEndPointException.ErrorCode.DSN_DNE, sourceDocSourceName);
					}
					sourceDocSourceName = null;
				}
			}

			// A missing responseTableSchema falls back to "none".
			String responseTable = logicActionInstance.get("responseTableSchema", "none");
			LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(responseTable, dsType, "nondb", true,docSourceName);
			// An entry already under this name is kept and the new one dropped; either way the
			// mapped entry has its first/last flag set below.
			if (!lbbMain.getDocumentScopeReferences().containsKey(docSourceName)) {
				lbbMain.getDocumentScopeReferences().put(docSourceName, tDocSourceName);
			}
			lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("DocSourceName")).setIsFirstLastExists(true);
			
			// Uses the current action number, which also becomes the function number and, via the
			// aaa_ prefix, the function name.
			pla = new LogicBlockProcessedLogicAction("execendpoint", levelNo, seqNo, parentActionNumber, 
							lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
			pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));
			pla.setLogicActionId(logicActionId); 	
			
			String functionName = "aaa_" + pla.getActionNumber();
			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String actionSnippetContents = getActionSnippetContents();
			
			model = JtwigModel.newModel().with("functionName", functionName).with("childLevelNo", nextLevelNo)
							 .with("functionNo", lbbMain.getCurrentActionNumber()).with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
							 .with("docSourceName", pla.getDocSourceName()).with("tableSchema", pla.getTableSchema())
							 .with("actionSnippet", actionSnippetContents).with("debugTrace", debugTraceContents)
							 .with("bdmName", lbbMain.getTableSchemaName()).with("endPointConfigName", endPointConfigName)
							 .with("tempTableName", sourceDocSourceName)
							 .with("logicBlockName", lbbMain.getLogicBlockName());
		}
		finally {
			// Runs the child paths even when validation throws.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
		
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists()); // Early exit from for loop
		// Returns the model to use from here on, so the result is reassigned.
		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
		
		if (generateJavaSourceCode) {
			// Rendering happens only when Java source generation is on; pla is replaced by the
			// returned action.
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
		}
	}
}
