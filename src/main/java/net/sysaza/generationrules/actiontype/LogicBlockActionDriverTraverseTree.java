/*
 * Validates a tree-traversal action document and builds the template model that generates its
 * non-leaf function. The constructor fixes the snippet key and the NON_LEAF classification.
 * parseActionSpecific first checks that logicSchema and DocSourceName are present and registers
 * the DocSourceName in the builder's scope map. It then turns each logicInstanceInputs entry into
 * a numbered input variable definition and fills the model with shared snippets, names and the
 * distinct input DocSourceNames. The true/false child paths are processed before the base action
 * snippet is rendered, and this happens even when validation throws.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADTraverseTreeException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverTraverseTree extends LogicBlockActionTypeBase {
	public LogicBlockActionDriverTraverseTree(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
			int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);
		lbSnippetKey = "br:nonleaftraversetree";
	}

	@Override
	public void parseActionSpecific() throws NwException {
		JtwigModel model;

		try {
			// The import is registered before any validation, so it stays registered even if the
			// checks below throw.
			lbbMain.getSituationalImports().add("traversetree");

			if (logicActionInstance.getString("logicSchema") == null) {
				throw new NwAppLBADTraverseTreeException(NwAppLBADTraverseTreeException.ErrorCode.MISSING_LOGIC_SCHEMA);
			}
			
			// DocSourceName must be provided; it is set on the TraverseTree action and model.
			if ((logicActionInstance.getString("DocSourceName") == null)
					|| logicActionInstance.getString("DocSourceName").isEmpty()) {
				throw new NwAppLBADTraverseTreeException(NwAppLBADTraverseTreeException.ErrorCode.MISSING_DSN);
			}
			
			String leafDocSourceName = logicActionInstance.getString("DocSourceName");
			
			boolean docSourceProvided = true;
			LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName("NOTUSED", "default", "db", false,
					leafDocSourceName);
			// Only an absent key gets the new entry, so an entry already registered under this
			// name keeps its existing settings.
			if (!lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName)) {
				lbbMain.getDocumentScopeReferences().put(leafDocSourceName, tDocSourceName);
			}

			List<Document> logicInstanceInputs = logicActionInstance.getList("logicInstanceInputs", Document.class);
			List<LogicBlockActionVariableDefinition> inputVariableDefinitions = new ArrayList<>();
			int idx = 1;

			List<LogicBlockActionVariableDefinition> leafVarList = new ArrayList<>();

			for (Document logicInstanceInput : logicInstanceInputs) {
				String inputValueType = logicInstanceInput.getString("ValueType");
				Object inputValue = logicInstanceInput.get("Value");
				String inputValueSubType = logicInstanceInput.getString("ValueSubType");
				String inputDataType = logicInstanceInput.getString("DataType");
				String inputDataSubType = logicInstanceInput.getString("DataSubType");
				String inputDocSourceName = null;

				inputDocSourceName = logicInstanceInput.getString("DocSourceName");

				// An input with no DocSourceName, or one naming the driver's table schema
				// (case-insensitive), is read from "lbdriver"; for example, with schema "Orders",
				// an input DSN of "orders" becomes "lbdriver".
				if (inputDocSourceName == null || inputDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
					inputDocSourceName = "lbdriver";
				}
				

				// A "variable" input without DataType takes its type from the builder's temp
				// variable registry; any other input type must state DataType or the action is
				// rejected.
				if (inputDataType == null && "variable".equalsIgnoreCase(inputValueType)) {
					inputDataType = lbbMain.getTempVariableDataType(inputValue.toString());
				} else if (inputDataType == null) {
					throw new NwAppLBADTraverseTreeException(NwAppLBADTraverseTreeException.ErrorCode.VAR_MISSING_DATATYPE,
							inputValue.toString());
				}

				// Inputs are numbered from 1 in list order with the "i" prefix, and the same
				// definition object goes into both lists handed to the model.
				net.sysaza.generationrules.action.LogicBlockActionVariableDefinition varDef = new LogicBlockActionVariableDefinition(
						idx, "i", inputValueType, inputValue, inputValueSubType, inputDataType, inputDataSubType,
						inputDocSourceName, null, null);
				leafVarList.add(varDef);
				inputVariableDefinitions.add(varDef);
				idx++;
			}

			String sanitizeInputContents = lbbMain.addSnippetToModel("br:sanitizeinput");
			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String inputAssignmentContents = lbbMain.addSnippetToModel("br:inputassignment");
			String actionSnippetContents = getActionSnippetContents();

			model = JtwigModel.newModel().with("childLevelNo", nextLevelNo)
					.with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
					.with("functionNo", lbbMain.getCurrentActionNumber()).with("actionSnippet", actionSnippetContents)
					.with("debugTrace", debugTraceContents).with("bdmname", lbbMain.getTableSchemaName().toLowerCase())
					.with("bdmName", lbbMain.getTableSchemaName())
					.with("logicSchema", logicActionInstance.getString("logicSchema"))
					.with("sanitizeInput", sanitizeInputContents).with("inputAssignment", inputAssignmentContents)
					.with("logicBlockName", lbbMain.getLogicBlockName());

			model.with("leafVarList", leafVarList);

			model.with("inputVariableDefinitions", inputVariableDefinitions);
		
			//put dsn on model
			model.with("docSourceName",leafDocSourceName);
			
			// The processed action uses the builder's current action number, which also feeds
			// functionNo and the generated function name below.
			pla = new LogicBlockProcessedLogicAction("traversetree", levelNo, seqNo, parentActionNumber,
					lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
			pla.setDocSourceName(leafDocSourceName);
			pla.setLogicActionId(logicActionId);

			// For example, action number 7 gives the function name "aaa_7".
			String functionName = "aaa_" + pla.getActionNumber();
			model.with("functionName", functionName);
			model.with("svinput", pla.getInputVariableName());

			// Generate a list of the distinct docsource names used by the inputs.
			HashSet<String> uniqueDSNs = new HashSet<>();

			// Because leafDocSourceName is non-null here and docSourceProvided is true, only the
			// inequality test decides; e.g. leaf "orders" with inputs "lbdriver", "orders" and
			// "lbdriver" yields ["lbdriver"], in no guaranteed order.
			for (LogicBlockActionVariableDefinition inputDefinition : inputVariableDefinitions) {
				if (inputDefinition.getDocSourceName() != null && !inputDefinition.getDocSourceName().trim().isEmpty()) {
					// If a docsourcename is provided ...
					if (leafDocSourceName == null || !docSourceProvided
							||
							// ... and it's not the default docsourcename ...
							!leafDocSourceName.equals(inputDefinition.getDocSourceName())) {
						uniqueDSNs.add(inputDefinition.getDocSourceName());
					}
				}
			}

			List<String> dsnNames = new ArrayList<>(uniqueDSNs);

			model.with("dsnNames", dsnNames);

		} finally {
			// Runs whether or not the block above threw, so child paths are always built at
			// nextLevelNo; an exception still propagates after this call.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
		
		// Flags
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists());

		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);

		// Without the flag the model is still filled, but pla keeps its unrendered state.
		if (generateJavaSourceCode) {
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
		}
	}
}
