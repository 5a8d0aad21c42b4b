/*
 * Generates a loop action for a logic block whose iterations are guarded by conditions. It reads
 * the action document's logicExpression entries and turns each into a translated
 * LogicBlockConditionalExpression. It joins them into one tokenized condition and fills a Jtwig
 * model that is rendered through the "br:base_action" snippet. Child actions are walked by
 * processTrueFalsePaths in a finally block, so they are processed even when parsing this action
 * throws. The processed-actions list and the exit-loop flag are added to the model only after that
 * walk. The shared LogicBlockBuilderMain supplies the current action number, table schema name and
 * snippets, and it collects the processed actions.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockConditionalExpression;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADLoopException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Loop action classified as NON_LEAF. Its child actions are handled through processTrueFalsePaths
 * rather than inside this class.
 */
public class LogicBlockActionDriverLoop extends LogicBlockActionTypeBase {

	public LogicBlockActionDriverLoop(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo,
			final int parentActionNumber, final boolean trueFalsePath, final Document logicActionInstance)
					throws NwException {

		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);

		lbSnippetKey = "br:nonleafloop";

	}

	@Override
	public void parseActionSpecific() throws NwException {

		JtwigModel model = null;
		try {

			final List<LogicBlockConditionalExpression> processedLogicExpressions = new ArrayList<>();
			// A missing key or an empty list both fail here, so a loop always carries at least one
			// condition.
			final List<Document> logicExpression = this.logicActionInstance.getList("logicExpression", Document.class);
			if (logicExpression == null || logicExpression.isEmpty()) {
				throw new NwAppLBADLoopException(NwAppLBADLoopException.ErrorCode.MISSING_LOGIC_EXPR);
			}

			// Process each logic expression / condition of the loop...
			LogicBlockConditionalExpression lec;
			for (final Document lexpress : logicExpression) {
				String docSourceName = lexpress.getString("DocSourceName");
				// An omitted DocSourceName and one matching the table schema name ignoring case
				// both become "lbdriver". For example, with schema "Orders", the values null,
				// "orders" and "ORDERS" all map to "lbdriver", while "cust" is kept as is.
				if (docSourceName == null
						|| docSourceName.equalsIgnoreCase(this.lbbMain.getTableSchemaName())) {
					docSourceName = "lbdriver";
				}

				String compareToDocSourceName = lexpress.getString("CompareToDocSourceName");
				if (compareToDocSourceName == null
						|| compareToDocSourceName.equalsIgnoreCase(this.lbbMain.getTableSchemaName())) {
					compareToDocSourceName = "lbdriver";
				}

				// All fifteen arguments are Strings passed by position, so a swapped pair would
				// compile and silently mix up fields. The order must match the constructor
				// exactly.
				lec = new LogicBlockConditionalExpression(lexpress.getString("DataType"),
						lexpress.getString("DataSubType"), docSourceName, lexpress.getString("ValueType"),
						lexpress.getString("Value"), lexpress.getString("ValueSubType"), compareToDocSourceName,
						lexpress.getString("CompareToValueType"), lexpress.getString("CompareToValue"),
						lexpress.getString("CompareToValueSubType"), lexpress.getString("CompareToDataType"),
						lexpress.getString("CompareToDataSubType"), lexpress.getString("ConditionalOperator"),
						lexpress.getString("LogicalOperator"), lexpress.getString("ID"));

				// equalsIgnoreCase returns false for a null argument, so an expression without
				// LookupType leaves that side untagged.
				if (LBContractLookupTypes.MULTIPLE.enumValueFrom()
						.equalsIgnoreCase(lexpress.getString("LookupType"))) {
					lec.tagSideAsMultiSelectValue("lh"); // left hand side
				}
				if (LBContractLookupTypes.MULTIPLE.enumValueFrom()
						.equalsIgnoreCase(lexpress.getString("CompareToLookupType"))) {
					lec.tagSideAsMultiSelectValue("rh"); // right hand side
				}

				// Each expression is translated before it is stored. The list keeps document
				// order, and that order is what the tokenized-expression builder below receives.
				lec.buildTranslatedLogicExpression();

				processedLogicExpressions.add(lec);
			}

			// debug trace snippet
			final String debugTraceContents = this.lbbMain.addSnippetToModel("br:debugtrace");

			// action snippet
			final String actionSnippetContents = getActionSnippetContents();

			// bdmname is the lower-cased schema name and bdmName the original, so templates can
			// use either form.
			model = JtwigModel.newModel().with("childLevelNo", this.nextLevelNo)
					.with("logicActionSubType", this.logicActionInstance.getString("logicActionSubType"))
					.with("processedLogicExpressions", processedLogicExpressions)
					.with("actionSnippet", actionSnippetContents)
					.with("functionNo", this.lbbMain.getCurrentActionNumber()).with("debugTrace", debugTraceContents)
					.with("bdmname", this.lbbMain.getTableSchemaName().toLowerCase())
					.with("bdmName", this.lbbMain.getTableSchemaName())
					.with("logicBlockName", this.lbbMain.getLogicBlockName());

			// The action number comes from the builder's current counter at this point, before the
			// child paths are processed in the finally block.
			this.pla = new LogicBlockProcessedLogicAction("loop", this.levelNo, this.seqNo,
					this.parentActionNumber, this.lbbMain.getCurrentActionNumber(), this.trueFalsePath,
					this.logicActionInstance, this.guid);
			this.pla.setLogicActionId(this.logicActionId);

			// Build tokenized conditional expressions for actions that do comparisons.
			boolean complexExpression = false;
			String expression = null;
			// A non-empty complexExpression switches to complex mode and is passed through as the
			// expression text. A null or empty one leaves complex mode off and passes a null
			// expression.
			if (this.logicActionInstance.getString("complexExpression") != null
					&& !this.logicActionInstance.getString("complexExpression").isEmpty()) {
				complexExpression = true;
				expression = this.logicActionInstance.getString("complexExpression");
			}
			final String conditionalExpression = LogicBlockConditionalExpression
					.buildTokenizedConditionalExpression(processedLogicExpressions, complexExpression, expression);
			model.with("conditionalExpression", conditionalExpression);

			// The generated function name is derived from the action number. For example, action
			// number 7 gives "aaa_7".
			final String functionName = "aaa_" + this.pla.getActionNumber();
			model.with("functionName", functionName);

			// Build a unique list of all DocSourceNames...
			final HashSet<String> uniqueDSNs = new HashSet<>();
			// The set removes duplicate names and skips blank ones. Two conditions on "lbdriver"
			// plus one compared to "cust" give {"lbdriver", "cust"}. HashSet iteration order is
			// not defined, so the order of dsnNames is not fixed.
			for (final LogicBlockConditionalExpression expr : processedLogicExpressions) {
				if (expr.getDocSourceName() != null && !expr.getDocSourceName().trim().isEmpty()) {
					uniqueDSNs.add(expr.getDocSourceName());
				}
				if (expr.getCompareToDocSourceName() != null && !expr.getCompareToDocSourceName().trim().isEmpty()) {
					uniqueDSNs.add(expr.getCompareToDocSourceName());
				}
			}

			final List<String> dsnNames = new ArrayList<>(uniqueDSNs);
			model.with("dsnNames", dsnNames);

		}

		finally {

			// Do post-processing even if the above code fails.
			processTrueFalsePaths(this.nextLevelNo, this.lbbMain.getCurrentActionNumber());
		}

		// The "ProcessedLogicActions" needs to be populated after the true/false
		// paths processed...
		model.with("processedLogicActions", this.lbbMain.getProcessedLogicActions());
		// These are read after the finally block so they include whatever the child paths added or
		// changed in the builder.
		model.with("exitLoopExists", this.lbbMain.isExitLoopExists());

		model = this.lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

		// Render the Java snippet...
		if (this.generateJavaSourceCode) {
			// renderSnippets returns the action object that replaces pla. When source generation
			// is off, the unrendered pla stays in place.
			this.pla = this.lbbMain.renderSnippets(this.pla, model, "br:base_action");
		}

	}

}
