/*
 * Turns a planner-entities query action, given as a BSON document, into a processed logic action
 * and renders it through templates when Java generation is on. parseActionSpecific checks
 * DocSourceName and logicSchema and converts each logicExpression entry into a regular query
 * expression. It registers the source name in the builder's shared document scope references and
 * fills a Jtwig model that includes the distinct compare-to source names. Child true/false paths
 * are processed in a finally block, so they run even when a check throws.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.action.LogicBlockRegularQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQPlannerEntitiesException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverQueryPlannerEntities extends LogicBlockActionTypeBase
{
	/**
	 * Passes NON_LEAF to the base class, marking an action with child true/false paths, which
	 * parseActionSpecific later hands to processTrueFalsePaths.
	 */
	public LogicBlockActionDriverQueryPlannerEntities
	(
		LogicBlockBuilderMain	lbbMain, 
		int			levelNo, 
		int			seqNo, 
		int			parentActionNumber, 
		boolean			trueFalsePath, 
		Document		logicActionInstance
	) throws NwException
	{
		super
		(
			lbbMain,
			levelNo,
			seqNo,
			parentActionNumber,
			trueFalsePath,
			logicActionInstance,
			LogicBlockActionClassification.NON_LEAF
		);
		
		// Assigned after super() because a field can't be set before the superclass constructor
		// returns.
		super.lbSnippetKey = "br:planner_fetch_planner_entities";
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
		
		try
		{			
			// The null check comes first so the space check never calls contains on null; a name
			// such as "my entity" is rejected with DSN_SPACES.
			if(logicActionInstance.getString("DocSourceName") == null)
			{
				throw new NwAppLBADQPlannerEntitiesException(NwAppLBADQPlannerEntitiesException.ErrorCode.MISSING_DSN);
			}
			
			if(logicActionInstance.getString("DocSourceName").contains(" "))
			{
				throw new NwAppLBADQPlannerEntitiesException(NwAppLBADQPlannerEntitiesException.ErrorCode.DSN_SPACES);
			}
			
			if(logicActionInstance.getString("logicSchema") == null)
			{
				throw new NwAppLBADQPlannerEntitiesException(NwAppLBADQPlannerEntitiesException.ErrorCode.MISSING_TBL_SCHEMA);
			}
			
			// Writes into the instance document itself; the scope entry and the processed action
			// below read TableSchema, not logicSchema.
			logicActionInstance.put("TableSchema", logicActionInstance.getString("logicSchema"));			
			
			List<LogicBlockQueryExpression> processedLogicExpressions = new ArrayList<LogicBlockQueryExpression>();									
			
			List<Document> logicExpression = logicActionInstance.getList("logicExpression", Document.class);
			
			for(Document lexpress : logicExpression)
			{
				String compareToDocSourceName = lexpress.getString("CompareToDocSourceName");
												
				
				if(compareToDocSourceName != null) 
				{
					// With table schema Invoice, a compare-to name of INVOICE becomes lbdriver
					// because the match ignores case; null stays null.
					if(compareToDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName()))
						compareToDocSourceName = "lbdriver";
				}
				
				String fieldName = lexpress.getString("Value");
				
				// With DataType currency, ValueSubType code and Value amount, the field name
				// becomes amount.CurrencyCode; a null ValueSubType leaves the name unchanged.
				if
				(
					lexpress.getString("DataType").equalsIgnoreCase("currency")
					&&
					lexpress.getString("ValueSubType") != null
					&&
					lexpress.getString("ValueSubType").equalsIgnoreCase("code")
				)
				{
					
					fieldName = fieldName + ".CurrencyCode";
				}
				
				// Every expression takes its source name from the action's DocSourceName, not from
				// the entry; isOptional is false when the entry lacks it.
				LogicBlockRegularQueryExpression leq =
				new LogicBlockRegularQueryExpression
				(
					logicActionInstance.getString("DocSourceName"), 
					lexpress.getString("DataType"),
					lexpress.getString("DataSubType"),
					lexpress.getString("ValueType"),
					fieldName,
					lexpress.getString("ValueSubType"),
					compareToDocSourceName, 
					lexpress.getString("CompareToValueType"),
					lexpress.get("CompareToValue"),  
					lexpress.getString("CompareToValueSubType"),
					lexpress.getString("CompareToDataType"),
					lexpress.getString("CompareToDataSubType"),
					lexpress.getString("ConditionalOperator"),  
					lexpress.getString("LogicalOperator"),
					lexpress.getString("CompareToLookupType"),					
					lexpress.getString("ID"),
					lexpress.getBoolean("isOptional", false)
				);
				
				leq.buildTranslatedCompareFromValue();
				leq.buildTranslatedCompareToValue();	
				
				processedLogicExpressions.add(leq);
			}
			
			// The planner and first/last flags are set on this new entry, but it is stored only
			// when no entry with this name exists yet.
			LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName
			(
				logicActionInstance.getString("TableSchema"), 
				"default", 
				false, 
				logicActionInstance.getString("DocSourceName")
			);
			
			tDocSourceName.setIsFirstLastExists(true);
			tDocSourceName.setPlanner(true);
			
			// An existing entry gets only the first/last flag, so a name registered by an earlier
			// action does not gain the planner flag.
			if(!lbbMain.getDocumentScopeReferences().containsKey((logicActionInstance.getString("DocSourceName"))))
				lbbMain.getDocumentScopeReferences().put(logicActionInstance.getString("DocSourceName"), tDocSourceName);
			else
				lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("DocSourceName")).setIsFirstLastExists(true);
			
			processSort(model);
			processLimit(model);
			
			pla = new LogicBlockProcessedLogicAction
			(
				"query",
				levelNo,
				seqNo,
				parentActionNumber,
				lbbMain.getCurrentActionNumber(),
				trueFalsePath,
				logicActionInstance,
				
				super.guid
			);
			
			pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));								
			pla.setTableSchema(logicActionInstance.getString("TableSchema"));
			pla.setQueryExpressions(processedLogicExpressions);
			
			pla.setLogicActionId(logicActionId);
			
			String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			String actionSnippetContents = getActionSnippetContents();
			
			// Derived from the action number; action 12 gives aaa_12.
			String functionName = "aaa_" + Integer.toString(pla.getActionNumber());			
	
			// Add the current data to the model.
			model.with("functionName", functionName).with("childLevelNo", this.nextLevelNo)
			.with("functionNo", lbbMain.getCurrentActionNumber()).with("logicActionSubType", logicActionInstance.getString("logicActionSubType")).
			with("processedLogicExpressions", processedLogicExpressions).with("docSourceName", pla.getDocSourceName()).
			with("tableSchema", pla.getTableSchema()).with("debugTrace", debugTraceContents).
			with("actionSnippet", actionSnippetContents).with("logicBlockName", lbbMain.getLogicBlockName()). 
			with("bdmName", lbbMain.getTableSchemaName()).with("bdmname", lbbMain.getTableSchemaName().toLowerCase()).
			with("complexExpression", logicActionInstance.getString("complexExpression"));
			
			// Keeps compare-to names of REGULAR expressions and drops null or blank ones; two
			// expressions both comparing against lbdriver yield one entry, and the list built from
			// the set has no fixed order.
			HashSet<String> uniqueDSNs = new HashSet<String>();
			for (LogicBlockQueryExpression expr : processedLogicExpressions) {
			    if (expr.getType().equals(LogicBlockFetchExpressionType.REGULAR)) {
			        LogicBlockRegularQueryExpression expression = (LogicBlockRegularQueryExpression) expr;
			        if (expression.getCompareToDocSourceName() != null && !expression.getCompareToDocSourceName().trim().isEmpty()) {
			            uniqueDSNs.add(expression.getCompareToDocSourceName());
			        }
			    }
			}
			List<String> dsnNames = new ArrayList<>(uniqueDSNs);

			// Pass only the unique, non-null, non-empty DSNs to the template
			model.with("dsnNames", dsnNames);
			
		}
		finally
		{
			// When a check above throws, this still runs before the exception propagates, and the
			// model steps below are skipped.
			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
			
		// Read after processTrueFalsePaths, so the list is taken as it stands once the child paths
		// are processed.
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions()); 
		// Check if the current loop or subprocess needs a break.
		model.with("exitLoopExists", lbbMain.isExitLoopExists());		
		
		// The returned model replaces the local one and is the one rendered.
		model = lbbMain.addAdditionalDebugErrorInfo(model,logicActionInstance, pla);
		
		// For some administrative functions, Java source code does not need to be produced.
		if(generateJavaSourceCode)
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");		
	}
}
