/*
 * Generates a loop over a message list for a logic block. The action document is converted into a
 * LoopMessageList contract and validated. It is then recorded as a processed action, and its
 * document source name is registered in the builder's document scope with the first/last flag on.
 * The model is filled through populateNonLeafModel, and the child paths are processed in a finally
 * block. The processed-actions list and exit-loop flag are then set again so they reflect the
 * children before the "br:base_action" snippet is rendered.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LoopMessageList;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Non-leaf action whose snippet key is "br:executableaction", not one of the nonleaf loop keys
 * used by the other loop actions.
 */
public class LogicBlockActionDriverLoopMessageList extends LogicBlockActionTypeBase {

	/**
	 * The constructor is protected, so instances are created only from this package or from
	 * subclasses.
	 */
	protected LogicBlockActionDriverLoopMessageList(final LogicBlockBuilderMain lbbMain, final int levelNo,
			final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
			final Document logicActionInstance) throws NwException {

		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);

		lbSnippetKey = "br:executableaction";
	}

	@Override
	public void parseActionSpecific() throws NwException {

		// Unlike the other loop actions, the model is created up front, so it is never null when
		// used after the finally block.
		JtwigModel model = JtwigModel.newModel();
		try {

			// Convert the JSON into a contract object...
			final LoopMessageList contract = NwDataUtils.documentToObject(LoopMessageList.class,
					this.logicActionInstance);

			// Run initial action validation
			ActionValidator.validate(this.lbbMain, this.logicActionInstance);

			this.pla = new LogicBlockProcessedLogicAction("loopmessagelist", this.levelNo,
					this.seqNo, this.parentActionNumber, this.lbbMain.getCurrentActionNumber(), this.trueFalsePath,
					this.logicActionInstance, this.guid);
			this.pla.setDocSourceName(contract.getDocSourceName());
			this.pla.setTableSchema(contract.getLogicSchema());
			this.pla.setLogicActionId(this.logicActionId);

			// The loop's document source uses the contract's logic schema with the "default" type.
			// Unlike the multi-select and sub-table loops, there is no containsKey check here, so
			// this entry is written even when the name is already registered.
			final LogicBlockDocSourceName loopDSN = new LogicBlockDocSourceName(contract.getLogicSchema(),
					"default", false, contract.getDocSourceName());
			// This flag is set only on the loop's own document source.
			loopDSN.setIsFirstLastExists(true);
			this.lbbMain.getDocumentScopeReferences().put(contract.getDocSourceName(), loopDSN);

			model.with("actionJSON", getActionJSONForModel());

			populateNonLeafModel(model);

			// These values are set here and set again after the finally block. The later values,
			// taken after the child paths have run, are the ones the template renders.
			model.with("processedLogicActions", this.lbbMain.getProcessedLogicActions());
			model.with("exitLoopExists", this.lbbMain.isExitLoopExists());

			model = this.lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

		}

		finally {

			// Do post-processing even if the above code fails.
			processTrueFalsePaths(this.nextLevelNo, this.lbbMain.getCurrentActionNumber());
		}

		// The "ProcessedLogicActions" needs to be populated after the true/false
		// paths processed...
		model.with("processedLogicActions", this.lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", this.lbbMain.isExitLoopExists());

		// Render the Java snippet...
		if (this.generateJavaSourceCode) {
			// Rendering happens only when source generation is on. The returned action replaces
			// pla.
			this.pla = this.lbbMain.renderSnippets(this.pla, model, "br:base_action");
		}

	}

}
