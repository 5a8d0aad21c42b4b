/*
 * Generates a loop over a sub-table field of a parent document for a logic block. It checks the
 * loop name, the parent document source and the parent field name. A parent named like the table
 * schema is mapped to "lbdriver". It then registers a sub-table document source, choosing
 * "submain" or "sub" by DocSourceType, unless the name is already registered. It fills the Jtwig
 * model and records the processed action. The child paths are processed in a finally block before
 * the processed-actions list is added and the "br:base_action" snippet is rendered.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADLoopSubTableException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Non-leaf loop action whose snippet key is "br:nonleafloopsubtable".
 */
public class LogicBlockActionDriverLoopSubTable extends LogicBlockActionTypeBase {

	public LogicBlockActionDriverLoopSubTable(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
			int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException {

		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);

		lbSnippetKey = "br:nonleafloopsubtable";

	}

	@Override
	public void parseActionSpecific() throws NwException {

		JtwigModel model = null;
		try {

			// The loop name must be present and contain no spaces, the same rule the multi-select
			// loop applies.
			if (this.logicActionInstance.getString("DocSourceName") == null) {
				throw new NwAppLBADLoopSubTableException(NwAppLBADLoopSubTableException.ErrorCode.MISSING_DSN);
			}
			if (this.logicActionInstance.getString("DocSourceName").contains(" ")) {
				throw new NwAppLBADLoopSubTableException(NwAppLBADLoopSubTableException.ErrorCode.DSN_SPACES);
			}

			// Verify a parent documentSourceName exists
			String inputParentDocSourceName = this.logicActionInstance.getString("parentDocSourceName");
			if (inputParentDocSourceName == null) {
				throw new NwAppLBADLoopSubTableException(NwAppLBADLoopSubTableException.ErrorCode.MISSING_PARENT_DSN);
			}
			// A parent that names the driver table, ignoring case, is mapped to "lbdriver". For
			// example, with schema "Orders", a parent of "orders" becomes "lbdriver". That mapped
			// value is what the document source, model, processed action and dsnNames all receive.
			if (inputParentDocSourceName.equalsIgnoreCase(this.lbbMain.getTableSchemaName())) {
				inputParentDocSourceName = "lbdriver";
			}

			// Verify a parent field name exists
			if (this.logicActionInstance.getString("parentFieldName") == null) {
				throw new NwAppLBADLoopSubTableException(NwAppLBADLoopSubTableException.ErrorCode.MISSING_PARENT_NAME);
			}

			// Create a document definition for this loop
			// so identifier gets built and added appropriately to the document
			// selection definition criteria.
			final LogicBlockDocSourceName tDocSourceName;
			// Only a DocSourceType equal to "submain", ignoring case, takes this branch. Any other
			// value, including null, gets the "sub" type. In both branches the parent field name
			// serves as the table name as well as the field name.
			if ("submain".equalsIgnoreCase(this.logicActionInstance.getString("DocSourceType"))) {
				tDocSourceName = new LogicBlockDocSourceName(this.logicActionInstance.getString("parentFieldName"),
						"submain", "db",
						false, inputParentDocSourceName, this.logicActionInstance.getString("parentFieldName"),
						this.logicActionInstance.getString("DocSourceName"));

				tDocSourceName.setSubtable(true);
			}
			else {
				tDocSourceName = new LogicBlockDocSourceName(this.logicActionInstance.getString("parentFieldName"),
						"sub", "db",
						false, inputParentDocSourceName, this.logicActionInstance.getString("parentFieldName"),
						this.logicActionInstance.getString("DocSourceName"));

				tDocSourceName.setSubtable(true);
			}

			// An already registered document source name is reused.
			if (!this.lbbMain.getDocumentScopeReferences().containsKey(this.logicActionInstance.getString("DocSourceName")))
				this.lbbMain.getDocumentScopeReferences().put(this.logicActionInstance.getString("DocSourceName"),
						tDocSourceName);

			// debug trace snippet
			final String debugTraceContents = this.lbbMain.addSnippetToModel("br:debugtrace");

			// action snippet
			final String actionSnippetContents = getActionSnippetContents();

			model = JtwigModel.newModel().with("childLevelNo", this.nextLevelNo)
					.with("logicActionSubType", this.logicActionInstance.getString("logicActionSubType"))
					.with("functionNo", this.lbbMain.getCurrentActionNumber())
					.with("actionSnippet", actionSnippetContents).with("debugTrace", debugTraceContents)
					.with("bdmname", this.lbbMain.getTableSchemaName().toLowerCase())
					.with("bdmName", this.lbbMain.getTableSchemaName())
					.with("logicBlockName", this.lbbMain.getLogicBlockName());

			model.with("docSourceName", this.logicActionInstance.getString("DocSourceName"));
			model.with("docSourceType", this.logicActionInstance.getString("DocSourceType"));
			model.with("parentDocSourceName", inputParentDocSourceName);
			model.with("parentFieldName", this.logicActionInstance.getString("parentFieldName"));

			this.pla = new LogicBlockProcessedLogicAction("loopsubtable", this.levelNo,
					this.seqNo, this.parentActionNumber, this.lbbMain.getCurrentActionNumber(), this.trueFalsePath,
					this.logicActionInstance, this.guid);
			this.pla.setDocSourceName(this.logicActionInstance.getString("DocSourceName"));
			this.pla.setParentActionDocSourceName(inputParentDocSourceName);
			this.pla.setLogicActionId(this.logicActionId);

			final String functionName = "aaa_" + this.pla.getActionNumber();
			model.with("functionName", functionName);

			// Build a list of all DocSourceNames for post-processing...
			final List<String> dsnNames = new ArrayList<>();
			// A sub-table loop always depends on exactly one source, its parent, so dsnNames has a
			// single entry.
			dsnNames.add(inputParentDocSourceName);
			model.with("dsnNames", dsnNames);

		}

		finally {

			// Do post-processing even if the above code fails.
			processTrueFalsePaths(this.nextLevelNo, this.lbbMain.getCurrentActionNumber());
		}

		// The "ProcessedLogicActions" needs to be populated after the true/false
		// paths processed...
		model.with("processedLogicActions", this.lbbMain.getProcessedLogicActions());
		// Read after the finally block, so this reflects any exit-loop action found among the
		// children.
		model.with("exitLoopExists", this.lbbMain.isExitLoopExists());

		model = this.lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

		// Render the Java snippet...
		if (this.generateJavaSourceCode) {
			// Rendering runs only when source generation is on. The returned action replaces pla.
			this.pla = this.lbbMain.renderSnippets(this.pla, model, "br:base_action");
		}

	}

}
