/*
 * Turns a schema lookup action document into a processed logic action and renders it through
 * templates when Java generation is on. parseActionSpecific checks DocSourceName and logicSchema,
 * adds the single-document query import and a select-fields snippet, and registers the source name
 * in the shared scope references if absent. It then requires SchemaLookupTableSchema,
 * SchemaLookupDocSourceName and SchemaLookupField and fills the Jtwig model. After rendering it
 * records the lookup source name on the processed action. Child paths run in a finally block, even
 * when a check throws.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADSchemaLookupException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Class to process a schema lookup action.
 */
public class LogicBlockActionDriverSchemaLookup extends LogicBlockActionTypeBase
{
	public LogicBlockActionDriverSchemaLookup(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, 
			int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException
	{
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);
		super.lbSnippetKey = "br:nonleafqueryschemalookup";
	} // End of construtor

	/**
	 * Method to parse the logic action instance.
	 * 
	 * @throws NwException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void parseActionSpecific() throws NwException
	{
		JtwigModel model = JtwigModel.newModel();
		// Declared outside the try so it can be read after the finally block; any run that reaches
		// that read has assigned it, because every throw in the try leaves the method.
		String schemaLookupDocSourceName;

		try
		{
			if(logicActionInstance.getString("DocSourceName") == null)
			{
				throw new NwAppLBADSchemaLookupException(NwAppLBADSchemaLookupException.ErrorCode.MISSING_DSN);
			}

			if(logicActionInstance.getString("DocSourceName").contains(" "))
			{
				throw new NwAppLBADSchemaLookupException(NwAppLBADSchemaLookupException.ErrorCode.DSN_SPACES);
			}

			if(logicActionInstance.getString("logicSchema") == null)
			{
				throw new NwAppLBADSchemaLookupException(NwAppLBADSchemaLookupException.ErrorCode.MISSING_TBL_SCHEMA);
			}			

			logicActionInstance.put("TableSchema",logicActionInstance.getString("logicSchema"));		

			// Make sure the single document query import is included.
			lbbMain.getSituationalImports().add("singledocquery");

			String selectFieldsSnippet = lbbMain.addSnippetToModel("br:buildselectfields");
			model.with("buildSelectFields", selectFieldsSnippet);

			LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName
			(
				logicActionInstance.getString("TableSchema"),
				"default",
				false,
				logicActionInstance.getString("DocSourceName")
			);

			// Unlike the planner-entities query, an existing entry is left untouched, and a new
			// one gets no first/last or planner flag.
			if(!lbbMain.getDocumentScopeReferences().containsKey(logicActionInstance.getString("DocSourceName")))
				lbbMain.getDocumentScopeReferences().put(logicActionInstance.getString("DocSourceName"), tDocSourceName);			

			// pla is built before the three lookup fields are checked, so a missing field throws
			// with pla already assigned.
			pla = new LogicBlockProcessedLogicAction("schema lookup", levelNo, seqNo, parentActionNumber,
					lbbMain.getCurrentActionNumber(), 
					trueFalsePath, 
					logicActionInstance,
					super.guid);

			pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));
			pla.setTableSchema(logicActionInstance.getString("TableSchema"));
			pla.setLogicActionId(logicActionId);

			// The lookup fields are checked in order: table schema, source name, then field; the
			// first missing one decides the error code.
			String schemaLookupTableSchema = logicActionInstance.getString("SchemaLookupTableSchema");

			if(schemaLookupTableSchema == null)
			{
				throw new NwAppLBADSchemaLookupException(NwAppLBADSchemaLookupException.ErrorCode.SCHEMA_LOOKUP_MISSING_SCHEMA);
			}

			schemaLookupDocSourceName = logicActionInstance.getString("SchemaLookupDocSourceName"); 

			if(schemaLookupDocSourceName == null)
			{
				throw new NwAppLBADSchemaLookupException(NwAppLBADSchemaLookupException.ErrorCode.SCHEMA_LOOKUP_MISSING_DSN);
			}

			String schemaLookupField = logicActionInstance.getString("SchemaLookupField");

			if(schemaLookupField == null)
			{
				throw new NwAppLBADSchemaLookupException(NwAppLBADSchemaLookupException.ErrorCode.SCHEMA_LOOKUP_MISSING_LOOKUP);
			}

			// With table schema Customer, a lookup source of CUSTOMER becomes lbdriver because the
			// match ignores case; this rewritten name is what the model, dsnNames and the parent
			// action receive.
			if(schemaLookupDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName()))
				schemaLookupDocSourceName = "lbdriver";

			String functionName = "aaa_" + Integer.toString(pla.getActionNumber());		

			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String actionSnippetContents = getActionSnippetContents();

			// Set the model.
			model.with("functionName", functionName).with("childLevelNo", this.nextLevelNo).
			with("functionNo", lbbMain.getCurrentActionNumber()).
			with("logicActionSubType", logicActionInstance.getString("logicActionSubType")).
			with("docSourceName", pla.getDocSourceName()).with("tableSchema", pla.getTableSchema()).
			with("actionSnippet", actionSnippetContents).with("debugTrace", debugTraceContents).
			with("schemaLookupTableSchema", schemaLookupTableSchema).with("schemaLookupDocSourceName", 
			schemaLookupDocSourceName).with("schemaLookupField", schemaLookupField).
			with("logicBlockName", lbbMain.getLogicBlockName()).
			with("bdmName", lbbMain.getTableSchemaName()).
			with("bdmname", lbbMain.getTableSchemaName().toLowerCase()).
			with("autoNarrowedFields", processSelectedFields (lbbMain.getLbFieldsUsed().get(pla.getDocSourceName())));
			// Holds one entry, the lookup source, which may be lbdriver.
			List<String> dsnNames = new ArrayList<String>();
			dsnNames.add(schemaLookupDocSourceName);
			model.with("dsnNames",dsnNames);
		}
		finally
		{
			// Runs even when a check above throws.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}

		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists());		

		model = lbbMain.addAdditionalDebugErrorInfo(model,logicActionInstance, pla);

		if(generateJavaSourceCode)
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");


		// Set after rendering, so it goes on the object renderSnippets returned when generation is
		// on, or on the action built above otherwise.
		pla.setParentActionDocSourceName(schemaLookupDocSourceName);		
	}
}
