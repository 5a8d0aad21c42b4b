/*
 * Works out, for each kind of builder action contract, which named objects the action refers to
 * (message lists, dynamic expressions, dynamic sorts, HD structures and DSNs) and returns them as
 * a Supplier of a set of FirstLevelObjectInfo. Dispatch follows the ActionVisitor pattern: a
 * caller passes this visitor to a contract, the matching visit overload runs, and the caller later
 * calls get() on the returned Supplier. Most overloads report nothing and return an empty-set
 * supplier; the few that report something either go through the shared
 * createMentionedFirstLevelObject helper or stream the contract's logic expressions. The class
 * keeps no mutable state, so one shared instance serves every caller and the order of visits does
 * not matter.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import static net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType.DSN;
import static net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType.DYNAMIC_EXPRESSION;
import static net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType.DYNAMIC_SORT;
import static net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType.HD;
import static net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType.MESSAGE_LIST;

import java.util.Collection;
import java.util.Collections;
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
import net.sysaza.generationrules.buildercontracts.actioncontracts.DynamicObjectType;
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
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallHDLogicBlock;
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
import net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.RegularQueryExpressionBase;

/**
 * Each visit returns a deferred result rather than a set, so building the set waits until get() is
 * called. The helper-based overloads read the contract's name getter at visit time, while the
 * Conditional and Loop overloads read the logic expressions only when get() runs, so later edits
 * to those contracts still show up.
 */
public class MentionsFirstLevelObjectsVisitor implements ActionVisitor<Supplier<Set<FirstLevelObjectInfo>>> {

  /**
   * Single shared instance, created when the class is initialised; sharing it is possible because
   * no visit reads or writes fields of this class.
   */
  private static final MentionsFirstLevelObjectsVisitor INSTANCE = new MentionsFirstLevelObjectsVisitor();

  /**
   * Private so that callers must go through getInstance instead of creating their own copies.
   */
  private MentionsFirstLevelObjectsVisitor() { }

  /**
   * Returns the same instance on every call.
   */
  public static MentionsFirstLevelObjectsVisitor getInstance() {
    return INSTANCE;
  }

