/*
 * Generates the code for a find-busy-slots action that works on a document source name given in
 * the action instance. The constructor requires a non-empty snippet key from the instance. Parsing
 * requires a non-empty DocSourceName and registers it in scope only if it is not already there. It
 * then validates the calendar, search type, subscription, time zone, start, end and
 * search-backwards inputs into the Jtwig model. Next it fills the model and creates a
 * "findbusyslot" processed action. The true and false child paths run in a finally block, then the
 * processed actions, the exit-loop flag and debug info are added, and base_action is rendered only
 * when source generation is on.
 */
package net.sysaza.generationrules.actiontype;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADFindBusySlotsException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

/**
 * Action driver classed as NON_LEAF, so its true and false child paths are processed after its own
 * parsing.
 */
public class LogicBlockActionDriverFindBusySlots extends LogicBlockActionTypeBase {

    public LogicBlockActionDriverFindBusySlots(@NonNull final LogicBlockBuilderMain lbbMain,
                                               final int levelNo,
                                               final int seqNo,
                                               final int parentActionNumber,
                                               final boolean trueFalsePath,
                                               @NonNull final Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
                LogicBlockActionClassification.NON_LEAF);

        // Checked after the super call, so a null instance fails here with a NullPointerException
        // before the snippet key is read.
        Objects.requireNonNull(this.logicActionInstance, "Logic Action Instance can't be null.");

