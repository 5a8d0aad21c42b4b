/*
 * Checks a set-message action's "messageDetails" subdocument and copies its data item, message
 * type, severity and optional doc source into the Jtwig model. A missing subdocument throws
 * MISSING_MSG_DETAILS. When a doc source name is given, it also resolves that source's table
 * schema for the template. The containsDSN flag tells the template whether the two doc-source keys
 * were set.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionSetMessage extends LogicBlockActionLeaf {

	LogicBlockActionSetMessage(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, boolean trueFalsePath, Document logicActionInstance)
			throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseLeafLogicAction(JtwigModel model) throws NwException {

		if (logicActionInstance.get("messageDetails", Document.class) != null) {

			Document messageDetails = logicActionInstance.get("messageDetails", Document.class);
			// Severity is required only when logicActionId is SetMessage and the type is not
			// Summary or Progress, ignoring case. For example, type "Error" with no severity
			// throws MISSING_SEVERITY, while "summary" without one passes. Any other action id
			// skips the check.
			if (LogicActionID.SetMessage.getActionID().equals(logicActionId)
					&& StringUtils.isEmpty(messageDetails.getString("messageSeverity"))
					&& !StringUtils.equalsAnyIgnoreCase(messageDetails.getString("messageType"), "Summary", "Progress")) {
				throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_SEVERITY);
			}

			model.with("dataItem", messageDetails.getString("dataItem"));
			model.with("messageType", messageDetails.getString("messageType"));
			model.with("messageSeverity", messageDetails.getString("messageSeverity"));

			String msgDocSourceName = messageDetails.getString("messageDocSourceName");
			String actualTable = "";
			boolean containsDSN = false;
			// When no doc source name is given, messageDocSourceName and messageTableName stay out
			// of the model and containsDSN stays false.
			if (!StringUtils.isEmpty(msgDocSourceName)) {
				actualTable = getLogicBlockDSN(msgDocSourceName).getTableSchema();
				model.with("messageDocSourceName", msgDocSourceName);
				model.with("messageTableName", actualTable);
				containsDSN = true;
			}

			model.with("containsDSN", containsDSN);
		} else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_MSG_DETAILS);
		}
	}

}
