/*
 * Turns a find-free-slot logic action definition, held as a BSON Document, into a Jtwig model and
 * a processed action record used for code generation. The constructor requires a snippetKey.
 * parseActionSpecific requires a DocSourceName and registers it in the builder's document scope,
 * then validates the inputs into the model. It then creates the action record, processes the
 * true/false child paths in a finally block, and renders the base action snippet when generation
 * is on. Validation requires calendars, a start and end date-time and an intended duration whose
 * subtype is Duration. It also adds reserve, minimum-duration and backward-search flags.
 */
package net.sysaza.generationrules.actiontype;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADFindFreeSlotException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverFindFreeSlot extends LogicBlockActionTypeBase
{
	public LogicBlockActionDriverFindFreeSlot(@NonNull final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo,
		final int parentActionNumber, final boolean trueFalsePath, @NonNull final Document logicActionInstance) throws NwException
	{
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.NON_LEAF);
		Objects.requireNonNull(this.logicActionInstance, "Logic Action Instance can't be null.");

		// Read at construction, so a definition with a null or empty snippet key fails with
		// MISSING_SNIPPET_KEY before any parsing.
		lbSnippetKey = this.logicActionInstance.getString("snippetKey");
		if(StringUtils.isEmpty(lbSnippetKey))
		{
			throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.MISSING_SNIPPET_KEY);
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

			// The negated isNotEmpty is true for a missing field and for an empty string alike, so
			// both raise MISSING_DSN.
			if(!StringUtils.isNotEmpty(logicActionInstance.getString("DocSourceName")))
			{
				throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.MISSING_DSN);
			}

			final String leafDocSourceName = logicActionInstance.getString("DocSourceName");

			final LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(logicActionInstance.getString("logicSchema"),
				"default", "db", false, leafDocSourceName);

			// A name is stored only when absent, so the first registration under a name wins.
			// Because this happens before validation, the entry remains even if validateInputs
			// then throws.
			if(!lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName))
			{
				lbbMain.getDocumentScopeReferences().put(leafDocSourceName, tDocSourceName);
			}

			// Validation writes the input components into the model. A failure here skips
			// everything up to the finally block, so no record is created.
			validateInputs(model, lbbMain.getCurrentActionNumber());

			final String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
			final String actionSnippetContents = getActionSnippetContents();

			// bdmname is the lower-cased table schema name and bdmName the unchanged one.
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

			// The record gets the builder's current action number. The generated function name is
			// aaa_ plus that number, so action 12 yields aaa_12.
			pla = new LogicBlockProcessedLogicAction("findfreeslot", levelNo, seqNo,
				parentActionNumber, lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
			pla.setDocSourceName(leafDocSourceName);
			pla.setLogicActionId(logicActionId);

			String functionName = "aaa_" + pla.getActionNumber();
			model.with("functionName", functionName);
		}
		finally
		{
			// Runs even when validation threw, so the child paths are processed before any
			// exception leaves the method.
			Objects.requireNonNull(lbbMain, "Logic Block Builder should not be null.");
			Objects.requireNonNull(logicActionInstance, "Logic Action Instance should not be null.");

			processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		}
		// Reached only on success. These keys are added after the child paths have been processed.
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists());
		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
		// With generation off, pla stays the unrendered record created in the try block.
		if(generateJavaSourceCode)
		{
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
		}
	}

	/**
	 * Reads each input of the definition, substitutes defaults for the optional ones and adds each
	 * to the model as a snippet component tagged with actionNumber. Problems are signalled only by
	 * throwing NwAppLBADFindFreeSlotException.
	 */
	private void validateInputs(@NonNull JtwigModel model, int actionNumber) throws NwException
	{
		Objects.requireNonNull(model, "Jtwig model is null and can't be null when validating inputs");
		Objects.requireNonNull(logicActionInstance, "Logic action instance is null and can't be null when validating inputs");
		// The emptiness check is made on the components the helper returns, so at least one usable
		// calendar input is required.
		final List<Document> calendarInputsList = logicActionInstance.getList("calendarInputs", Document.class);
		List<LogicBlockActionVariableDefinition> calendars = createLogicBlockComponentListForSnippetsWithDocuments(model, calendarInputsList, "calendarInputs",
			Collections.singletonList("Text"), "i", actionNumber);
		if(calendars.isEmpty())
		{
			throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.MISSING_CALENDAR_INPUT);
		}

		// includeSubscriptions is a plain boolean defaulting to false, while the other optional
		// inputs come as lists of component documents.
		boolean includeSubscriptions = logicActionInstance.getBoolean("includeSubscriptions", false);
		LogicBlockActionVariableDefinition includeSubscriptionsComponent = primitiveToLBAVD("truefalse", includeSubscriptions);
		createLogicBlockComponentForSnippets(model, includeSubscriptionsComponent, "includeSubscriptions", Collections.singletonList("truefalse"),
			actionNumber);

		// For optional list inputs only the first document is used and the rest are ignored. With
		// no time zone, a Text component with a null value is used.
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

		// Start and end date-times are required. The first document of each is offered to the
		// helper with DateTime as the allowed type.
		final List<Document> startDateTimeList = logicActionInstance.getList("startDateTime", Document.class);
		if(startDateTimeList == null || startDateTimeList.isEmpty())
		{
			throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.MISSING_START_DATE_TIME);
		}
		else
		{
			final Document startDateTimeDoc = startDateTimeList.get(0);
			createLogicBlockComponentForSnippets(model, startDateTimeDoc, "startDateTime", Collections.singletonList("DateTime"), actionNumber);
		}

		final List<Document> endDateTimeList = logicActionInstance.getList("endDateTime", Document.class);
		if(endDateTimeList == null || endDateTimeList.isEmpty())
		{
			throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.MISSING_END_DATE_TIME);
		}
		else
		{
			final Document endDateTimeComponentDoc = endDateTimeList.get(0);
			createLogicBlockComponentForSnippets(model, endDateTimeComponentDoc, "endDateTime", Collections.singletonList("DateTime"), actionNumber);
		}

		// The intended duration is required and is checked twice. The helper is given Time as the
		// allowed type, and the component it returns must then have a data subtype of exactly
		// Duration (case-sensitive). Otherwise INVALID_DATA_SUBTYPE is thrown with the subtype
		// found.
		final List<Document> intendedDurationList = logicActionInstance.getList("intendedDuration", Document.class);
		if(intendedDurationList == null || intendedDurationList.isEmpty())
		{
			throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.MISSING_INTENDED_DURATION);
		}
		else
		{
			final Document intendedDurationDoc = intendedDurationList.get(0);
			final LogicBlockActionVariableDefinition intendedDurationComponent = createLogicBlockComponentForSnippets(model, intendedDurationDoc, "intendedDuration", Arrays.asList("Time"), actionNumber);
			if(!StringUtils.equalsAny(intendedDurationComponent.getDataSubType(), "Duration"))
			{
				throw new NwAppLBADFindFreeSlotException(NwAppLBADFindFreeSlotException.ErrorCode.INVALID_DATA_SUBTYPE, intendedDurationComponent.getDataSubType());
			}
		}

		// When absent, reserve defaults to false.
		final List<Document> reserveList = logicActionInstance.getList("reserve", Document.class);
		final LogicBlockActionVariableDefinition reserveComponent;
		if(reserveList != null && !reserveList.isEmpty())
		{
			final Document reserveDoc = reserveList.get(0);
			reserveComponent = documentToLBAVD(reserveDoc);
		}
		else
		{
			reserveComponent = primitiveToLBAVD("truefalse", false);
		}
		createLogicBlockComponentForSnippets(model, reserveComponent, "reserve", Collections.singletonList("truefalse"), actionNumber);

		// The definition key durationIsMin is exposed in the model as durationIsMinimum. When
		// absent it defaults to false.
		final List<Document> durationIsMinimumList = logicActionInstance.getList("durationIsMin", Document.class);
		final LogicBlockActionVariableDefinition durationIsMinimumComponent;
		if(durationIsMinimumList != null && !durationIsMinimumList.isEmpty())
		{
			final Document durationIsMinimumDoc = durationIsMinimumList.get(0);
			durationIsMinimumComponent = documentToLBAVD(durationIsMinimumDoc);
		}
		else
		{
			durationIsMinimumComponent = primitiveToLBAVD("truefalse", false);
		}
		createLogicBlockComponentForSnippets(model, durationIsMinimumComponent, "durationIsMinimum", Collections.singletonList("truefalse"), actionNumber);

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
	}
}
