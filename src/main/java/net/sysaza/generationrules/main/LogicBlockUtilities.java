package net.sysaza.generationrules.main;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.lang.model.SourceVersion;

import net.sysaza.generationrules.LogicBlockConstants;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>The LogicBlockUtilities contains useful utilities class for logic blocks, like calledLogicBlocks, onlyDataItems
 * and also checks of variable and DSN names for logic block code generation.
 */
public class LogicBlockUtilities {

    /**
     * These selectors choose what processLogicInstance collects: called logic block names, or data
     * items named by SetMessage, CreateMessage and InterruptWithError actions.
     */
    private static final int NW_CALLLB = 1;
    private static final int NW_SETMESSAGE = 2;

    /**
     * <p>The following set is used to check reserved variable name while generating the logic block code.
     * The names are variables or types used in the generated code.
     */
    private static final Set<String> logicBlockGenReservedWords;

    private static final Set<String> logicBlockGenReservedVarPrefixes;

    private static final Set<String> logicBlockGenReservedVarSuffixes;

    private static final Set<String> logicBlockGenReservedDSNPrefixes;

    // Hide default constructor
    private LogicBlockUtilities() {
    }

    static {
        // Logic block reserved words.
        Set<String> s = new HashSet<>();
        // Matching against this array is exact and case-sensitive, which is why both "list" and
        // "List" appear. Repeated entries are harmless because they collapse in the HashSet.
        String[] kws = {
                "actionHasCurrency",
                "actionHasCurrency",
                "actionNumber",
                "allVariables",
                "alreadyInserted",
                "ArrayList",
                "assertionValues",
                "attachmentDSN",
                "attribute",
                "autoNumberValues",
                "baseVersion",
                "bdmName",
                "booleanParameters",
                "CacheManagement",
                "calendarNames",
                "clazz",
                "closestMatch",
                "closestMatchNumPassedExpressions",
                "CollectionUtils",
                "Component",
                "componentMap",
                "compositeControlFormat",
                "convertedTimeZone",
                "ctx",
                "ctxTableRecords",
                "currencyCode",
                "currencyCode",
                "currencyInput",
                "currentDetailId",
                "currentRecord",
                "dataItemDisplayValue",
                "dataItemLabelDoc",
                "dataTable",
                "dataType",
                "date",
                "dateFormat",
                "dateTime",
                "dateTimeValues",
                "debugMode",
                "debugTrace",
                "defaultVal",
                "defaultVal",
                "descriptionMatchComponents",
                "detailsResultSet",
                "displayPrecision",
                "disposition",
                "distinct",
                "divVal",
                "docSourceName",
                "Document",
                "driverDSN",
                "dsn",
                "dsName",
                "dsnHeader",
                "dsnProvider",
                "dsnToNateRecord",
                "e",
                "endDate",
                "endTime",
                "entry",
                "errDoc",
                "error",
                "errorPayload",
                "ErrorType",
                "errorWarningList",
                "ex",
                "executor",
                "existingSetErrorFlag",
                "exitLoop",
                "fetchFields",
                "fetchNwid",
                "fieldFormatAlignRight",
                "fieldFormatMask",
                "filters",
                "GenerationUtilities",
                "handled",
                "HashMap",
                "HashSet",
                "hasNext",
                "hdDetailsDirty",
                "hdDetailTableSchema",
                "hdDSN",
                "hdHeaderDirty",
                "hdHeaderTableSchema",
                "hdStructure",
                "hdStructures",
                "hdTableSchema",
                "headerDoc",
                "hint",
                "ih",
                "includSubscriptions",
                "inputDefSeqNo",
                "inputDocument",
                "inputList",
                "inputText",
                "inputTimeZone",
                "instance",
                "InterfaceHints",
                "isCurrencyConfigTextTableLookup",
                "isFirstRecord",
                "jobStatusDoc",
                "LB_ExecuteReport_attachments",
                "LB_ExecuteReport_attachmentName",
                "LB_ExecuteReport_events",
                "LB_ExecuteReport_failureEvent",
                "LB_ExecuteReport_failureEventMappings",
                "LB_ExecuteReport_regenerateReport",
                "LB_ExecuteReport_successEvent",
                "LB_ExecuteReport_successEventMappings",
                "LB_QueueBusinessEvent_Mappings",
                "lbAddToLBErrorWarningList",
                "lbDateEventCriteriaMap",
                "lbdriver",
                "lbMessage",
                "lbParamData",
                "lbPayloadDoc",
                "lbPlanner",
                "lbRuntimeOrgUnitFieldValue",
                "lbRuntimeOrgUnitNwId",
                "lbTestRunId",
                "lifecycle",
                "lifecycleIn",
                "list",
                "List",
                "liveRecord",
                "liveRecord",
                "LogicBlockBase",
                "LogicBlockBasicQueryExpressionWrapper",
                "LogicBlockDataUtils",
                "LogicBlockDSN",
                "LogicBlockDSNDocument",
                "LogicBlockDSNMultiselect",
                "LogicBlockDSNPlanner",
                "LogicBlockDSNCube",
                "LogicBlockDSNProvider",
                "LogicBlockDSNSubtable",
                "LogicBlockDSNTempTable",
                "LogicBlockEntryModeRunTimeHelpers",
                "LogicBlockErrorMessages",
                "logicBlockException",
                "logicBlockException",
                "LogicBlockHDStructure",
                "LogicBlockHDStructureMap",
                "LogicBlockMode",
                "logicBlockName",
                "LogicBlockNumericVariable",
                "LogicBlockPlanner",
                "LogicBlockPlannerAuxiliary",
                "LogicBlockPlannerScoring",
                "LogicBlockQueryBlueprint",
                "logicBlockRole",
                "LogicBlockRunTimeHelpers",
                "LogicBlockRunTimeSystemParameters",
                "LogicBlocks",
                "LogicBlockSingleDocQueryExecutionWrapper",
                "LogicBlockSystemLibraryCall",
                "LogicBlockTempDocumentList",
                "LogicBlockTempHeaderDetail",
                "LogicBlockTempTableProvider",
                "logicBlockTestRunId",
                "LogicBlockTestRuntimeHelpers",
                "lookupDisplayValue",
                "lookupName",
                "lookupValue",
                "Map",
                "message",
                "messageValidationPassed",
                "MigrationUtilities",
                "ModuleSettingsHandler",
                "msgDefName",
                "msgPayloadDSN",
                "msh",
                "multiSelectDocs",
                "multVal",
                "NateDisposition",
                "nateDoc",
                "nateId",
                "nateRecord",
                "NateRecord",
                "NonNull",
                "notifyException",
                "Nullable",
                "number1",
                "number2",
                "numCurrency",
                "numPassedExpressions",
                "numRealMessages",
                "NwAppException",
                "NwAppLBRunTimeException",
                "NWATLBRunResultPrimaryDriver",
                "nwBoolean",
                "NwContext",
                "nwContext",
                "nwCtx",
                "NwDataUtils",
                "NwDelete",
                "NwException",
                "nwException",
                "NwFetch",
                "nwID",
                "NwInsert",
                "nwLBCtx",
                "NwServerLogger",
                "NwSysLBPlannerException",
                "NwSysLBRunTimeException",
                "NwUpdate",
                "Object",
                "ObjectId",
                "ObjectLifecycle",
                "Objects",
                "originalHDStructureName",
                "output0",
                "outputCurrency",
                "outputCurrency",
                "outputDef",
                "outputList",
                "outputNumber",
                "outputText",
                "padWith",
                "Pair",
                "parm",
                "payload",
                "plannerEntities",
                "plannerEntities",
                "planningEntityId",
                "planningVariableName",
                "planningVariableValue",
                "ple",
                "primaryDriverResult",
                "QueryGenerator",
                "queryWrapper",
                "rawValue",
                "receivedFilter",
                "recordTimeDate",
                "resolvedLBName",
                "resultList",
                "resultMessageList",
                "rethrowException",
                "returnDoc",
                "returnDocs",
                "returnedDoc",
                "rowCounter",
                "rowCounter",
                "rowSize",
                "RuleProcessor",
                "runtimeDebugTrace",
                "runTimeExecutionMode",
                "ServerNotification",
                "Set",
                "Set",
                "setMessageException",
                "shadowVariableName",
                "sortParams",
                "startAndEndValues",
                "startDate",
                "startTime",
                "String",
                "StringEscapeUtils",
                "StringUtils",
                "subTableDocs",
                "subTableDSN",
                "subtableDSN",
                "subVal",
                "success",
                "synonym",
                "synonymHelpText",
                "tableLookupRecordFound",
                "tempDate",
                "tempDateTime",
                "tempHDStruct",
                "tempHDStructure",
                "tempHDStructure",
                "tempListNate",
                "tempNateRecord",
                "tempStruct",
                "tempTableProvider",
                "tempTableRecord",
                "tempText",
                "tempValue",
                "tenantStripe",
                "tenantStripeIn",
                "text1",
                "text2",
                "time",
                "timeZone",
                "timingData",
                "trace",
                "TreeTraverseHandler",
                "ttv",
                "typeAhead",
                "uiHints",
                "uiHints",
                "updatedDSNs",
                "updateDSN",
                "userToNotify",
                "warning",
                "workDate",
                "workflowNotificationRecipients",
                "ZonedDateTime"
        };

        // create a set of Strings
        for (String kw : kws) {
            s.add(kw);
        }
        // add a set into a unmodifiable set
        logicBlockGenReservedWords = Collections.unmodifiableSet(s);

        Set<String> s1 = new HashSet<>();
        // Entries are matched as plain prefixes, so those without a trailing underscore reserve
        // every name that starts with them. For example, "error" rejects "errorCount" and "output"
        // rejects "outputTotal".
        String[] kws1 = {
                "conditionalExpression_",
                "input_",
                "output_",
                "assertionDoc_",
                "cc_subproperty",
                "error",
                "aaa_",
                "output",
                "subtableDSN",
                "updateDSN_",
                "tmpMS_",
                "keyValuePair_"
        };
        for (String kw : kws1) {
            s1.add(kw);
        }
        // add a set into a unmodifiable set
        logicBlockGenReservedVarPrefixes = Collections.unmodifiableSet(s1);

        Set<String> s2 = new HashSet<>();
        // Names ending in this suffix are rejected, whatever comes before it.
        String[] kws2 = {
                "_currentIndex",
        };
        for (String kw : kws2) {
            s2.add(kw);
        }
        // add a set into a unmodifiable set
        logicBlockGenReservedVarSuffixes = Collections.unmodifiableSet(s2);

        Set<String> s3 = new HashSet<>();
        // DSN names starting with these prefixes are rejected by validLogicBlockDSNName.
        String[] kws3 = {
                "NW_BulkUpdate_",
                "NW_QueueBGLB_",
        };
        for (String kw : kws3) {
            s3.add(kw);
        }
        // add a set into a unmodifiable set
        logicBlockGenReservedDSNPrefixes = Collections.unmodifiableSet(s3);
    } // end static initializer block

