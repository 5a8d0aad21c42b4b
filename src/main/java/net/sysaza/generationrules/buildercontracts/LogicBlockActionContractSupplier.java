/*
 * Maps each logic action ID named in a BSON Document to the contract class that describes that
 * action. A static initializer fills an EnumMap once, when the class loads. It then wraps the map
 * read-only, so every caller shares one fixed table. supplyActionContract reads the
 * "LogicActionId" string, resolves it to a LogicActionID and looks up the class. When no entry
 * exists, it throws MISSING_ACTION_CONTRACT. IDs such as Comment, ExitLoop and RefreshDisplay map
 * to the nested, field-less EmptyAction, which still takes part in visitor dispatch like any other
 * contract.
 */
package net.sysaza.generationrules.buildercontracts;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.AddAllMessages;
import net.sysaza.generationrules.buildercontracts.actioncontracts.AddNotifyUser;
import net.sysaza.generationrules.buildercontracts.actioncontracts.AddSubtableRecord;
import net.sysaza.generationrules.buildercontracts.actioncontracts.AutoNumber;
import net.sysaza.generationrules.buildercontracts.actioncontracts.BuildDateEventCriteria;
import net.sysaza.generationrules.buildercontracts.actioncontracts.BuildDynamicExpression;
import net.sysaza.generationrules.buildercontracts.actioncontracts.BuildDynamicSort;
import net.sysaza.generationrules.buildercontracts.actioncontracts.BulkUpdate;
import net.sysaza.generationrules.buildercontracts.actioncontracts.CallExternalEndpoint;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ClearContextTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ClearMessages;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ClearSubtable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ClearTempTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ConcatenateText;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Conditional;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ConvertCurrency;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ConvertToText;
import net.sysaza.generationrules.buildercontracts.actioncontracts.CopyAttachments;
import net.sysaza.generationrules.buildercontracts.actioncontracts.CreateHDStructure;
import net.sysaza.generationrules.buildercontracts.actioncontracts.CreateTempTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.CustomizeLogicBlock;
import net.sysaza.generationrules.buildercontracts.actioncontracts.DateTimeComposition;
import net.sysaza.generationrules.buildercontracts.actioncontracts.DateTimeDecomposition;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Delete;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Divide;
import net.sysaza.generationrules.buildercontracts.actioncontracts.FetchOriginalRecord;
import net.sysaza.generationrules.buildercontracts.actioncontracts.FindBusySlots;
import net.sysaza.generationrules.buildercontracts.actioncontracts.FindDate;
import net.sysaza.generationrules.buildercontracts.actioncontracts.FindFreeSlot;
import net.sysaza.generationrules.buildercontracts.actioncontracts.HideShowEnableDisableFields;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Insert;
import net.sysaza.generationrules.buildercontracts.actioncontracts.InsertToContextTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LogMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Loop;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LoopMessageList;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LoopMultiselect;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LoopTempList;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Minus;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Multiply;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueryContextTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueryDataTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueryEntityTable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueryHeaderDetail;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueryMessages;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QuerySubtable;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueryTableLookup;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueueBackgroundLogicBlock;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueueCompensatingTransaction;
import net.sysaza.generationrules.buildercontracts.actioncontracts.QueueWorkflowStateChange;
import net.sysaza.generationrules.buildercontracts.actioncontracts.RandomNumber;
import net.sysaza.generationrules.buildercontracts.actioncontracts.RemoveCompensatingTransaction;
import net.sysaza.generationrules.buildercontracts.actioncontracts.RethrowError;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Round;
import net.sysaza.generationrules.buildercontracts.actioncontracts.SaveHD;
import net.sysaza.generationrules.buildercontracts.actioncontracts.SetMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Sum;
import net.sysaza.generationrules.buildercontracts.actioncontracts.SystemLibraryCall;
import net.sysaza.generationrules.buildercontracts.actioncontracts.TraverseTree;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Update;
import net.sysaza.generationrules.buildercontracts.actioncontracts.UpdateReturnValue;
import net.sysaza.generationrules.buildercontracts.actioncontracts.UpdateScore;
import net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues.AssignValues;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame.CallLogicBlockBaseOldLame;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallLogicBlock;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage.CreateMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage.InterruptWithError;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2.CreateInterpolatedMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2.InterruptWithInterpolatedError;
import net.sysaza.generationrules.buildercontracts.actioncontracts.datemath.DateMath;
import net.sysaza.generationrules.buildercontracts.actioncontracts.datemath.DateTimeMath;
import net.sysaza.generationrules.buildercontracts.actioncontracts.executereport.ExecuteReport;
import net.sysaza.generationrules.buildercontracts.actioncontracts.mathexpression.MathExpression;
import net.sysaza.generationrules.buildercontracts.actioncontracts.query.FetchCube;
import net.sysaza.generationrules.buildercontracts.actioncontracts.query.Query;
import net.sysaza.generationrules.buildercontracts.actioncontracts.query.QueryDistinct;
import net.sysaza.generationrules.buildercontracts.actioncontracts.queuebusinessevent.QueueBusinessEvent;
import net.sysaza.generationrules.buildercontracts.actioncontracts.retrievemodulesettings.RetrieveModuleSettings;
import net.sysaza.generationrules.buildercontracts.actioncontracts.stringoperations.StringOperationsAction;
import net.sysaza.generationrules.main.LogicActionID;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

