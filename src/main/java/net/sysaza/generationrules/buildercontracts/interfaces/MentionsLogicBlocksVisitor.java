/*
 * Works out which logic block names a given action contract refers to, by dispatching through
 * ActionVisitor so that the visit overload for the contract's type runs and returns a Supplier
 * whose get() yields those names. Four overloads read the contract: CallLogicBlockBaseOldLame,
 * CallLogicBlock, QueueBackgroundLogicBlock and QueueCompensatingTransaction. Every other overload
 * returns an empty set. The suppliers call the contract's getters only when get() runs, not when
 * visit returns, so a change made to the contract between the two calls shows up in the result.
 * The class has no state besides its single shared instance, and each overload only reads the
 * contract it is given.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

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
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame.CallLogicBlockUpdateDelete;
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
 * The result type is a Supplier rather than a Set, so gathering names is put off until get(). Each
 * get() call reads the contract again and builds a new result, so two calls can give different
 * sets if the contract changed in between. Any contract type whose overload here returns the empty
 * set adds no names, even if the contract itself holds a logic block name in some field.
 */
public class MentionsLogicBlocksVisitor implements ActionVisitor<Supplier<Set<String>>> {

    /**
     * Private, so INSTANCE stays the only object of this class. The visitor keeps no per-call
     * data, so callers can share that one object.
     */
    private MentionsLogicBlocksVisitor() {
    }

    /**
     * Built during class initialization, which the JVM runs once per class loader, so
     * getInstance() never returns null and never makes a second visitor.
     */
    private static final MentionsLogicBlocksVisitor INSTANCE = new MentionsLogicBlocksVisitor();

    /**
     * Returns the same object on every call, so a caller can keep the reference or fetch it each
     * time with the same effect.
     */
    public static MentionsLogicBlocksVisitor getInstance() {
        return INSTANCE;
    }

