/*
 * Maps each logic action ID to the class that generates code for it, and builds that action object
 * for one action instance of a logic block. A static EnumMap is filled once when the class loads
 * and then wrapped read-only, so the table cannot change afterwards. supplyAction handles two IDs
 * before it looks at the table. StringOperations goes to its own static factory, and AssignValue
 * switches to the V0 class when the "SVO" opt-in feature is on. An unmapped ID whose instance is
 * typed as a leaf falls back to DefaultLeaf. Any other unmapped ID raises a generation exception.
 */
package net.sysaza.generationrules.main;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.sysaza.generationrules.actiontype.LogicBlockActionAddAllMessages;
import net.sysaza.generationrules.actiontype.LogicBlockActionAddClearSubtable;
import net.sysaza.generationrules.actiontype.LogicBlockActionAssert;
import net.sysaza.generationrules.actiontype.LogicBlockActionAssignValues;
import net.sysaza.generationrules.actiontype.LogicBlockActionAssignValuesV0;
import net.sysaza.generationrules.actiontype.LogicBlockActionBuildDateEventCriteria;
import net.sysaza.generationrules.actiontype.LogicBlockActionBuildDynamicExpression;
import net.sysaza.generationrules.actiontype.LogicBlockActionBuildDynamicSort;
import net.sysaza.generationrules.actiontype.LogicBlockActionBulkUpdate;
import net.sysaza.generationrules.actiontype.LogicBlockActionClearMessage;
import net.sysaza.generationrules.actiontype.LogicBlockActionComment;
import net.sysaza.generationrules.actiontype.LogicBlockActionConcatenate;
import net.sysaza.generationrules.actiontype.LogicBlockActionConvertCurrency;
import net.sysaza.generationrules.actiontype.LogicBlockActionCopyAttachments;
import net.sysaza.generationrules.actiontype.LogicBlockActionCreateInterpolatedMessage;
import net.sysaza.generationrules.actiontype.LogicBlockActionCreateMessage;
import net.sysaza.generationrules.actiontype.LogicBlockActionCreateTempTable;
import net.sysaza.generationrules.actiontype.LogicBlockActionDateMath;
import net.sysaza.generationrules.actiontype.LogicBlockActionDateTimeComposition;
import net.sysaza.generationrules.actiontype.LogicBlockActionDateTimeDecomposition;
import net.sysaza.generationrules.actiontype.LogicBlockActionDateTimeMath;
import net.sysaza.generationrules.actiontype.LogicBlockActionDeleteRecord;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverCallLBDynamic;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverCallLBStatic;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverCallLBV2;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverConditional;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverCustomizeLB;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverExecuteReport;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverFetchCube;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverFetchOriginalRecord;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverFindBusySlots;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverFindDate;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverFindFreeSlot;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverLoop;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverLoopMessageList;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverLoopMultiSelect;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverLoopSubTable;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQuery;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryContextTable;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryDataTable;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryDistinct;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryErrorList;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryExecuteEndPoint;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryHD;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryPlannerEntities;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverQueryTempList;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverSchemaLookup;
import net.sysaza.generationrules.actiontype.LogicBlockActionDriverTraverseTree;
import net.sysaza.generationrules.actiontype.LogicBlockActionGetAutoNumber;
import net.sysaza.generationrules.actiontype.LogicBlockActionInsert;
import net.sysaza.generationrules.actiontype.LogicBlockActionLeaf;
import net.sysaza.generationrules.actiontype.LogicBlockActionLogMessage;
import net.sysaza.generationrules.actiontype.LogicBlockActionMath;
import net.sysaza.generationrules.actiontype.LogicBlockActionMathExpression;
import net.sysaza.generationrules.actiontype.LogicBlockActionQueueBackgroundLB;
import net.sysaza.generationrules.actiontype.LogicBlockActionQueueBusinessEvent;
import net.sysaza.generationrules.actiontype.LogicBlockActionQueueCompensatingTransaction;
import net.sysaza.generationrules.actiontype.LogicBlockActionRandomNumber;
import net.sysaza.generationrules.actiontype.LogicBlockActionRemoveCompensatingTransaction;
import net.sysaza.generationrules.actiontype.LogicBlockActionRemoveSubtable;
import net.sysaza.generationrules.actiontype.LogicBlockActionRethrowError;
import net.sysaza.generationrules.actiontype.LogicBlockActionRetrieveModuleSettings;
import net.sysaza.generationrules.actiontype.LogicBlockActionRound;
import net.sysaza.generationrules.actiontype.LogicBlockActionSetMessage;
import net.sysaza.generationrules.actiontype.LogicBlockActionStringOperations;
import net.sysaza.generationrules.actiontype.LogicBlockActionTypeBase;
import net.sysaza.generationrules.actiontype.LogicBlockActionUpdate;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.optin.OptInUtility;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Static-only lookup from action ID to action class. Several IDs share one class, so the class
 * alone does not identify which action was requested; each class also receives the logic action
 * instance document through the shared construction path.
 */