public final class LogicBlockActionContractSupplier {

    /**
     * Holds contract classes rather than instances, keyed by action ID. Several IDs share one
     * class, so the returned class alone does not tell which ID produced it.
     */
    private static final Map<LogicActionID,
                             Class<? extends LBActionContractBase>> actionMap;

    static {
        // EnumMap keys on the enum's ordinal, iterates in the enum's declaration order and refuses
        // null keys. The put order below therefore has no effect on lookup.
        Map<LogicActionID,
                Class<? extends LBActionContractBase>> temp = new EnumMap<>(LogicActionID.class);
        // MissingGuid is given a contract instead of being left out, so such instances resolve to
        // EmptyAction rather than raising MISSING_ACTION_CONTRACT.
        temp.put(LogicActionID.MissingGuid, EmptyAction.class);
        temp.put(LogicActionID.AddAllMessages, AddAllMessages.class);
        temp.put(LogicActionID.AddNotifyUser, AddNotifyUser.class);
        temp.put(LogicActionID.AddToSubtableRecord, AddSubtableRecord.class);
        // AssertMessage, AssertRecord and Conditional all resolve to the same Conditional
        // contract.
        temp.put(LogicActionID.AssertMessage, Conditional.class);
        temp.put(LogicActionID.AssertRecord, Conditional.class);
        temp.put(LogicActionID.AssignValue, AssignValues.class);
        temp.put(LogicActionID.AutoNumber, AutoNumber.class);
        temp.put(LogicActionID.BuildDateEventCriteria, BuildDateEventCriteria.class);
        temp.put(LogicActionID.BuildDynamicExpression, BuildDynamicExpression.class);
        temp.put(LogicActionID.BuildDynamicSort, BuildDynamicSort.class);
        temp.put(LogicActionID.BulkUpdate, BulkUpdate.class);
        temp.put(LogicActionID.CallExternalEndpoint, CallExternalEndpoint.class);
        // CallLogicBlock, CallLogicBlockDynamic and TestLogicBlock all use
        // CallLogicBlockBaseOldLame. The V2 counterparts, including TestLogicBlockV2, use
        // CallLogicBlock from calllogicblockv2.
        temp.put(LogicActionID.CallLogicBlock, CallLogicBlockBaseOldLame.class);
        temp.put(LogicActionID.CallLogicBlockDynamic, CallLogicBlockBaseOldLame.class);
        temp.put(LogicActionID.CallLogicBlockDynamicV2, CallLogicBlock.class);
        temp.put(LogicActionID.CallLogicBlockV2, CallLogicBlock.class);
        temp.put(LogicActionID.ClearContextTable, ClearContextTable.class);
        temp.put(LogicActionID.ClearMessage, ClearMessages.class);
        temp.put(LogicActionID.ClearSubtable, ClearSubtable.class);
        temp.put(LogicActionID.ClearTempTableSchema, ClearTempTable.class);
        // Comment, like MissingGuid, ExitLoop and RefreshDisplay, maps to EmptyAction.
        temp.put(LogicActionID.Comment, EmptyAction.class);
        temp.put(LogicActionID.ConcatenateText, ConcatenateText.class);
        temp.put(LogicActionID.Conditional, Conditional.class);
        temp.put(LogicActionID.ConvertCurrency, ConvertCurrency.class);
        temp.put(LogicActionID.ConvertToText, ConvertToText.class);
        temp.put(LogicActionID.CopyAttachments, CopyAttachments.class);
        temp.put(LogicActionID.CreateHDStructure, CreateHDStructure.class);
        temp.put(LogicActionID.CreateInterpolatedMessage, CreateInterpolatedMessage.class);
        temp.put(LogicActionID.CreateMessage, CreateMessage.class);
        temp.put(LogicActionID.CreateTempTableSchema, CreateTempTable.class);
        temp.put(LogicActionID.CustomizeLB, CustomizeLogicBlock.class);
        temp.put(LogicActionID.DateMath, DateMath.class);
        temp.put(LogicActionID.DateTimeComposition, DateTimeComposition.class);
        temp.put(LogicActionID.DateTimeDecomposition, DateTimeDecomposition.class);
        temp.put(LogicActionID.DateTimeMath, DateTimeMath.class);
        temp.put(LogicActionID.Delete, Delete.class);
        // Delete, DeleteFromContextTable and DeleteFromSubtable all share the Delete contract.
        temp.put(LogicActionID.DeleteFromContextTable, Delete.class);
        temp.put(LogicActionID.DeleteFromSubtable, Delete.class);
        // DisableFields, EnableFields, HideFields and ShowFields all share
        // HideShowEnableDisableFields.
        temp.put(LogicActionID.DisableFields, HideShowEnableDisableFields.class);
        temp.put(LogicActionID.Divide, Divide.class);
        temp.put(LogicActionID.EnableFields, HideShowEnableDisableFields.class);
        temp.put(LogicActionID.ExecuteReport, ExecuteReport.class);
        temp.put(LogicActionID.ExitLoop, EmptyAction.class);
        temp.put(LogicActionID.FetchCube, FetchCube.class);
        temp.put(LogicActionID.FetchDistinct, QueryDistinct.class);
        temp.put(LogicActionID.FetchOriginalRecord, FetchOriginalRecord.class);
        // FetchWithLock reuses the plain Query contract that the Query ID also maps to.
        // FetchDistinct instead has its own QueryDistinct contract.
        temp.put(LogicActionID.FetchWithLock, Query.class);
        temp.put(LogicActionID.FindBusySlots, FindBusySlots.class);
        temp.put(LogicActionID.FindDate, FindDate.class);
        temp.put(LogicActionID.FindFreeSlot, FindFreeSlot.class);
        temp.put(LogicActionID.HideFields, HideShowEnableDisableFields.class);
        temp.put(LogicActionID.Insert, Insert.class);
        temp.put(LogicActionID.InsertToContextTable, InsertToContextTable.class);
        temp.put(LogicActionID.InterruptWithError, InterruptWithError.class);
        temp.put(LogicActionID.InterruptWithInterpolatedError, InterruptWithInterpolatedError.class);
        temp.put(LogicActionID.LogMessage, LogMessage.class);
        temp.put(LogicActionID.Loop, Loop.class);
        temp.put(LogicActionID.LoopMessageList, LoopMessageList.class);
        temp.put(LogicActionID.LoopMultiSelect, LoopMultiselect.class);
        temp.put(LogicActionID.LoopTempList, LoopTempList.class);
        temp.put(LogicActionID.MathExpression, MathExpression.class);
        temp.put(LogicActionID.Minus, Minus.class);
        temp.put(LogicActionID.Multiply, Multiply.class);
        temp.put(LogicActionID.Query, Query.class);
        temp.put(LogicActionID.QueryContextTable, QueryContextTable.class);
        temp.put(LogicActionID.QueryHeaderDetail, QueryHeaderDetail.class);
        temp.put(LogicActionID.QueryDataTable, QueryDataTable.class);
        temp.put(LogicActionID.QueryMessages, QueryMessages.class);
        temp.put(LogicActionID.QueryPlannerEntities, QueryEntityTable.class);
        temp.put(LogicActionID.QuerySchemaLookup, QueryTableLookup.class);
        temp.put(LogicActionID.QuerySubTable, QuerySubtable.class);
        temp.put(LogicActionID.QueueBackgroundLB, QueueBackgroundLogicBlock.class);
        temp.put(LogicActionID.QueueCompensatingTransaction, QueueCompensatingTransaction.class);
        temp.put(LogicActionID.QueueEvent, QueueBusinessEvent.class);
        temp.put(LogicActionID.QueueWorkflowStateChange, QueueWorkflowStateChange.class);
        temp.put(LogicActionID.RandomNumber, RandomNumber.class);
        temp.put(LogicActionID.RefreshDisplay, EmptyAction.class);
        temp.put(LogicActionID.RemoveCompensatingTransaction, RemoveCompensatingTransaction.class);
        temp.put(LogicActionID.RethrowError, RethrowError.class);
        temp.put(LogicActionID.RetrieveModuleSettings, RetrieveModuleSettings.class);
        temp.put(LogicActionID.Round, Round.class);
        temp.put(LogicActionID.SaveHD, SaveHD.class);
        temp.put(LogicActionID.SetMessage, SetMessage.class);
        temp.put(LogicActionID.ShowFields, HideShowEnableDisableFields.class);
        temp.put(LogicActionID.StringOperations, StringOperationsAction.class);
        temp.put(LogicActionID.Sum, Sum.class);
        temp.put(LogicActionID.SystemLibraryCall, SystemLibraryCall.class);
        // The test IDs mirror the call IDs. TestLogicBlock uses the same contract as
        // CallLogicBlock, and TestLogicBlockV2 uses the same contract as CallLogicBlockV2.
        temp.put(LogicActionID.TestLogicBlock, CallLogicBlockBaseOldLame.class);
        temp.put(LogicActionID.TestLogicBlockV2, CallLogicBlock.class);
        temp.put(LogicActionID.TreeTraverse, TraverseTree.class);
        temp.put(LogicActionID.Update, Update.class);
        // UpdateJobStatus is generated as a SetMessage, so it uses the SetMessage contract.
        temp.put(LogicActionID.UpdateJobStatus, SetMessage.class);
        temp.put(LogicActionID.UpdateReturnValue, UpdateReturnValue.class);
        temp.put(LogicActionID.UpdateScore, UpdateScore.class);
        // Only this read-only view is kept, and temp is never referenced again, so the table
        // cannot change after class initialization. Any put on actionMap throws
        // UnsupportedOperationException.
        actionMap = Collections.unmodifiableMap(temp);
    }

