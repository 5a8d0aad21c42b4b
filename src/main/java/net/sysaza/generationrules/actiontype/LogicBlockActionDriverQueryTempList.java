/*
 * Builds a processed logic action that queries a temporary list already registered under a source
 * name, and renders it when Java generation is on. parseActionSpecific checks DocSourceName and
 * logicSchema, resolves the scope entry named by tempTableName (DocSourceName by default),
 * requires that entry to carry a temp table name, and marks it as a temp table. The same entry
 * object is then also stored under DocSourceName, so flags set through either name are shared.
 * Child paths run in the finally block, even when a check throws.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQTempListException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverQueryTempList extends LogicBlockActionTypeBase
{
	public LogicBlockActionDriverQueryTempList(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, 
			int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException
	{
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);
		super.lbSnippetKey = "br:nonleafquerytemplist";
	} // End of construtor

	@Override
	public void parseActionSpecific() throws NwException
	{
		JtwigModel model = JtwigModel.newModel();

		try
		{
			if (logicActionInstance.getString("DocSourceName") == null)
			{
				throw new NwAppLBADQTempListException(NwAppLBADQTempListException.ErrorCode.MISSING_DSN);
			}

			if (logicActionInstance.getString("DocSourceName").contains(" "))
			{
				throw new NwAppLBADQTempListException(NwAppLBADQTempListException.ErrorCode.DSN_SPACES);
			}

			if (logicActionInstance.getString("logicSchema") == null)
			{
				throw new NwAppLBADQTempListException(NwAppLBADQTempListException.ErrorCode.MISSING_TBL_SCHEMA);
			}

			logicActionInstance.put("TableSchema", logicActionInstance.getString("logicSchema"));

			// With DocSourceName orders and no tempTableName, the entry looked up below is orders.
			if(logicActionInstance.getString("tempTableName") == null)
				logicActionInstance.put("tempTableName", logicActionInstance.getString("DocSourceName"));

			// The entry must have been registered by an earlier action; this action never creates
			// one.
			if(!lbbMain.getDocumentScopeReferences().containsKey(logicActionInstance.getString("tempTableName")))
				throw new NwAppLBADQTempListException(NwAppLBADQTempListException.ErrorCode.NO_TBL_FOR_NAME, logicActionInstance.getString("tempTableName"));

			LogicBlockDocSourceName lbDSN = lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("tempTableName"));

			// An entry registered without a temp table name is rejected, with the looked-up name
			// passed to the error.
			if(lbDSN.getTempTableName() == null)
				throw new NwAppLBADQTempListException(NwAppLBADQTempListException.ErrorCode.DSN_MISSING_TBL_NAME, logicActionInstance.getString("tempTableName"));

			String tempTableName = lbDSN.getTempTableName();
			boolean isList = lbDSN.isList();
			lbDSN.setTempTable(true);

			// Stores the same object under DocSourceName; when tempTableName differs, both keys
			// point to one entry, and the first/last flag set next applies under both names.
			lbbMain.getDocumentScopeReferences().put(logicActionInstance.getString("DocSourceName"), lbDSN);

			lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("DocSourceName")).setIsFirstLastExists(true);

			processSort(model);
			processLimit(model);

			pla = new LogicBlockProcessedLogicAction("querytemplist", levelNo, seqNo, parentActionNumber,
													 lbbMain.getCurrentActionNumber(), trueFalsePath,
													 logicActionInstance, super.guid);

			pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));
			pla.setTableSchema(logicActionInstance.getString("TableSchema"));

			pla.setLogicActionId(logicActionId);

			String functionName = "aaa_" + Integer.toString(pla.getActionNumber());

			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String actionSnippetContents = getActionSnippetContents();

			// isList and tempTableName come from the scope entry, not from the instance document.
			model.with("functionName", functionName).with("childLevelNo", this.nextLevelNo).
					with("functionNo", lbbMain.getCurrentActionNumber()).
					with("logicActionSubType", logicActionInstance.getString("logicActionSubType")).
					with("docSourceName", pla.getDocSourceName()).with("tableSchema", pla.getTableSchema()).
					with("actionSnippet", actionSnippetContents).with("debugTrace", debugTraceContents).
					with("bdmName", lbbMain.getTableSchemaName()).with("logicBlockName", lbbMain.getLogicBlockName()).
					with("bdmname", lbbMain.getTableSchemaName().toLowerCase()).with("isList", isList).
					with("tempTableName", tempTableName);

			// This action passes null rather than a list under dsnNames.
			model.with("dsnNames", null);
		}
		finally
		{
			// Runs before any exception from the try propagates.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}

		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists());

		model = lbbMain.addAdditionalDebugErrorInfo(model,logicActionInstance, pla);

		// For some administrative functions, Java source code does not need to be produced.
		if(generateJavaSourceCode)
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
	}
}