    /**
     * Get the list of called logic blocks inside a logic block document.
     *
     * @param logicBlockDoc Logic block Document
     * @return A set of logic block names
     */
    public static Set<String> calledLogicBlocks(Document logicBlockDoc) {
        Set<String> calledLogicBlocks = new HashSet<>();

        // A LogicBlockData value that is not a Document causes a ClassCastException.
        Document logicBlockData = (Document) logicBlockDoc.get("LogicBlockData");
        // Without LogicBlockData the result is an empty, modifiable set.
        if (logicBlockData == null) {
            return calledLogicBlocks;
        }

        List<Document> logicInstances = logicBlockData.getList("LogicBlockActions", Document.class);
        if (logicInstances == null) {
            return calledLogicBlocks;
        }
        for (Document logicInstanceTopLevel : logicInstances) {
            // Top-level actions without a logicInstance are skipped.
            Document logicInstance = (Document) logicInstanceTopLevel.get("logicInstance");
            if (logicInstance != null) {
                calledLogicBlocks.addAll(processLogicInstance(logicInstance, NW_CALLLB));
            }
        }

        return calledLogicBlocks;
    }

    /**
     * Get the data items referenced by a logic block document, from its preprocessor and its message actions.
     *
     * @param logicBlockDoc Logic block Document
     * @return A set of datas items
     */
    public static Set<String> onlyDataItems(Document logicBlockDoc) {
        // The result is the union of the preprocessor DataItems and the data items named by
        // message actions. Duplicates collapse.
        Set<String> onlyDataItems = new HashSet<>();

        Document logicBlockData = (Document) logicBlockDoc.get("LogicBlockData");
        // Without LogicBlockData no data items are collected at all, from either the preprocessor
        // or the actions.
        if (logicBlockData == null) {
            return onlyDataItems;
        }

        Document preprocessor = logicBlockData.get("preprocessor", Document.class);
        if (preprocessor != null) {
        	List<String> dataItemList = null;
        	// A DataItems entry that is present but is not a list is ignored rather than read.
        	if (preprocessor.containsKey("DataItems") && preprocessor.get("DataItems") instanceof List<?>) {
        		dataItemList = NwDocumentUtils.safeTypeList(preprocessor.getList("DataItems", String.class), String.class);
        	}

        	if (dataItemList != null) {
        		onlyDataItems.addAll(dataItemList);
        	}
        }

        List<Document> logicInstances = logicBlockData.getList("LogicBlockActions", Document.class);
        if (logicInstances == null) {
            return onlyDataItems;
        }
        for (Document logicInstanceTopLevel : logicInstances) {
            Document logicInstance = (Document) logicInstanceTopLevel.get("logicInstance");
            if (logicInstance != null) {
                onlyDataItems.addAll(processLogicInstance(logicInstance, NW_SETMESSAGE));
            }
        }

        return onlyDataItems;
    }