    /**
     * Overloads that return Collections::emptySet report that the contract names no logic block,
     * without reading the contract at all. Each get() returns the shared immutable empty set, so a
     * caller that wants to add names to a result must copy it first.
     */
    @Override
    public Supplier<Set<String>> visit(AddAllMessages contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(AddNotifyUser contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(AddSubtableRecord contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(AssignValues contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(AutoNumber contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(BuildDateEventCriteria contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(BuildDynamicExpression contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(BuildDynamicSort contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(BulkUpdate contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(CallExternalEndpoint contract) {
        return Collections::emptySet;
    }

    /**
     * Reports the name from each entry returned by getUpdateDelete(), leaving out a missing one. If
     * that collection is null or empty, the result is empty.
     */
    @Override
    public Supplier<Set<String>> visit(CallLogicBlockBaseOldLame contract) {
        // The lambda captures the contract rather than the collection, so getUpdateDelete() is
        // read at get() time. Optional.stream() turns a null collection into zero elements before
        // flatMap. Names are gathered into a Set, so duplicates merge: entries named "A", null and
        // "A" give {"A"}. Collectors.toSet makes no promise about whether the set can be changed,
        // so callers should copy before adding.
        return () -> Optional.ofNullable(contract.getUpdateDelete())
                .stream()
                .flatMap(Collection::stream)
                .map(CallLogicBlockUpdateDelete::getLogicBlockName)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    @Override
    public Supplier<Set<String>> visit(CallLogicBlock contract) {
        // A present name becomes a one-element Set.of, which cannot be modified. A null name takes
        // the orElse branch and gives the empty set; Set.of would throw on null, which is why the
        // Optional comes first. For example, a name "X" gives {"X"}, while null gives {}.
        return () -> Optional.ofNullable(contract.getLogicBlockName())
                .map(Set::of)
                .orElse(Collections.emptySet());
    }

    @Override
    public Supplier<Set<String>> visit(ClearContextTable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ClearMessages contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ClearSubtable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ClearTempTable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ConcatenateText contract) {
        return Collections::emptySet;
    }

    /**
     * Returns no names. The Conditional contract is not inspected here, so anything it holds adds
     * nothing to the result.
     */
    @Override
    public Supplier<Set<String>> visit(Conditional contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ConvertCurrency contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ConvertToText contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(CopyAttachments contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(CreateHDStructure contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(CreateInterpolatedMessage contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(CreateMessage contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(CreateTempTable contract) {
        return Collections::emptySet;
    }

    /**
     * Returns the empty set without reading the contract, like the other overloads that are not
     * among the four listed above.
     */
    @Override
    public Supplier<Set<String>> visit(CustomizeLogicBlock contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(DateMath contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(DateTimeComposition contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(DateTimeDecomposition contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(DateTimeMath contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Delete contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Divide contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(ExecuteReport contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(FetchCube contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(FetchOriginalRecord contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(FindBusySlots contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(FindDate contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(FindFreeSlot contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(HideShowEnableDisableFields contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Insert contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(InsertToContextTable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(InterruptWithError contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(InterruptWithInterpolatedError contract) {
        return Collections::emptySet;
    }

    /**
     * EmptyAction is a nested type of LogicBlockActionContractSupplier, so its qualified name is
     * what selects this overload. It adds no names.
     */
    @Override
    public Supplier<Set<String>> visit(LogicBlockActionContractSupplier.EmptyAction contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(LogMessage contract) {
        return Collections::emptySet;
    }

    /**
     * Loop and the other loop overloads below return empty sets. A caller that needs names from
     * actions held inside a loop has to visit those actions itself, because this visitor does not
     * walk into them.
     */
    @Override
    public Supplier<Set<String>> visit(Loop contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(LoopMessageList contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(LoopMultiselect contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(LoopTempList contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(MathExpression contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Minus contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Multiply contract) {
        return Collections::emptySet;
    }

    /**
     * Query, QueryDistinct, FetchCube and the other query overloads all give empty sets. Reading
     * data adds no logic block reference here.
     */
    @Override
    public Supplier<Set<String>> visit(Query contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryContextTable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryDataTable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryDistinct contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryEntityTable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryHeaderDetail contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryMessages contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QuerySubtable contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueryTableLookup contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueueBackgroundLogicBlock contract) {
        // Uses the same null handling as the CallLogicBlock overload, but takes the name from
        // getCallingThisLogicBlock(). It reports at most that one value, so a null getter result
        // gives an empty set rather than an exception.
        return () -> Optional.ofNullable(contract.getCallingThisLogicBlock())
                .map(Set::of)
                .orElse(Collections.emptySet());
    }

    /**
     * Returns no names even though the contract is queued alongside others. Only the two queue
     * overloads that read a name, this one's neighbours for background logic blocks and
     * compensating transactions, add anything.
     */
    @Override
    public Supplier<Set<String>> visit(QueueBusinessEvent contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(QueueCompensatingTransaction contract) {
        // Reports the value of getLogicBlockName() at get() time, wrapped as a one-element
        // immutable set. A null value gives the empty set. For example, a name "Y" gives {"Y"},
        // and null gives {}.
        return () -> Optional.ofNullable(contract.getLogicBlockName())
                .map(Set::of)
                .orElse(Collections.emptySet());
    }

    @Override
    public Supplier<Set<String>> visit(QueueWorkflowStateChange contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(RandomNumber contract) {
        return Collections::emptySet;
    }

    /**
     * Unlike the QueueCompensatingTransaction overload, this one does not read the contract. A set
     * of references built with this visitor therefore picks up compensating-transaction names only
     * from the queueing side.
     */
    @Override
    public Supplier<Set<String>> visit(RemoveCompensatingTransaction contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(RethrowError contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(RetrieveModuleSettings contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Round contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(SaveHD contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(SetMessage contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(StringOperationsAction contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(Sum contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(SystemLibraryCall contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(TraverseTree contract) {
        return Collections::emptySet;
    }

    /**
     * Update, like Insert and Delete, gives an empty set. Writing records adds no logic block
     * reference under this visitor.
     */
    @Override
    public Supplier<Set<String>> visit(Update contract) {
        return Collections::emptySet;
    }

    @Override
    public Supplier<Set<String>> visit(UpdateReturnValue contract) {
        return Collections::emptySet;
    }

    /**
     * This is the last overload. The set for any contract comes only from the four overloads that
     * read a name. A caller that merges results across many contracts has to union them itself,
     * since each supplier covers only the one contract it was built from.
     */
    @Override
    public Supplier<Set<String>> visit(UpdateScore contract) {
        return Collections::emptySet;
    }
}
