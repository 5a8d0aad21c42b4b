/*
 * Computes, for each kind of action contract, the set of table names that action refers to, and
 * returns it as a Supplier so the set is built only when get() is called. Most overloads return an
 * empty-set supplier. Seven overloads read a table name or a list of CDA mappings from the
 * contract and pass it to one of two private helpers, which turn a null input into an empty set.
 * The class has no instance fields, so the one shared instance from getInstance can serve every
 * caller.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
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
 *     A visitor that determines the tables mentioned by an action.
 * </p>
 */
public class MentionsTablesVisitor implements ActionVisitor<Supplier<Set<String>>> {

  /**
   * Private so that getInstance is the only way to obtain the visitor; since it has no fields, a
   * second instance would add nothing.
   */
  private MentionsTablesVisitor() {
  }

  /**
   * Created eagerly during class initialisation, which the JVM runs once, so getInstance needs no
   * locking or null check.
   */
  private static final MentionsTablesVisitor INSTANCE = new MentionsTablesVisitor();

  /**
   * Every call returns the same object. Sharing it is possible because each visit method reads
   * only its argument and keeps nothing between calls.
   */
  public static MentionsTablesVisitor getInstance() {
    return INSTANCE;
  }

  /**
   * The method reference is a Supplier whose get() returns the JDK's shared immutable empty set.
   * Callers that add to the result will get an UnsupportedOperationException, and the same applies
   * to every other set this visitor produces.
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
    // getCdaMappings() is called now, but only the list reference is captured. The list is
    // streamed when get() runs, so changes made to that list before then show up in the result.
    return nullSafeGetTablesMentioned(contract.getCdaMappings());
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
    // getTable() is read when visit runs, and that string is what the supplier reports. Setting a
    // new table on the contract afterwards does not change a supplier already returned.
    return nullSafeGetTableMentioned(contract.getTable());
  }

  @Override
  public Supplier<Set<String>> visit(CallExternalEndpoint contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(CallLogicBlockBaseOldLame contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(CallLogicBlock contract) {
    // Uses the same mapping-list path as AddSubtableRecord and Insert. A null list gives an empty
    // set, and repeated names collapse to one entry.
    return nullSafeGetTablesMentioned(contract.getCdaMappings());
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
    // Goes through the single-value helper, so the result has at most one element: empty when the
    // parent field name is null, otherwise a set holding that one string.
    return nullSafeGetTableMentioned(contract.getParentFieldName());
  }

  @Override
  public Supplier<Set<String>> visit(ClearTempTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(ConcatenateText contract) {
    return Collections::emptySet;
  }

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
    // Each call to visit returns a new supplier. Calling get() again re-streams the captured list
    // rather than reusing an earlier result.
    return nullSafeGetTablesMentioned(contract.getCdaMappings());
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

  @Override
  public Supplier<Set<String>> visit(LogicBlockActionContractSupplier.EmptyAction contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(LogMessage contract) {
    return Collections::emptySet;
  }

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
    // Returns a set with only the contract's table, or an empty set if the table is null.
    return nullSafeGetTableMentioned(contract.getTable());
  }

  @Override
  public Supplier<Set<String>> visit(QueueBusinessEvent contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(QueueCompensatingTransaction contract) {
    // Same single-table handling as BulkUpdate and QueueBackgroundLogicBlock: the value is
    // captured now, and Set.of wraps it on each get().
    return nullSafeGetTableMentioned(contract.getTable());
  }

  @Override
  public Supplier<Set<String>> visit(QueueWorkflowStateChange contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(RandomNumber contract) {
    return Collections::emptySet;
  }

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

  @Override
  public Supplier<Set<String>> visit(Update contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(UpdateReturnValue contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<String>> visit(UpdateScore contract) {
    // The last overload; like the other constant cases, it ignores the contract entirely, so a
    // null argument here does not throw.
    return Collections::emptySet;
  }

  // Helpers

  private static Supplier<Set<String>> nullSafeGetTableMentioned(String tableSchema) {
    // On get(), a null name maps to an empty set and any other name to an immutable one-element
    // set made by Set.of; for example, "orders" gives {"orders"}. Because orElse takes its
    // argument eagerly, Collections.emptySet() is called even when the name is present. That call
    // only returns a shared constant, so it costs nothing.
    return () -> Optional.ofNullable(tableSchema)
            .map(Set::of)
            .orElse(Collections.emptySet());
  }

  /**
   * On get(), Optional.stream turns a null list into a stream with no elements and a present list
   * into a stream of that one list. flatMap then flattens the list into its names, and the
   * collector removes duplicates, so ["a", "b", "a"] gives {"a", "b"} and null gives an empty set.
   * Collectors.toUnmodifiableSet throws a NullPointerException on a null element, so a list
   * holding null fails only when get() is called, not when visit runs.
   */
  private static Supplier<Set<String>> nullSafeGetTablesMentioned(List<String> tableSchemas) {
    return () -> Optional.ofNullable(tableSchemas)
            .stream()
            .flatMap(Collection::stream)
            .collect(Collectors.toUnmodifiableSet());
  }
}