    /**
     * Process the logic instance in order to get either a list of called logic blocks or the referenced data items
     * of a particular logic block document.
     *
     * @param logicInstance The content of the logic block document
     * @param calledAction Action specification to determine called action
     * @return A set of logic block names or datas items
     */
    private static Set<String> processLogicInstance(Document logicInstance, int calledAction) {
        Set<String> outputResultSet = new HashSet<>();

        // calledLogicBlocks or onlyDataItems from the main logic instance.
        outputResultSet.addAll(processMainData(logicInstance, calledAction));

        // calledLogicBlocks or onlyDataItems from the nested "logicInstanceTrue" part
        if (logicInstance.get("logicInstanceTrue") != null
                && (logicInstance.get("logicInstanceTrue") instanceof List<?>)) {
            List<Document> trueLogicInstances = logicInstance.getList("logicInstanceTrue", Document.class);
            for (Document trueLogicInstance : trueLogicInstances) {
                Document logicAction = (Document) trueLogicInstance.get("logicInstance");
                if (logicAction != null) {
                    outputResultSet.addAll(processLogicInstance(logicAction, calledAction));
                }
            }
        }

        // calledLogicBlocks or onlyDataItems from the nested "logicInstanceFalse" part
        if (logicInstance.get("logicInstanceFalse") != null
                && (logicInstance.get("logicInstanceFalse") instanceof List<?>)) {
            List<Document> falseLogicInstances = logicInstance.getList("logicInstanceFalse", Document.class);
            for (Document falseLogicInstance : falseLogicInstances) {
                Document logicAction = (Document) falseLogicInstance.get("logicInstance");
                if (logicAction != null) {
                    outputResultSet.addAll(processLogicInstance(logicAction, calledAction));
                }
            }
        }

        return outputResultSet;
    }