public class LogicBlockActionFactory {

    /**
     * Read-only after the static block; supplyAction only reads it. An ID absent from this map is
     * either handled before the lookup, rerouted to DefaultLeaf, or rejected.
     */
    private static final Map<LogicActionID, Class<? extends LogicBlockActionTypeBase>> actionMap;

    static {

        // EnumMap keeps keys in enum declaration order and rejects null keys, which suits a table
        // keyed only by LogicActionID.
        Map<LogicActionID, Class<? extends LogicBlockActionTypeBase>> temp = new EnumMap<>(LogicActionID.class);

        // driver commands
        temp.put(LogicActionID.CallExternalEndpoint,        LogicBlockActionDriverQueryExecuteEndPoint.class);

        // additional driver commands
        temp.put(LogicActionID.CallLogicBlock,              LogicBlockActionDriverCallLBStatic.class);
        // Static and dynamic logic block calls use different classes here, while the V2 variants
        // further down share a single class.
        temp.put(LogicActionID.CallLogicBlockDynamic,       LogicBlockActionDriverCallLBDynamic.class);
        temp.put(LogicActionID.Conditional,                 LogicBlockActionDriverConditional.class);
        temp.put(LogicActionID.CustomizeLB,                 LogicBlockActionDriverCustomizeLB.class);
        temp.put(LogicActionID.ExecuteReport,               LogicBlockActionDriverExecuteReport.class);
        temp.put(LogicActionID.FetchCube,                   LogicBlockActionDriverFetchCube.class);
        temp.put(LogicActionID.FetchDistinct,               LogicBlockActionDriverQueryDistinct.class);
        temp.put(LogicActionID.FetchOriginalRecord,         LogicBlockActionDriverFetchOriginalRecord.class);
        // FetchWithLock and Query both map to the plain query driver class.
        temp.put(LogicActionID.FetchWithLock,               LogicBlockActionDriverQuery.class);
        temp.put(LogicActionID.FindBusySlots,               LogicBlockActionDriverFindBusySlots.class);
        temp.put(LogicActionID.FindDate,                    LogicBlockActionDriverFindDate.class);
        temp.put(LogicActionID.FindFreeSlot,                LogicBlockActionDriverFindFreeSlot.class);
        temp.put(LogicActionID.Loop,                        LogicBlockActionDriverLoop.class);
        temp.put(LogicActionID.LoopMultiSelect,             LogicBlockActionDriverLoopMultiSelect.class);
        temp.put(LogicActionID.LoopTempList,                LogicBlockActionDriverQueryTempList.class);
        temp.put(LogicActionID.Query,                       LogicBlockActionDriverQuery.class);
        temp.put(LogicActionID.QueryContextTable,           LogicBlockActionDriverQueryContextTable.class);
        temp.put(LogicActionID.QueryDataTable,              LogicBlockActionDriverQueryDataTable.class);
        temp.put(LogicActionID.QueryHeaderDetail,           LogicBlockActionDriverQueryHD.class);
        temp.put(LogicActionID.QueryMessages,               LogicBlockActionDriverQueryErrorList.class);
        temp.put(LogicActionID.QueryPlannerEntities,        LogicBlockActionDriverQueryPlannerEntities.class);
        temp.put(LogicActionID.QuerySchemaLookup,           LogicBlockActionDriverSchemaLookup.class);
        temp.put(LogicActionID.QuerySubTable,               LogicBlockActionDriverLoopSubTable.class);
        // TestLogicBlock reuses the static call class, so a test call is generated by the same
        // class as CallLogicBlock.
        temp.put(LogicActionID.TestLogicBlock,              LogicBlockActionDriverCallLBStatic.class);
        temp.put(LogicActionID.TreeTraverse,                LogicBlockActionDriverTraverseTree.class);

        // logic actions
        temp.put(LogicActionID.AddAllMessages,              LogicBlockActionAddAllMessages.class);
        // AddToSubtableRecord and ClearSubtable share one class, which serves both IDs.
        temp.put(LogicActionID.AddToSubtableRecord,         LogicBlockActionAddClearSubtable.class);
        temp.put(LogicActionID.AssertMessage,               LogicBlockActionAssert.class);
        // AssertMessage and AssertRecord map to the same assert class.
        temp.put(LogicActionID.AssertRecord,                LogicBlockActionAssert.class);
        temp.put(LogicActionID.AssignValue,                 LogicBlockActionAssignValues.class);
        temp.put(LogicActionID.AutoNumber,                  LogicBlockActionGetAutoNumber.class);
        temp.put(LogicActionID.BuildDateEventCriteria,      LogicBlockActionBuildDateEventCriteria.class);
        temp.put(LogicActionID.BuildDynamicExpression,      LogicBlockActionBuildDynamicExpression.class);
        temp.put(LogicActionID.BuildDynamicSort,            LogicBlockActionBuildDynamicSort.class);
        temp.put(LogicActionID.BulkUpdate,                  LogicBlockActionBulkUpdate.class);
        // CallLogicBlockDynamicV2, CallLogicBlockV2 and TestLogicBlockV2 all resolve to one V2
        // call class.
        temp.put(LogicActionID.CallLogicBlockDynamicV2,     LogicBlockActionDriverCallLBV2.class);
        temp.put(LogicActionID.CallLogicBlockV2,            LogicBlockActionDriverCallLBV2.class);
        temp.put(LogicActionID.ClearMessage,                LogicBlockActionClearMessage.class);
        temp.put(LogicActionID.ClearSubtable,               LogicBlockActionAddClearSubtable.class);
        temp.put(LogicActionID.Comment,                     LogicBlockActionComment.class);
        temp.put(LogicActionID.ConcatenateText,             LogicBlockActionConcatenate.class);
        temp.put(LogicActionID.ConvertCurrency,             LogicBlockActionConvertCurrency.class);
        temp.put(LogicActionID.CopyAttachments,             LogicBlockActionCopyAttachments.class);
        temp.put(LogicActionID.CreateInterpolatedMessage,   LogicBlockActionCreateInterpolatedMessage.class);
        temp.put(LogicActionID.CreateMessage,               LogicBlockActionCreateMessage.class);
        temp.put(LogicActionID.CreateTempTableSchema,       LogicBlockActionCreateTempTable.class);
        temp.put(LogicActionID.DateMath,                    LogicBlockActionDateMath.class);
        temp.put(LogicActionID.DateTimeComposition,         LogicBlockActionDateTimeComposition.class);
        temp.put(LogicActionID.DateTimeDecomposition,       LogicBlockActionDateTimeDecomposition.class);
        temp.put(LogicActionID.DateTimeMath,                LogicBlockActionDateTimeMath.class);
        temp.put(LogicActionID.DefaultLeaf,                 LogicBlockActionLeaf.class);
        temp.put(LogicActionID.Delete,                      LogicBlockActionDeleteRecord.class);
        temp.put(LogicActionID.DeleteFromSubtable,          LogicBlockActionRemoveSubtable.class);
        // Divide, Minus, Multiply and Sum all map to the same math class.
        temp.put(LogicActionID.Divide,                      LogicBlockActionMath.class);
        temp.put(LogicActionID.Insert,                      LogicBlockActionInsert.class);
        // InterruptWithError shares the create-message class with CreateMessage.
        temp.put(LogicActionID.InterruptWithError,          LogicBlockActionCreateMessage.class);
        // The interpolated interrupt likewise shares the class of CreateInterpolatedMessage.
        temp.put(LogicActionID.InterruptWithInterpolatedError, LogicBlockActionCreateInterpolatedMessage.class);
        temp.put(LogicActionID.LogMessage,                  LogicBlockActionLogMessage.class);
        temp.put(LogicActionID.LoopMessageList,             LogicBlockActionDriverLoopMessageList.class);
        temp.put(LogicActionID.MathExpression,              LogicBlockActionMathExpression.class);
        temp.put(LogicActionID.Minus,                       LogicBlockActionMath.class);
        temp.put(LogicActionID.Multiply,                    LogicBlockActionMath.class);
        temp.put(LogicActionID.QueueBackgroundLB,           LogicBlockActionQueueBackgroundLB.class);
        temp.put(LogicActionID.QueueCompensatingTransaction, LogicBlockActionQueueCompensatingTransaction.class);
        temp.put(LogicActionID.QueueEvent,                  LogicBlockActionQueueBusinessEvent.class);
        temp.put(LogicActionID.RandomNumber,                LogicBlockActionRandomNumber.class);
        temp.put(LogicActionID.RemoveCompensatingTransaction, LogicBlockActionRemoveCompensatingTransaction.class);
        temp.put(LogicActionID.RethrowError,                LogicBlockActionRethrowError.class);
        temp.put(LogicActionID.RetrieveModuleSettings,      LogicBlockActionRetrieveModuleSettings.class);
        temp.put(LogicActionID.Round,                       LogicBlockActionRound.class);
        temp.put(LogicActionID.SetMessage,                  LogicBlockActionSetMessage.class);
        temp.put(LogicActionID.Sum,                         LogicBlockActionMath.class);
        temp.put(LogicActionID.TestLogicBlockV2,            LogicBlockActionDriverCallLBV2.class);
        temp.put(LogicActionID.Update,                      LogicBlockActionUpdate.class);
        // UpdateJobStatus reuses the set-message class.
        temp.put(LogicActionID.UpdateJobStatus,             LogicBlockActionSetMessage.class);

        // Only the unmodifiable view is published, so calls such as put on actionMap throw
        // UnsupportedOperationException.
        actionMap = Collections.unmodifiableMap(temp);
    }

