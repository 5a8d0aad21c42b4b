/*
 * Turns a find-date logic action definition, held as a BSON Document, into a Jtwig model and a
 * processed action record used for code generation. The constructor requires a snippetKey.
 * parseActionSpecific then requires a DocSourceName, registers it in the builder's document scope,
 * and calls validateInputs, which checks the calendar, date and exclusion inputs and writes them
 * into the same model. It then creates the action record and processes the true/false child paths
 * in a finally block. When source generation is on, the collected model is rendered through the
 * base action snippet. State is shared through the LogicBlockBuilderMain instance and fields
 * inherited from the base class.
 */
package net.sysaza.generationrules.actiontype;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADFindDateException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverFindDate extends LogicBlockActionTypeBase
{
	public LogicBlockActionDriverFindDate(@NonNull final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo,
		final int parentActionNumber, final boolean trueFalsePath, @NonNull final Document logicActionInstance) throws NwException
	{
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.NON_LEAF);
		Objects.requireNonNull(this.logicActionInstance, "Logic Action Instance can't be null.");

		// The snippet key is read in the constructor, so a definition without one fails at
		// construction, before parseActionSpecific can run. A null value and an empty string both
		// raise MISSING_SNIPPET_KEY.
		lbSnippetKey = this.logicActionInstance.getString("snippetKey");
		if(StringUtils.isEmpty(lbSnippetKey))
		{
			throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.MISSING_SNIPPET_KEY);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void parseActionSpecific() throws NwException
	{
		JtwigModel model = JtwigModel.newModel();

		try
		{
			Objects.requireNonNull(lbbMain, "Logic Block Builder should not be null.");
			Objects.requireNonNull(logicActionInstance, "Logic Action Instance should not be null.");

			// The negated isNotEmpty is true for both a missing field and an empty string, so
			// either one raises MISSING_DSN before anything is registered in the scope.
			if(!StringUtils.isNotEmpty(logicActionInstance.getString("DocSourceName")))
			{
				throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.MISSING_DSN);
			}

			final String leafDocSourceName = logicActionInstance.getString("DocSourceName");

			final LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(logicActionInstance.getString("logicSchema"),
				"default", "db", false, leafDocSourceName);

			// A name is stored only when it is absent, so the first LogicBlockDocSourceName under
			// a name is kept and later actions reuse it. Registration happens before
			// validateInputs, so it stays in place even if validation then throws.
			if(!lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName))
			{
				lbbMain.getDocumentScopeReferences().put(leafDocSourceName, tDocSourceName);
			}

			// Validation fills the model with input components before the common keys below are
			// added. A missing required input throws here and skips the record creation that
			// follows.
			validateInputs(model, lbbMain.getCurrentActionNumber());

			final String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			final String actionSnippetContents = getActionSnippetContents();

			// bdmname carries the lower-cased table schema name and bdmName the name as returned,
			// so templates can use either form.
			model
				.with("childLevelNo", nextLevelNo)
				.with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
				.with("functionNo", lbbMain.getCurrentActionNumber())
				.with("actionSnippet", actionSnippetContents)
				.with("debugTrace", debugTraceContents)
				.with("bdmname", lbbMain.getTableSchemaName().toLowerCase())
				.with("bdmName", lbbMain.getTableSchemaName())
				.with("logicSchema", logicActionInstance.getString("logicSchema"))
				.with("logicBlockName", lbbMain.getLogicBlockName())
				.with("docSourceName", leafDocSourceName);

			// The record is built only after validation passes, using the builder's current action
			// number. The function name is aaa_ followed by the record's action number, so action
			// 7 yields aaa_7.
			pla = new LogicBlockProcessedLogicAction("finddate", levelNo, seqNo,
				parentActionNumber, lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
			pla.setDocSourceName(leafDocSourceName);
			pla.setLogicActionId(logicActionId);

			String functionName = "aaa_" + pla.getActionNumber();
			model.with("functionName", functionName);
		}
		finally
		{
			// The finally block runs whether or not validation threw, so the child paths under
			// nextLevelNo are processed even on failure. Any exception still propagates
			// afterwards, and the model is then never rendered.
			Objects.requireNonNull(lbbMain, "Logic Block Builder should not be null.");
			Objects.requireNonNull(logicActionInstance, "Logic Action Instance should not be null.");

			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
		// These keys are added only when the try block completed normally, and after the child
		// paths have been processed.
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists());
		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
		// When generateJavaSourceCode is false, pla keeps the unrendered record built above.
		if(generateJavaSourceCode)
		{
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
		}
	}

	/**
	 * Reads the inputs of the definition, applies defaults to the optional ones and writes them
	 * into the model as snippet components tagged with actionNumber. Problems are reported only by
	 * throwing NwAppLBADFindDateException.
	 */
	private void validateInputs(@NonNull JtwigModel model, int actionNumber) throws NwException
	{
		Objects.requireNonNull(model, "Jtwig model is null and can't be null when validating inputs");
		Objects.requireNonNull(logicActionInstance, "Logic action instance is null and can't be null when validating inputs");
		// The check runs on the helper's returned list, not on the raw list, so a definition whose
		// calendar entries produce no components also fails with MISSING_CALENDAR_INPUT.
		final List<Document> calendarInputsList = logicActionInstance.getList("calendarInputs", Document.class);
		List<LogicBlockActionVariableDefinition> calendars = createLogicBlockComponentListForSnippetsWithDocuments(model, calendarInputsList, "calendarInputs",
			Collections.singletonList("Text"), "i", actionNumber);
		if(calendars.isEmpty())
		{
			throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.MISSING_CALENDAR_INPUT);
		}

		// includeSubscriptions is a plain boolean field that defaults to false. The other optional
		// inputs arrive as lists of component documents.
		boolean includeSubscriptions = logicActionInstance.getBoolean("includeSubscriptions", false);
		LogicBlockActionVariableDefinition includeSubscriptionsComponent = primitiveToLBAVD("truefalse", includeSubscriptions);
		createLogicBlockComponentForSnippets(model, includeSubscriptionsComponent, "includeSubscriptions", Collections.singletonList("truefalse"),
			actionNumber);

		// Optional inputs follow one pattern: the first document of a non-empty list is converted
		// and any further entries are ignored; otherwise a primitive default is used. Here the
		// default is Text with a null value.
		final List<Document> timeZoneList = logicActionInstance.getList("timeZone", Document.class);
		final LogicBlockActionVariableDefinition timeZoneComponent;
		if(timeZoneList != null && !timeZoneList.isEmpty())
		{
			final Document timeZoneComponentDoc = timeZoneList.get(0);
			timeZoneComponent = documentToLBAVD(timeZoneComponentDoc);
		}
		else
		{
			timeZoneComponent = primitiveToLBAVD("Text", null);
		}
		createLogicBlockComponentForSnippets(model, timeZoneComponent, "timeZone", Collections.singletonList("Text"), actionNumber);

		// Start and end dates are both required. Only the first document of each list is used, and
		// it is offered to the helper with Date as the allowed type.
		final List<Document> startDateList = logicActionInstance.getList("startDate", Document.class);
		if(startDateList == null || startDateList.isEmpty())
		{
			throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.MISSING_START_DATE);
		}
		else
		{
			final Document startDateDoc = startDateList.get(0);
			createLogicBlockComponentForSnippets(model, startDateDoc, "startDate", Collections.singletonList("Date"), actionNumber);
		}

		final List<Document> endDateList = logicActionInstance.getList("endDate", Document.class);
		if(endDateList == null || endDateList.isEmpty())
		{
			throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.MISSING_END_DATE);
		}
		else
		{
			final Document endDateComponentDoc = endDateList.get(0);
			createLogicBlockComponentForSnippets(model, endDateComponentDoc, "endDate", Collections.singletonList("Date"), actionNumber);
		}

		// When absent, backward search defaults to false.
		final List<Document> searchBackwardsList = logicActionInstance.getList("searchBackwards", Document.class);
		final LogicBlockActionVariableDefinition searchBackwardsComponent;
		if(searchBackwardsList != null && !searchBackwardsList.isEmpty())
		{
			final Document searchBackwardsDoc = searchBackwardsList.get(0);
			searchBackwardsComponent = documentToLBAVD(searchBackwardsDoc);
		}
		else
		{
			searchBackwardsComponent = primitiveToLBAVD("truefalse", false);
		}
		createLogicBlockComponentForSnippets(model, searchBackwardsComponent, "searchBackwards", Collections.singletonList("truefalse"), actionNumber);

		// The definition key excludedBusyDates is exposed in the model as excludeBusyDates. When
		// absent it defaults to false.
		final List<Document> excludeBusyDatesList = logicActionInstance.getList("excludedBusyDates", Document.class);
		final LogicBlockActionVariableDefinition excludeBusyDatesComponent;
		if(excludeBusyDatesList != null && !excludeBusyDatesList.isEmpty())
		{
			final Document excludeBusyDatesDoc = excludeBusyDatesList.get(0);
			excludeBusyDatesComponent = documentToLBAVD(excludeBusyDatesDoc);
		}
		else
		{
			excludeBusyDatesComponent = primitiveToLBAVD("truefalse", false);
		}
		createLogicBlockComponentForSnippets(model, excludeBusyDatesComponent, "excludeBusyDates", Collections.singletonList("truefalse"), actionNumber);

		final List<Document> excludedDaysList = logicActionInstance.getList("excludedDays", Document.class);
		final LogicBlockActionVariableDefinition excludedDaysComponent;
		if(excludedDaysList != null && !excludedDaysList.isEmpty())
		{
			final Document excludedDaysDoc = excludedDaysList.get(0);
			excludedDaysComponent = documentToLBAVD(excludedDaysDoc);
		}
		else
		{
			// The default is an empty Text list with MULTIPLE lookup, so it passes the check
			// below. A supplied document passes only if its lookup type equals MULTIPLE, ignoring
			// case.
			excludedDaysComponent = primitiveToLBAVD("Text", Collections.emptyList(), LBContractLookupTypes.MULTIPLE.enumValueFrom());
		}
		if(!StringUtils.equalsIgnoreCase(excludedDaysComponent.getLookupType(), LBContractLookupTypes.MULTIPLE.enumValueFrom()))
		{
			throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.INVALID_EXCLUDE_DAYS_LOOKUP, excludedDaysComponent.getLookupType());
		}
		createLogicBlockComponentForSnippets(model, excludedDaysComponent, "excludedDays", Collections.singletonList("Text"), actionNumber);

		// Read from excludedDateInputs but exposed as excludedDates. Unlike calendars, an empty
		// result is not rejected.
		final List<Document> excludedDatesList = logicActionInstance.getList("excludedDateInputs", Document.class);
		createLogicBlockComponentListForSnippetsWithDocuments(model, excludedDatesList, "excludedDates", Collections.singletonList("Date"), "i", actionNumber);

		final List<Document> offsetDaysList = logicActionInstance.getList("offsetDays", Document.class);
		final LogicBlockActionVariableDefinition offsetDaysComponent;
		if(offsetDaysList != null && !offsetDaysList.isEmpty())
		{
			final Document offsetDaysDoc = offsetDaysList.get(0);
			offsetDaysComponent = documentToLBAVD(offsetDaysDoc);
		}
		else
		{
			// With no offset supplied, the offset defaults to the number 1.
			offsetDaysComponent = primitiveToLBAVD("Number", 1);
		}
		createLogicBlockComponentForSnippets(model, offsetDaysComponent, "offsetDays", Collections.singletonList("Number"), actionNumber);

		// If every name is a known date criteria scope reference, which includes the empty list,
		// the list goes into the model. Otherwise each name must at least be a document scope
		// reference or MISSING_EXCLUDE_DATE_CRITERIA is thrown. In that branch the list is not
		// added to the model.
		final List<String> excludeCriteriaList = NwDocumentUtils.safeTypeList(logicActionInstance.get("excludeCriteria"), String.class);
		if(lbbMain.getDateCriteriaScopeReferences().keySet().containsAll(excludeCriteriaList))
		{
			model.with("excludeCriteriaList", excludeCriteriaList);
		}
		else
		{
			for(String excludeCriteria : excludeCriteriaList)
			{
				if(!lbbMain.getDocumentScopeReferences().keySet().contains(excludeCriteria))
				{
					throw new NwAppLBADFindDateException(NwAppLBADFindDateException.ErrorCode.MISSING_EXCLUDE_DATE_CRITERIA, excludeCriteria);
				}
			}
		}
	}
}
