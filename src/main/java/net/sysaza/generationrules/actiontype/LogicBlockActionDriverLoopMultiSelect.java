/*
 * Generates a loop over multi-select values for a logic block. It validates the action's
 * DocSourceName, then handles one of two value kinds. A variable kind needs an existing variable
 * named by parentFieldName. A field kind needs a parent document source that the builder already
 * knows. Either kind registers a multi-select document source on the zlb_LoopMultiselect table
 * unless that name is already registered. It then fills the Jtwig model and records the processed
 * action. The child paths are processed in a finally block, and the rendered "br:base_action"
 * snippet replaces the processed action.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADLoopMultiSelectException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverLoopMultiSelect extends LogicBlockActionTypeBase {

	public LogicBlockActionDriverLoopMultiSelect(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo,
			final int parentActionNumber, final boolean trueFalsePath, final Document logicActionInstance) {

		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);

		lbSnippetKey = "br:nonleafloopmultiselect";

	}

	/**
	 * Table name given to every document source this loop registers, whatever the value kind.
	 */
	public static final String LOOP_MS_TABLE_NAME = "zlb_LoopMultiselect";

	@Override
	public void parseActionSpecific() throws NwException {

		JtwigModel model = null;
		List<String> dsnNames;
		try {

			// The loop name must be present and contain no spaces. For example, "msItems" passes,
			// while "ms Items" fails with DSN_SPACES.
			if (this.logicActionInstance.getString("DocSourceName") == null) {
				throw new NwAppLBADLoopMultiSelectException(NwAppLBADLoopMultiSelectException.ErrorCode.MISSING_DSN);
			}
			if (this.logicActionInstance.getString("DocSourceName").contains(" ")) {
				throw new NwAppLBADLoopMultiSelectException(NwAppLBADLoopMultiSelectException.ErrorCode.DSN_SPACES);
			}

			String inputParentDocSourceName;
			String parentFieldName;

			// Verify the type of multi-select loop we have before we proceed
			if (ValueType.VARIABLE.enumValueFrom()
					.equalsIgnoreCase(this.logicActionInstance.getString("multiSelectValueType"))) {

				// No parent document source is used when reading from a variable
				inputParentDocSourceName = "NOT USED";

				// support reading in from a variable
				final LogicBlockActionVariableDefinition lookupVar = this.lbbMain
						.getVariableScopeReference(this.logicActionInstance.getString("parentFieldName"));
				// A variable kind whose named variable is not in scope fails here. The failure
				// reports the variable name that was looked up.
				if (lookupVar == null) {
					throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST,
							this.logicActionInstance.getString("parentFieldName"));
				}

				// For the variable kind, the literal "variable" becomes the document source's
				// field name. The model and the processed action still receive the original
				// parentFieldName.
				parentFieldName = "variable";
			}
			else if (ValueType.FIELD.enumValueFrom()
					.equalsIgnoreCase(this.logicActionInstance.getString("multiSelectValueType"))) {

				// Verify a parent documentSourceName exists
				inputParentDocSourceName = this.logicActionInstance.getString("parentDocSourceName");
				if (inputParentDocSourceName == null) {
					throw new NwAppLBADLoopMultiSelectException(
							NwAppLBADLoopMultiSelectException.ErrorCode.MISSING_PARENT_DSN);
				}
				// The parent document source must already be known to the builder, so the parent
				// loop or lookup has to be processed before this action.
				if (!this.lbbMain.checkIfDsnExists(inputParentDocSourceName)) {
					throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST,
							inputParentDocSourceName);
				}

				parentFieldName = this.logicActionInstance.getString("parentFieldName");
			}
			else {
				throw new NwAppLBADLoopMultiSelectException(
						NwAppLBADLoopMultiSelectException.ErrorCode.INCORRECT_MULTISELECT);
			}

			// This check runs for both kinds. In the variable kind, the same name was already
			// passed to the variable lookup above.
			if (this.logicActionInstance.getString("parentFieldName") == null) {
				throw new NwAppLBADLoopMultiSelectException(
						NwAppLBADLoopMultiSelectException.ErrorCode.MISSING_PARENT_NAME);
			}

			// Create a document definition for this loop
			// so identifier gets built and added appropriately to the document
			// selection definition criteria.
			final LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(LOOP_MS_TABLE_NAME,
					"ms", "db",
					false, inputParentDocSourceName, parentFieldName,
					this.logicActionInstance.getString("DocSourceName"));

			tDocSourceName.setMultiSelect(true);
			final String parentLookupName = this.logicActionInstance.getString("lookupName");
			// The parent lookup name is set only when the document supplies lookupName, so an
			// absent key leaves the document source's own value in place.
			if (parentLookupName != null) {
				tDocSourceName.setParentLookupName(parentLookupName);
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
			// For the variable kind this is the literal "NOT USED", not a real document source.
			model.with("parentDocSourceName", inputParentDocSourceName);
			model.with("parentFieldName", this.logicActionInstance.getString("parentFieldName"));
			model.with("multiSelectValueType", this.logicActionInstance.getString("multiSelectValueType"));

			this.pla = new LogicBlockProcessedLogicAction("loopmultiselect", this.levelNo,
					this.seqNo, this.parentActionNumber, this.lbbMain.getCurrentActionNumber(), this.trueFalsePath,
					this.logicActionInstance, this.guid);
			this.pla.setDocSourceName(this.logicActionInstance.getString("DocSourceName"));
			this.pla.setParentActionDocSourceName(inputParentDocSourceName);
			this.pla.setLookupFieldName(this.logicActionInstance.getString("parentFieldName"));
			this.pla.setLogicActionId(this.logicActionId);

			// For example, action number 12 gives the function name "aaa_12".
			final String functionName = "aaa_" + this.pla.getActionNumber();
			model.with("functionName", functionName);

			// Build a list of all DocSourceNames for post-processing...
			dsnNames = new ArrayList<>();
			if (ValueType.FIELD.enumValueFrom()
					.equalsIgnoreCase(this.logicActionInstance.getString("multiSelectValueType"))) {
				dsnNames.add(inputParentDocSourceName);
			}

		}

		finally {

			// Do post-processing even if the above code fails.
			processTrueFalsePaths(this.nextLevelNo, this.lbbMain.getCurrentActionNumber());
		}

		// The "ProcessedLogicActions" needs to be populated after the true/false
		// paths processed...
		model.with("processedLogicActions", this.lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", this.lbbMain.isExitLoopExists());
		// dsnNames is added after the finally block, unlike the other loops that set it inside the
		// try. It is definitely assigned here because any failure in the try rethrows before this
		// line.
		model.with("dsnNames", dsnNames);

		model = this.lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

		// Render the Java snippet...
		if (this.generateJavaSourceCode) {
			// Rendering runs only when source generation is on. The returned action replaces pla.
			this.pla = this.lbbMain.renderSnippets(this.pla, model, "br:base_action");
		}

	}

}