    /**
     * Private so that no instances are made; every member is static.
     */
    private LogicBlockActionFactory() {
        // Nothing to do
    }

    /**
     * Returns a new action object for one action instance. The special cases run in a fixed order
     * before the table lookup, because the map either lacks their IDs or holds a different class
     * for them. For example, AssignValue with the opt-in on never reaches the map entry for
     * LogicBlockActionAssignValues. levelNo, seqNo, parentActionNumber and trueFalsePath are
     * passed through unchanged to whichever constructor or factory is chosen.
     */
    public static LogicBlockActionTypeBase supplyAction(@NonNull final LogicActionID action, final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath, final @NonNull Document logicActionInstance)
    throws NwException {
        // The map has no StringOperations entry, so this branch must come first. Without it, the
        // ID would be handled by the leaf fallback or the missing-class error.
        if (action.equals(LogicActionID.StringOperations)) {
            return LogicBlockActionStringOperations.getLogicBlockActionStringOperation(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
        }

        // The opt-in check is made on every call, so toggling the feature changes which class
        // later calls produce without touching the map.
        if (action.equals(LogicActionID.AssignValue) && OptInUtility.isFeatureEnabled("SVO")) {
            return new LogicBlockActionAssignValuesV0(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
        }

        // unmapped leaf actions fall back to the default leaf
        LogicActionID actionAdjusted = action;
        // This applies only when the ID is missing and the instance's "logicActionType" is "leaf"
        // in any letter case. A missing type string never matches, because
        // StringUtils.equalsIgnoreCase returns false for null. A mapped ID keeps its own class
        // even if the instance is typed as a leaf.
        if (!actionMap.containsKey(action) && StringUtils.equalsIgnoreCase(logicActionInstance.getString("logicActionType"), "leaf")) {
            actionAdjusted = LogicActionID.DefaultLeaf;
        }

        final Class<? extends LogicBlockActionTypeBase> actionClass = actionMap.get(actionAdjusted);
        // A null class can only mean the ID is unmapped and is not a leaf. The error carries the
        // adjusted ID, the logic block name and the builder's current action number.
        if (actionClass == null) {
            throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_ACTION_CLASS, actionAdjusted.toString(), lbbMain.getLogicBlockName(), String.valueOf(lbbMain.getCurrentActionNumber()));
        }

        // Instantiation is delegated to the base class using the resolved class object, with the
        // same arguments the special cases receive.
        return LogicBlockActionTypeBase.createActionInstance(actionClass, lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }
}
