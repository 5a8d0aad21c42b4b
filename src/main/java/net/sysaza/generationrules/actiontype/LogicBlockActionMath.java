/*
 * Builds a math leaf action whose template comes from the action's own snippetKey. It requires
 * exactly one output with a non-empty ValueType and passes that output's Round attribute to the
 * model.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionMath extends LogicBlockActionLeaf {

	public LogicBlockActionMath(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
			boolean trueFalsePath, Document logicActionInstance) throws NwException {
		// The assignment runs after the base constructor, so the action's snippetKey replaces
		// whatever key the base set, even when snippetKey is absent and the key becomes null.
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
		
		// This overrides the base class with the snippet key given on the action.
		lbSnippetKey = logicActionInstance.getString("snippetKey");
	}

	@Override
	protected void parseLeafLogicAction(JtwigModel model) throws NwException {
		List<Document> logicInstanceOutputs = logicActionInstance.getList("logicInstanceOutputs", Document.class);
		// Exactly one output is accepted; a missing list, two outputs, or an output without a
		// ValueType all throw MISSING_OUTPUT.
		if (logicInstanceOutputs != null && logicInstanceOutputs.size() == 1 && logicInstanceOutputs.get(0) != null
				&& !StringUtils.isEmpty(logicInstanceOutputs.get(0).getString("ValueType"))) {
			// Round is optional, so the model may receive null here.
			model.with("roundAttribute", logicInstanceOutputs.get(0).getString("Round"));
		} else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_OUTPUT);
		}

	
	}

}