    /**
     * Get either called logic blocks or datas items from the main part of a logic instance.
     *
     * @param logicInstance The content of the logic block document
     * @param calledAction Action specification to determine called action
     * @return A set of logic block names or datas items.
     */
    private static Set<String> processMainData(Document logicInstance, int calledAction) {
        Set<String> outputList = new HashSet<>();
        // An absent LogicActionId becomes "", which matches none of the action IDs below, so the
        // instance contributes nothing.
        String logicActionId = logicInstance.get("LogicActionId", "");

        // NW_CALLLB sends the instance only to the call-logic-block lookup. Any other calledAction
        // value falls through to the message branches, so one pass never collects both kinds of
        // result.
        if (calledAction == NW_CALLLB) {
            outputList = processMainCallLBData(logicInstance, logicActionId);
        }
        else if (logicActionId != null
                && logicActionId.equalsIgnoreCase(LogicActionID.SetMessage.getActionID())) {
            Document messageDetails = logicInstance.get("messageDetails", Document.class);
            if (messageDetails != null) {
                // SetMessage names its data item as a plain string inside messageDetails. An
                // absent or empty string adds nothing.
                String dataItem = messageDetails.get("dataItem", "");
                if (!dataItem.isEmpty()) {
                    outputList.add(dataItem);
                }
            }
        }
        else if (StringUtils.equalsAnyIgnoreCase(
                    logicActionId,
                    LogicActionID.CreateMessage.getActionID(),
                    LogicActionID.InterruptWithError.getActionID())) {
            Document dataItem = logicInstance.get("dataItem", Document.class);
            if (dataItem != null) {
                // Only a dataItem whose ValueType is "constant" (ignoring case) is collected. Any
                // other value type contributes nothing, and an empty Value is skipped.
                if (StringUtils.equalsIgnoreCase(dataItem.getString("ValueType"), "constant")) {
                    String dataItemName = dataItem.get("Value", "");
                    if (!dataItemName.isEmpty()) {
                        outputList.add(dataItemName);
                    }
                }
            }
        }

        return outputList;
    }