    /**
     * The class holds only static state and methods, so it is never instantiated.
     */
    private LogicBlockActionContractSupplier() {

    }

    /**
     * Returns the contract class for one action instance. It reads the instance's "LogicActionId"
     * string, converts it with LogicActionID.getActionName and looks the result up in actionMap.
     * For example, a document whose ID resolves to LogicActionID.UpdateJobStatus returns
     * SetMessage.class, and one that resolves to Comment returns EmptyAction.class.
     */
    public static Class<? extends LBActionContractBase>
    supplyActionContract(@NonNull Document logicActionInstance)
            throws NwAppLBGenerationException {
        final LogicActionID action =
                LogicActionID.getActionName(logicActionInstance.getString("LogicActionId"));

        // An enum constant that was never put in the static block yields null here rather than a
        // default contract.
        final Class<? extends LBActionContractBase> actionClass = actionMap.get(action);
        // The exception carries both the action name and the instance's "guid", so the failing
        // action can be located in the source data.
        if (actionClass == null) {
            throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_ACTION_CONTRACT,
                    action.toString(), logicActionInstance.getString("guid"));
        }
        return actionClass;
    }

    /**
     * The contract shared by IDs whose instances need no action-specific fields. It adds nothing
     * to LBActionContractBase except its own visitor dispatch.
     */
    public static class EmptyAction extends LBActionContractBase {

        @Override
        public <T> T accept(final ActionVisitor<T> visitor) {
            // Because this has the static type EmptyAction here, Java picks the most specific
            // visit overload that applies to EmptyAction. Each ActionVisitor can therefore give
            // these actions their own result.
            return visitor.visit(this);
        }
    }
}