  /**
   * Reports the contract's input message list as a MESSAGE_LIST entry; a null list name gives an
   * empty set through the helper's null check.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(AddAllMessages contract) {
    return createMentionedFirstLevelObject(MESSAGE_LIST, contract.getInputMessageList());
  }

  /**
   * Collections::emptySet used as a Supplier returns the immutable empty set each time get() is
   * called, so callers must not try to add to it; the same pattern is used by every overload that
   * reports nothing.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(AddNotifyUser contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(AddSubtableRecord contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(AssignValues contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(AutoNumber contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(BuildDateEventCriteria contract) {
    return Collections::emptySet;
  }

  /**
   * Only an EXISTING dynamic expression refers to a named object; a null type or any other
   * DynamicObjectType falls through to the empty supplier. The explicit type argument on map makes
   * the mapped value a Supplier, so orElse can accept the method reference. Example: type EXISTING
   * with name "a" gives a supplier whose get() returns {(DYNAMIC_EXPRESSION, "a")}, while EXISTING
   * with a null name gives an empty set.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(BuildDynamicExpression contract) {
    return Optional
      .ofNullable(contract.getDynamicExpressionType())
      .filter(type -> type == DynamicObjectType.EXISTING)
      .<Supplier<Set<FirstLevelObjectInfo>>>
        map(type -> createMentionedFirstLevelObject(DYNAMIC_EXPRESSION, contract.getDynamicExpressionName()))
      .orElse(Collections::emptySet);
  }

  /**
   * Same rule as the dynamic expression overload but for sorts: only an EXISTING sort type reports
   * its name, as DYNAMIC_SORT, and the name is read at visit time inside map.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(BuildDynamicSort contract) {
    return Optional
      .ofNullable(contract.getDynamicSortType())
      .filter(type -> type == DynamicObjectType.EXISTING)
      .<Supplier<Set<FirstLevelObjectInfo>>>
        map(type -> createMentionedFirstLevelObject(DYNAMIC_SORT, contract.getDynamicSortName()))
      .orElse(Collections::emptySet);
  }

  /**
   * Bulk updates report nothing here, unlike the single Update overload, which reports its DSN.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(BulkUpdate contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CallExternalEndpoint contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CallLogicBlockBaseOldLame contract) {
    return Collections::emptySet;
  }

  /**
   * No separate overload for CallHDLogicBlock exists in this class, so that subtype arrives here
   * and is told apart by the instanceof check. Only that subtype reports its HD structure name; a
   * plain CallLogicBlock gives an empty set.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CallLogicBlock contract) {
    if (contract instanceof CallHDLogicBlock) {
      return createMentionedFirstLevelObject(HD,
        ((CallHDLogicBlock)contract).getHdStructureName());
    }
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ClearContextTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ClearMessages contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ClearSubtable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ClearTempTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ConcatenateText contract) {
    return Collections::emptySet;
  }

  /**
   * Streams the logic expressions lazily. A null list becomes an empty stream through
   * Optional.stream, and only expressions whose value type is LIST are kept. Each kept expression
   * is cast to RegularQueryExpressionBase and its value to String, which becomes the MESSAGE_LIST
   * name; if either cast does not hold, get() throws ClassCastException. Example: expressions of
   * types LIST("msgs") and a non-LIST one give {(MESSAGE_LIST, "msgs")}.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Conditional contract) {
    return () -> Optional
      .ofNullable(contract.getLogicExpressions())
      .stream()
      .flatMap(Collection::stream)
      .filter(expression -> ValueType.LIST == expression.getValueType())
      .map(expression -> new FirstLevelObjectInfo(MESSAGE_LIST, (String) ((RegularQueryExpressionBase) expression).getValue()))
      .collect(Collectors.toSet());
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ConvertCurrency contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ConvertToText contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CopyAttachments contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CreateHDStructure contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CreateInterpolatedMessage contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CreateMessage contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CreateTempTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(CustomizeLogicBlock contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(DateMath contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(DateTimeComposition contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(DateTimeDecomposition contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(DateTimeMath contract) {
    return Collections::emptySet;
  }

  /**
   * Deletions report no HD or DSN name, unlike Insert, SaveHD and Update.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Delete contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Divide contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(ExecuteReport contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(FetchCube contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(FetchOriginalRecord contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(FindBusySlots contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(FindDate contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(FindFreeSlot contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(HideShowEnableDisableFields contract) {
    return Collections::emptySet;
  }

  /**
   * Reports the HD structure the insert targets; the name getter is called now, and the set is
   * built on each get().
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Insert contract) {
    return createMentionedFirstLevelObject(HD, contract.getHdStructureName());
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(InsertToContextTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(InterruptWithError contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(InterruptWithInterpolatedError contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(LogicBlockActionContractSupplier.EmptyAction contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(LogMessage contract) {
    return Collections::emptySet;
  }

  /**
   * The other loop variants further down, for message lists, multiselects and temp lists, report
   * nothing; only this general Loop reads logic expressions.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Loop contract) {
    // Same extraction as the Conditional visit: only LIST-valued logic expressions count, each
    // recorded as a MESSAGE_LIST named by the expression's value. A null expression list gives an
    // empty set. Keep the two in step if the rule changes.
    return () -> Optional
      .ofNullable(contract.getLogicExpressions())
      .stream()
      .flatMap(Collection::stream)
      .filter(expression -> ValueType.LIST == expression.getValueType())
      .map(expression -> new FirstLevelObjectInfo(MESSAGE_LIST, (String) ((RegularQueryExpressionBase) expression).getValue()))
      .collect(Collectors.toSet());
  }

  /**
   * Returns an empty set, so no MESSAGE_LIST entry comes from this overload, even though the Loop
   * overload above can produce them from its expressions.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(LoopMessageList contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(LoopMultiselect contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(LoopTempList contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(MathExpression contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Minus contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Multiply contract) {
    return Collections::emptySet;
  }

  /**
   * Generic and distinct queries report nothing; only QueryHeaderDetail among the query overloads
   * reports a name.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Query contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryContextTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryDataTable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryDistinct contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryEntityTable contract) {
    return Collections::emptySet;
  }

  /**
   * Reports the HD structure queried as an HD entry, using the same helper as Insert and SaveHD.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryHeaderDetail contract) {
    return createMentionedFirstLevelObject(HD, contract.getHdStructureName());
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryMessages contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QuerySubtable contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueryTableLookup contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueueBackgroundLogicBlock contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueueBusinessEvent contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueueCompensatingTransaction contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(QueueWorkflowStateChange contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(RandomNumber contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(RemoveCompensatingTransaction contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(RethrowError contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(RetrieveModuleSettings contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Round contract) {
    return Collections::emptySet;
  }

  /**
   * Saving an HD structure reports its name as HD; a null name yields an empty set.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(SaveHD contract) {
    return createMentionedFirstLevelObject(HD, contract.getHdStructureName());
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(SetMessage contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(StringOperationsAction contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Sum contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(SystemLibraryCall contract) {
    return Collections::emptySet;
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(TraverseTree contract) {
    return Collections::emptySet;
  }

  /**
   * The only overload that reports a DSN entry, taken from the contract's doc source name.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(Update contract) {
    return createMentionedFirstLevelObject(DSN, contract.getDocSourceName());
  }

  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(UpdateReturnValue contract) {
    return Collections::emptySet;
  }

  /**
   * Last overload and, like most, reports nothing.
   */
  @Override
  public Supplier<Set<FirstLevelObjectInfo>> visit(UpdateScore contract) {
    return Collections::emptySet;
  }

  /**
   * Builds the Supplier shared by the single-name overloads. The type and name are captured when
   * this method is called, and each get() builds a new immutable set. Example: (HD, "orders")
   * gives a supplier returning {(HD, "orders")} on every call, while a null name returns Set.of(),
   * an immutable empty set, so callers must not modify the result in either case.
   */
  private static Supplier<Set<FirstLevelObjectInfo>> createMentionedFirstLevelObject(FirstLevelObjectType type, String name) {
    return () -> Optional
      .ofNullable(name)
      .map(obj -> Set.of(new FirstLevelObjectInfo(type, name)))
      .orElse(Set.of());
  }
}