    /**
     * Get all logic block names from the main part of a logic instance.
     *
     * @param logicInstance The content of the logic block document
     * @param logicActionId logic action ID
     * @return A set of logic block names.
     */
    private static Set<String> processMainCallLBData(Document logicInstance, String logicActionId) {
        Set<String> outputList = new HashSet<>();

        // Action type classic "call logic block"
        if (logicActionId != null
                && (
                logicActionId.equals(LogicActionID.CallLogicBlock.getActionID())
                || logicActionId.equals(LogicActionID.TestLogicBlock.getActionID()))) {
            List<Document> updateDelete = logicInstance.getList("updateDelete", Document.class);
            if (updateDelete != null && !updateDelete.isEmpty()) {
                // Only the first updateDelete element is read, and any later ones are ignored.
                Document updateDeleteElement = updateDelete.get(0);
                if (updateDeleteElement != null) {
                    if (updateDeleteElement.getString("callingThisLogicBlock") != null) {
                        String logicBlockName = updateDeleteElement.getString("callingThisLogicBlock");
                        outputList.add(logicBlockName);
                    }
                }
            }
        }
        // Queue background logic block
        else if (StringUtils.equals(logicActionId, LogicActionID.QueueBackgroundLB.getActionID())) {
            String logicBlockName = logicInstance.getString("callingThisLogicBlock");
            if (logicBlockName != null) {
                outputList.add(logicBlockName);
            }
        }
        // Action type v2 "call logic block"
        else if (StringUtils.equalsAny(logicActionId,
                LogicActionID.CallLogicBlockV2.getActionID(),
                LogicActionID.TestLogicBlockV2.getActionID())) {
            // V2 call and test actions store the target under "logicBlockName", not
            // "callingThisLogicBlock".
            String logicBlockName = logicInstance.getString("logicBlockName");
            if (logicBlockName != null) {
                outputList.add(logicBlockName);
            }
        }

        return outputList;
    }

    /**
     * Check if a name of a given DSN (data structure name) of a logic block is valid or
     * reserved for logic block code generation. The DSN cannot start with a reserved DSN prefix.
     *
     * @param dsnName DSN name
     * @return true if DSN is valid, false otherwise.
     */
    public static boolean validLogicBlockDSNName(String dsnName) {
        Pattern validVarName = LogicBlockConstants.NW_PATTERN_ALPHANUMBERIC_VAR_NAME;
        // Only the reserved DSN prefixes are checked here. The reserved words, variable prefixes
        // and variable suffixes do not apply to DSN names.
        return validVarName.matcher(dsnName).matches() && !isLogicBlockGenCodeDSNPrefix(dsnName);
    }

    /**
     * Check if a name of a given variable of a logic block is valid or
     * reserved for logic block code generation.
     *
     * @param varName Variable name
     * @return true if variable is valid, false otherwise.
     */
    public static boolean validLogicBlockVariableName(String varName) {
        Pattern validVarName = LogicBlockConstants.NW_PATTERN_ALPHANUMBERIC_VAR_NAME;
        // SourceVersion.isName also rejects Java keywords and the literals true, false and null,
        // which the generated code could not use as identifiers. Every check must pass for the
        // name to be accepted.
        return SourceVersion.isName(varName)
               && validVarName.matcher(varName).matches()
               && !isLogicBlockGenCodeVar(varName)
               && !isLogicBlockGenCodeVarPrefix(varName)
               && !isLogicBlockGenCodeVarSuffix(varName);
    }

    /**
     * Check if a given variable name of a logic block is reserved for logic block code generation.
     *
     * @param varName Variable name
     * @return true if variable is reserved, false otherwise.
     */
    private static boolean isLogicBlockGenCodeVar(String varName) {
        // The match is exact and case-sensitive. "List" and "list" are reserved, but "LIST" is
        // not.
        return logicBlockGenReservedWords.contains(varName);
    }

