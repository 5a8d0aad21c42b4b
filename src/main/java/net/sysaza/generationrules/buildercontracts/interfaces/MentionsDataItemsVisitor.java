/*
 * Maps each logic block action contract type to the MentionsDataItems view that callers ask for
 * the data items the action mentions. Each visit overload either returns the contract itself,
 * which the compiler allows only when that contract type implements MentionsDataItems, or a
 * Collections::emptySet method reference for an action that reports nothing. The visitor keeps no
 * state, so the single instance from getInstance can serve all callers. For an action's data items
 * to be reported, its overload here has to return the contract rather than the empty view.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Collections;

import net.sysaza.generationrules.buildercontracts.LogicBlockActionContractSupplier;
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

/**
 * <p>
 *     A visitor that gives the data items an action mentions, as a {@link MentionsDataItems}: the
 *     contract itself where it implements MentionsDataItems, else one that mentions nothing.
 * </p>
 */
public class MentionsDataItemsVisitor implements ActionVisitor<MentionsDataItems> {

    /**
     * The visitor has no fields, so one shared instance serves every caller.
     */
    private MentionsDataItemsVisitor() {
    }

    /**
     * Created once, when the class is initialized, so no synchronization is needed to share it.
     */
    private static final MentionsDataItemsVisitor INSTANCE = new MentionsDataItemsVisitor();

    /**
     * Because the constructor is private, this accessor is the only way to get the visitor.
     */
    public static MentionsDataItemsVisitor getInstance() {
        return INSTANCE;
    }

    /**
     * Contracts of this kind mention no data items beyond the fields they read or write; the
     * method reference gives the shared immutable empty set.
     */
    @Override
    public MentionsDataItems visit(AddAllMessages contract) {
        // The method reference compiles only because MentionsDataItems has a single abstract
        // method; each call to the resulting object returns Collections.emptySet().
        return Collections::emptySet;
    }

    /**
     * AddNotifyUser gets the empty view, so a caller that collects mentions over a block gets
     * nothing from this action.
     */
    @Override
    public MentionsDataItems visit(AddNotifyUser contract) {
        return Collections::emptySet;
    }

    /**
     * AddSubtableRecord also gets the empty view, even though its name refers to a subtable.
     */
    @Override
    public MentionsDataItems visit(AddSubtableRecord contract) {
        return Collections::emptySet;
    }

    /**
     * The contract reports its own data items.
     */
    @Override
    public MentionsDataItems visit(AssignValues contract) {
        // Because the contract object itself is returned, the set comes from the contract at the
        // moment the caller asks for it, not at the moment of the visit.
        return contract;
    }

    @Override
    public MentionsDataItems visit(AutoNumber contract) {
        // AutoNumber is passed through like AssignValues, so it must implement MentionsDataItems
        // for this line to compile.
        return contract;
    }

    @Override
    public MentionsDataItems visit(BuildDateEventCriteria contract) {
        // BuildDateEventCriteria gets the empty view, whereas BuildDynamicSort below is passed
        // through, so these two builder actions report differently.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(BuildDynamicExpression contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(BuildDynamicSort contract) {
        // BuildDynamicSort reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(BulkUpdate contract) {
        // BulkUpdate gets the empty view.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CallExternalEndpoint contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CallLogicBlockBaseOldLame contract) {
        // Both the older CallLogicBlockBaseOldLame and CallLogicBlock get the empty view, so a
        // call to another block reports no data items through this visitor.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CallLogicBlock contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ClearContextTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ClearMessages contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ClearSubtable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ClearTempTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ConcatenateText contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Conditional contract) {
        // Conditional gets the empty view, and this method does not descend into any actions
        // nested under it.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ConvertCurrency contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ConvertToText contract) {
        // ConvertToText is passed through and reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(CopyAttachments contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CreateHDStructure contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CreateInterpolatedMessage contract) {
        // CreateInterpolatedMessage gets the empty view, whereas CreateMessage below is passed
        // through, so the two message-building actions differ here.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CreateMessage contract) {
        // CreateMessage reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(CreateTempTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(CustomizeLogicBlock contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(DateMath contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(DateTimeComposition contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(DateTimeDecomposition contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(DateTimeMath contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Delete contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Divide contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(ExecuteReport contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(FetchCube contract) {
        // FetchCube is passed through, as are Query and QueryDistinct from the same package.
        return contract;
    }

    @Override
    public MentionsDataItems visit(FetchOriginalRecord contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(FindBusySlots contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(FindDate contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(FindFreeSlot contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(HideShowEnableDisableFields contract) {
        // HideShowEnableDisableFields is passed through and reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(Insert contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(InsertToContextTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(InterruptWithError contract) {
        // InterruptWithError is passed through, while InterruptWithInterpolatedError below gets
        // the empty view; this follows the same split as CreateMessage and
        // CreateInterpolatedMessage.
        return contract;
    }

    @Override
    public MentionsDataItems visit(InterruptWithInterpolatedError contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(LogicBlockActionContractSupplier.EmptyAction contract) {
        // The supplier's nested EmptyAction has its own overload, so a placeholder action also
        // yields the empty view.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(LogMessage contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Loop contract) {
        // Plain Loop gets the empty view; of the loop actions, only LoopTempList is passed
        // through.
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(LoopMessageList contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(LoopMultiselect contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(LoopTempList contract) {
        // LoopTempList reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(MathExpression contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Minus contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Multiply contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Query contract) {
        // Query reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(QueryContextTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueryDataTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueryDistinct contract) {
        // QueryDistinct reports its own items, like Query.
        return contract;
    }

    @Override
    public MentionsDataItems visit(QueryEntityTable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueryHeaderDetail contract) {
        // QueryHeaderDetail is passed through, while the other Query-prefixed contracts around it
        // get the empty view.
        return contract;
    }

    @Override
    public MentionsDataItems visit(QueryMessages contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QuerySubtable contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueryTableLookup contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueueBackgroundLogicBlock contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueueBusinessEvent contract) {
        // QueueBusinessEvent is passed through; the other queue actions get the empty view.
        return contract;
    }

    @Override
    public MentionsDataItems visit(QueueCompensatingTransaction contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(QueueWorkflowStateChange contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(RandomNumber contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(RemoveCompensatingTransaction contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(RethrowError contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(RetrieveModuleSettings contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Round contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(SaveHD contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(SetMessage contract) {
        // SetMessage reports its own items.
        return contract;
    }

    @Override
    public MentionsDataItems visit(StringOperationsAction contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Sum contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(SystemLibraryCall contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(TraverseTree contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(Update contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(UpdateReturnValue contract) {
        return Collections::emptySet;
    }

    @Override
    public MentionsDataItems visit(UpdateScore contract) {
        // UpdateScore gets the empty view, like Update and UpdateReturnValue.
        return Collections::emptySet;
    }
}
