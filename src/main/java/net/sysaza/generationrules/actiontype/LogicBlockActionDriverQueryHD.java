/*
 * Builds a queryhd action that queries an HD structure. It checks DocSourceName and logicSchema,
 * copies logicSchema into TableSchema, and registers an HD document source whose structure name
 * falls back to lbdriver. Select fields, query expressions, a disposition filter, sort and limit
 * are then added to one Jtwig model before the processed action is recorded. Child true/false
 * paths run in a finally block, and the base action snippet is rendered afterwards only when Java
 * source generation is on.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQHDException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * The LogicBlockActionDriverQueryHD class is for Logic Block HD Query Functions.
 * <p>
 * Logic action types supported by this function:
 * <ul>
 * <li>queryhd
 * </ul>
 * @see LogicBlockActionTypeBase
 */

public class LogicBlockActionDriverQueryHD extends LogicBlockActionTypeBase {
		
	public LogicBlockActionDriverQueryHD(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, 
					boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,LogicBlockActionClassification.NON_LEAF);
		
		lbSnippetKey = "br:nonleafqueryhd";
	}
	
	@Override
	public void parseActionSpecific() throws NwException{
		
		JtwigModel model = JtwigModel.newModel();
		try {
			if (logicActionInstance.getString("DocSourceName") == null) {
				throw new NwAppLBADQHDException(NwAppLBADQHDException.ErrorCode.MISSING_DSN);
			}
			
			if (logicActionInstance.getString("DocSourceName").contains(" ")) {
				throw new NwAppLBADQHDException(NwAppLBADQHDException.ErrorCode.DSN_SPACES);
			}
			
			if (logicActionInstance.getString("logicSchema") == null) {
				throw new NwAppLBADQHDException(NwAppLBADQHDException.ErrorCode.MISSING_TBL_SCHEMA);
			}
			// TableSchema is written back into the action document so the doc source and processed
			// action below read the same schema value.
			logicActionInstance.put("TableSchema", logicActionInstance.getString("logicSchema"));
			
			if (logicActionInstance.getString("DocSourceName") != null) {
				LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(
						logicActionInstance.getString("TableSchema"), "default", true, 
						logicActionInstance.getString("DocSourceName"));
				tDocSourceName.setIsFirstLastExists(true);
				tDocSourceName.setIsHDStructure(true);
				String hdStructureName = logicActionInstance.getString("HDStructureName");
				// A structure name equal to the logic block's table schema name, ignoring case,
				// means the driver itself, e.g. "customer" against "Customer" becomes lbdriver;
				// null or empty names also become lbdriver.
				if (hdStructureName != null && hdStructureName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
					hdStructureName = "lbdriver";
				}
				if (hdStructureName == null || hdStructureName.isEmpty()) {
					tDocSourceName.setHdStructureName("lbdriver");
				}
				else {
					tDocSourceName.setHdStructureName(hdStructureName);
				}
				// A first registration wins; a repeated name keeps its existing entry and only
				// gets the first/last flag set.
				if (!lbbMain.getDocumentScopeReferences().containsKey(logicActionInstance.getString("DocSourceName"))) {
					lbbMain.getDocumentScopeReferences().put(logicActionInstance.getString("DocSourceName"), tDocSourceName);
				}
				else {
					lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("DocSourceName")).setIsFirstLastExists(true);
				}
			}
			
			lbbMain.getSituationalImports().add("templist");
			
			checkLogicalOperator();
			
			// The select-fields snippet is put in the model before processLogicExpression, which
			// receives the same model.
			String selectFieldsSnippet = lbbMain.addSnippetToModel("br:buildselectfields");
			model.with("buildSelectFields", selectFieldsSnippet);
			List<LogicBlockQueryExpression> processedLogicExpressions = processLogicExpression(model);
			
			// Only a stored Boolean enables fetchCurrentRow; a missing value or any other type,
			// such as the string "true", leaves it false.
			Object fetchCurrentRowObj = logicActionInstance.get("fetchCurrentRow");
			boolean fetchCurrentRow = false;
			if (fetchCurrentRowObj instanceof Boolean) {
				fetchCurrentRow = ((Boolean)fetchCurrentRowObj).booleanValue();
			}
			List<String> dispositionList = getDispositionFilter(fetchCurrentRow);

			// The disposition list is computed first because the sort step receives it.
			processSort(model, dispositionList);
			
			processLimit(model);
			
			// Read again from the document with lbdriver as default, not from the mapped name
			// above; isLBDriver is true only for the hd archetype (ignoring case) when this name
			// is empty or equals the table schema name ignoring case.
			String hdStructureName = logicActionInstance.get("HDStructureName", "lbdriver");
			boolean isLBDriver = false;
			if ("hd".equalsIgnoreCase(lbbMain.getLogicBlockArchetype())) {
				if (hdStructureName == null || hdStructureName.isEmpty() || hdStructureName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
					isLBDriver = true;
				}
			}
				
			pla = new LogicBlockProcessedLogicAction("queryhd", levelNo, seqNo, parentActionNumber, 
							lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
			pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));
			pla.setTableSchema(logicActionInstance.getString("TableSchema"));
			pla.setLogicActionId(logicActionId); 							
			pla.setQueryExpressions(processedLogicExpressions);	
			
			String functionName = "aaa_" + pla.getActionNumber();
			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String actionSnippetContents = getActionSnippetContents();

			// Both TableSchema and tableSchema carry the same value, bdmname is the lowercased
			// table schema name, and autoNarrowedFields comes from the fields recorded as used for
			// this doc source.
			model.with("functionName", functionName).with("childLevelNo", nextLevelNo)
						.with("functionNo", lbbMain.getCurrentActionNumber()).with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
						.with("docSourceName", pla.getDocSourceName()).with("actionSnippet", actionSnippetContents)
						.with("debugTrace", debugTraceContents).with("TableSchema", pla.getTableSchema())
					    .with("tableSchema", pla.getTableSchema())
						.with("logicBlockArchetype", lbbMain.getLogicBlockArchetype())
						.with("fetchCurrentRow", fetchCurrentRow).with("logicBlockName", lbbMain.getLogicBlockName())
						.with("bdmName", lbbMain.getTableSchemaName()).with("hdStructureName", hdStructureName)
						.with("isLBDriver", isLBDriver).with("bdmname", lbbMain.getTableSchemaName().toLowerCase())
						.with("dispositionSet", dispositionList).with("autoNarrowedFields",processSelectedFields(lbbMain.getLbFieldsUsed().get(pla.getDocSourceName())));
		}
		finally {
			// Child paths are processed even when a check above throws.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
		
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists()); // Early exit from for loop
		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
		
		if (generateJavaSourceCode) {
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
		}
	}
	
	/**
	 * Turns the Dispositions sub-document into the disposition names to filter on, in the fixed
	 * order Changed, Unchanged, Created, Removed. No sub-document gives an empty list; a
	 * sub-document with all flags false is an error. Example: Changed and Created true gives
	 * [Changed, Created], which is returned when fetchCurrentRow is false and rejected with
	 * NO_DISPOSITIONS_IF_CURRENT_ROW when it is true.
	 */
	private List<String> getDispositionFilter(boolean fetchCurrentRow) throws NwAppLBADQHDException {
	
		Document dispositionValues = logicActionInstance.get("Dispositions", Document.class);
		List<String> dispositionList = new ArrayList<>();
		if (dispositionValues != null) {
			if (dispositionValues.getBoolean("Changed", false)) {
				dispositionList.add("Changed");
			}
			if (dispositionValues.getBoolean("Unchanged", false)) {
				dispositionList.add("Unchanged");
			}
			if (dispositionValues.getBoolean("Created", false)) {
				dispositionList.add("Created");
			}
			if (dispositionValues.getBoolean("Removed", false)) {
				dispositionList.add("Removed");
			}
			if (dispositionList.isEmpty()) {
				throw new NwAppLBADQHDException(NwAppLBADQHDException.ErrorCode.DISPOSITION_LIST_EMPTY);
			}
			
			// If all dispositions are specified as true, no need to filter, but if fetching current row is included, throw error
			if (STANDARD_DISPOSITION_LIST.equals(dispositionList)) {
				// Returns the same empty list as a missing sub-document; fetchCurrentRow is not
				// checked on this branch.
				dispositionList.clear();
			}
			else if (fetchCurrentRow) {
				throw new NwAppLBADQHDException(NwAppLBADQHDException.ErrorCode.NO_DISPOSITIONS_IF_CURRENT_ROW);
			}
		}
		return dispositionList;
	}
}