    /**
     * Check if a given variable name of a logic block has a reserved prefix for logic block code generation.
     *
     * @param varName Variable name
     * @return true if variable is reserved, false otherwise.
     */
    private static boolean isLogicBlockGenCodeVarPrefix(String varName) {
        // A one-element array is used because the lambda cannot assign a captured local. The
        // length check must come before substring, or a name shorter than a prefix throws
        // StringIndexOutOfBoundsException. For example, "input_1" gives substring(0, 6) =
        // "input_", which matches. The test is case-sensitive.
        final boolean[] isPrefix = {false};
        logicBlockGenReservedVarPrefixes.forEach(e -> isPrefix[0] = isPrefix[0]
            || (varName.length()>=e.length() && StringUtils.equals(e, varName.substring(0, e.length())))
        );
        return isPrefix[0];
    }

    /**
     * Check if a given variable name of a logic block has a reserved suffix for logic block code generation.
     *
     * @param varName Variable name
     * @return true if variable is reserved, false otherwise.
     */
    private static boolean isLogicBlockGenCodeVarSuffix(String varName) {
        final boolean[] isSuffix = {false};
        // The suffix is compared against the tail of the name. For example, "row_currentIndex" has
        // length 16 and the suffix has length 13, so substring(3) is "_currentIndex" and the name
        // is rejected. The length guard keeps the start index from going negative on short names.
        logicBlockGenReservedVarSuffixes.forEach(e -> isSuffix[0] = isSuffix[0]
            || (varName.length()>=e.length() && StringUtils.equals(e, varName.substring(varName.length()-e.length())))
        );
        return isSuffix[0];
    }

    /**
     * Check if a given DSN name of a logic block has a reserved prefix for logic block code generation.
     *
     * @param dsnName DSN name
     * @return true if the DSN name is reserved, false otherwise.
     */
    private static boolean isLogicBlockGenCodeDSNPrefix(String dsnName) {
        final boolean[] isPrefix = {false};
        // This is the same prefix test as for variables, applied to DSN prefixes.
        // "NW_QueueBGLB_Jobs" is reserved, while "nw_queuebglb_jobs" is not, because the
        // comparison is case-sensitive.
        logicBlockGenReservedDSNPrefixes.forEach(e -> isPrefix[0] = isPrefix[0]
            || (dsnName.length()>=e.length() && StringUtils.equals(e, dsnName.substring(0, e.length())))
        );
        return isPrefix[0];
    }

    public enum LBArchetype {
        SINGLE("Single"),
        HD("HD");

        String value;

        LBArchetype(String value) {
            this.value = value;
        }

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            // This returns the display value, for example "HD". enumValueOf maps that value back
            // to the constant.
            return value;
        }

        @NwDataEnumValueOf
        public static @NonNull LBArchetype enumValueOf(String s) {
            // A null argument yields SINGLE, so the method never returns null, as its @NonNull
            // declares.
            if (s==null) return SINGLE;
            // The lookup ignores case, so "hd" and "HD" both give HD. Any unknown text falls back
            // to SINGLE.
            LBArchetype value = ENUM_MAP.get(s.toLowerCase());
            return value==null ? SINGLE : value;
        }

        /**
         * The map is keyed by the lower-cased display value. Collectors.toMap throws on duplicate
         * keys, so two constants whose values differ only in case would make class initialization
         * fail.
         */
        private static final Map<String, LBArchetype> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(a -> a.enumValueFrom().toLowerCase(), a->a));

    }

    public enum LogicBlockMode {
        CURRENT,
        UPDATE,
        CREATE,
        DELETE;

        @NwDataEnumValueFrom
        public String enumValueFrom() {
            // The lower-cased constant name is what enumValueOf accepts back.
            return this.name().toLowerCase();
        }

        @NwDataEnumValueOf
        public static LogicBlockMode enumValueOf(String s) {
            // The argument must not be null, because s.toLowerCase() is called on it directly.
            // Unknown names fall back to CURRENT.
            return ENUM_MAP.getOrDefault(s.toLowerCase(), CURRENT);
        }

        /**
         * The keys are the lower-cased constant names, for example "update" maps to UPDATE. These
         * are the same strings enumValueFrom produces, so the two methods round-trip.
         */
        private static final Map<String, LogicBlockMode> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(m -> m.name().toLowerCase(), m-> m));
    }

}