        // The snippet key comes from the instance itself; a missing key or an empty string throws
        // MISSING_SNIPPET_KEY.
        this.lbSnippetKey = this.logicActionInstance.getString("snippetKey");
        if (StringUtils.isEmpty(this.lbSnippetKey)) {
            throw new NwAppLBADFindBusySlotsException(NwAppLBADFindBusySlotsException.ErrorCode.MISSING_SNIPPET_KEY);
        }
    }

    @Override
    public void parseActionSpecific() throws NwException {
        JtwigModel model = JtwigModel.newModel();;
        try {
            Objects.requireNonNull(lbbMain, "Logic Block Builder should not be null.");
            Objects.requireNonNull(logicActionInstance, "Logic Action Instance should not be null.");

            // The double negative is true when DocSourceName is null or empty, and either case
            // throws MISSING_DSN.
            if (!StringUtils.isNotEmpty(logicActionInstance.getString("DocSourceName"))) {
                throw new NwAppLBADFindBusySlotsException(NwAppLBADFindBusySlotsException.ErrorCode.MISSING_DSN);
            }
            String leafDocSourceName = logicActionInstance.getString("DocSourceName");

            LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(
                    logicActionInstance.getString("logicSchema"), "default", "db", false, leafDocSourceName);

            // An existing registration for this name is kept as it is, so an action may reuse a
            // source already in scope; a new name is added with the logicSchema and "db" settings
            // built just above.
            if (!lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName)) {
                lbbMain.getDocumentScopeReferences().put(leafDocSourceName, tDocSourceName);
            }

            // input validation
            validateInputs(model, lbbMain.getCurrentActionNumber());

            String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
            String actionSnippetContents = getActionSnippetContents();
            model.with("childLevelNo", nextLevelNo)
                    .with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
                    .with("functionNo", lbbMain.getCurrentActionNumber())
                    .with("actionSnippet", actionSnippetContents)
                    .with("debugTrace", debugTraceContents)
                    .with("bdmname", lbbMain.getTableSchemaName().toLowerCase())
                    .with("bdmName", lbbMain.getTableSchemaName())
                    .with("logicSchema", logicActionInstance.getString("logicSchema"))
                    .with("logicBlockName", lbbMain.getLogicBlockName())
                    .with("docSourceName", leafDocSourceName);

            // Created only after validation succeeds, so its action number is taken once all
            // inputs are known to be present.
            pla = new LogicBlockProcessedLogicAction("findbusyslot",
                    levelNo, seqNo, parentActionNumber, lbbMain.getCurrentActionNumber(),
                    trueFalsePath, logicActionInstance, guid);
            pla.setDocSourceName(leafDocSourceName);
            pla.setLogicActionId(logicActionId);

            // Derived from the action number, e.g. action number 12 gives "aaa_12".
            String functionName = "aaa_" + pla.getActionNumber();

            model.with("functionName", functionName);

        } finally {
            Objects.requireNonNull(lbbMain, "Logic Block Builder should not be null.");
            processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
        }

        model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
        // Lets the template react to whether the builder has recorded an exit-loop.
        model.with("exitLoopExists", lbbMain.isExitLoopExists());
        model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
        if (generateJavaSourceCode) {
            // Without source generation, pla keeps the unrendered processed action.
            pla = lbbMain.renderSnippets(pla, model, "br:base_action");
        }
    }

    /**
     * Turns each input of the instance into template components under fixed model keys and
     * enforces which inputs are required. calendarInputs, searchType, startDateTime and
     * endDateTime must be present, while includeSubscriptions, timeZone and searchBackwards fall
     * back to defaults. The action number is passed to every component builder.
     */
    private void validateInputs(@NonNull final JtwigModel model, final int actionNumber) throws NwException {
        Objects.requireNonNull(model, "Jtwig model is null and can't be null when validating inputs");
        Objects.requireNonNull(logicActionInstance, "Logic action instance is null and can't be null when validating inputs");

        // CALENDAR INPUTS PROCESSING
        List<Document> calendarInputsList = logicActionInstance.getList("calendarInputs", Document.class);
        // Each calendar input must be of type Text; the resulting list must hold at least one
        // calendar.
        List<LogicBlockActionVariableDefinition> calendars = createLogicBlockComponentListForSnippetsWithDocuments(model, calendarInputsList, "calendarInputs",
                Collections.singletonList("Text"), "i", actionNumber);
        if (calendars.isEmpty()) {
            throw new NwAppLBADFindBusySlotsException(NwAppLBADFindBusySlotsException.ErrorCode.MISSING_CALENDAR_INPUT);
        }

        // SEARCH TYPE PROCESSING
        String searchType = logicActionInstance.getString("searchType");
        // A null or empty searchType throws MISSING_SEARCH_TYPE; any other value is wrapped as a
        // Text constant.
        if (StringUtils.isEmpty(searchType)) {
            throw new NwAppLBADFindBusySlotsException(NwAppLBADFindBusySlotsException.ErrorCode.MISSING_SEARCH_TYPE);
        }
        LogicBlockActionVariableDefinition searchTypeComponent = primitiveToLBAVD("Text", searchType);
        createLogicBlockComponentForSnippets(model, searchTypeComponent, "searchType", Collections.singletonList("Text"), actionNumber);

        // INCLUDE SUBSCRIPTIONS PROCESSING
        boolean includeSubscriptions = logicActionInstance.getBoolean("includeSubscriptions", false);
        LogicBlockActionVariableDefinition includeSubscriptionsComponent = primitiveToLBAVD("truefalse", includeSubscriptions);
        createLogicBlockComponentForSnippets(model, includeSubscriptionsComponent, "includeSubscriptions", Collections.singletonList("truefalse"), actionNumber);

        // TIME ZONE PROCESSING
        List<Document> timeZoneList = logicActionInstance.getList("timeZone", Document.class);
        LogicBlockActionVariableDefinition timeZoneComponent;
        // Only the first element is used; any further entries are ignored, and a missing or empty
        // list yields a Text component with a null value.
        if (timeZoneList != null && !timeZoneList.isEmpty()) {
            Document timeZoneComponentDoc = timeZoneList.get(0);
            timeZoneComponent = documentToLBAVD(timeZoneComponentDoc);
        } else {
            timeZoneComponent = primitiveToLBAVD("Text",null);
        }
        createLogicBlockComponentForSnippets(model, timeZoneComponent, "timeZone", Collections.singletonList("Text"), actionNumber);

        // START DATE TIME PROCESSING
        List<Document> startDateTimeList = logicActionInstance.getList("startDateTime", Document.class);
        // The start is required and only its first document is used, which must be of type
        // DateTime.
        if (startDateTimeList != null && !startDateTimeList.isEmpty()) {
            Document startDateTimeDoc = startDateTimeList.get(0);
            createLogicBlockComponentForSnippets(model, startDateTimeDoc, "startDateTime", Collections.singletonList("DateTime"), actionNumber);
        } else {
            throw new NwAppLBADFindBusySlotsException(NwAppLBADFindBusySlotsException.ErrorCode.MISSING_START_DATE_TIME);
        }

        // END DATE TIME PROCESSING
        List<Document> endDateTimeList = logicActionInstance.getList("endDateTime", Document.class);
        // The end follows the same rule as the start: the first document must be DateTime, and a
        // missing or empty list throws MISSING_END_DATE_TIME.
        if (endDateTimeList != null && !endDateTimeList.isEmpty()) {
            Document endDateTimeComponentDoc = endDateTimeList.get(0);
            createLogicBlockComponentForSnippets(model, endDateTimeComponentDoc, "endDateTime", Collections.singletonList("DateTime"), actionNumber);
        } else {
            throw new NwAppLBADFindBusySlotsException(NwAppLBADFindBusySlotsException.ErrorCode.MISSING_END_DATE_TIME);
        }

        // SEARCH BACK WARDS PROCESSING
        List<Document> searchBackwardsList = logicActionInstance.getList("searchBackwards", Document.class);
        LogicBlockActionVariableDefinition searchBackwardsComponent;
        // Optional: only the first document is used, and when the list is absent or empty the
        // value defaults to a truefalse constant of false.
        if (searchBackwardsList != null && !searchBackwardsList.isEmpty()) {
            Document searchBackwardsDoc = searchBackwardsList.get(0);
            searchBackwardsComponent = documentToLBAVD(searchBackwardsDoc);
        } else {
            searchBackwardsComponent = primitiveToLBAVD("truefalse",false);
        }
        createLogicBlockComponentForSnippets(model, searchBackwardsComponent, "searchBackwards", Collections.singletonList("truefalse"), actionNumber);
    }
}
