/*
 * Defines the double-dispatch contract for action contracts. Each contract class implements accept
 * by calling visitor.visit(this), and Java's compile-time overload resolution on the static type
 * of this selects the matching method below. Every overload returns the same T, so one visitor can
 * compute any one kind of result, such as a string or a flag, across every action kind. Adding a
 * new action contract class means adding an overload here, and every implementing visitor must
 * then handle it before the code compiles.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.generationrules.buildercontracts.LogicBlockActionContractSupplier;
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
 * T is the result type shared by all overloads; a visitor that has nothing to return can use Void
 * and return null.
 */
public interface ActionVisitor<T> {

    /**
     * The parameter names vary between logicInstance and generatedElementParameters, but only the
     * parameter type decides which overload is chosen.
     */
    T visit(AddAllMessages logicInstance);

    T visit(AddNotifyUser logicInstance);

    T visit(AddSubtableRecord logicInstance);

    /**
     * AssignValues comes from its own subpackage, so this overload depends on the import above
     * rather than on a class in this package.
     */
    T visit(AssignValues generatedElementParameters);

    T visit(AutoNumber generatedElementParameters);

    T visit(BuildDateEventCriteria generatedElementParameters);

    T visit(BuildDynamicExpression generatedElementParameters);

    T visit(BuildDynamicSort generatedElementParameters);

    T visit(BulkUpdate generatedElementParameters);

    T visit(CallExternalEndpoint generatedElementParameters);

    /**
     * CallLogicBlockBaseOldLame and CallLogicBlock come from different subpackages and have
     * separate overloads, so a visitor must handle each one on its own.
     */
    T visit(CallLogicBlockBaseOldLame logicInstance);

    T visit(CallLogicBlock generatedElementParameters);

    T visit(ClearContextTable generatedElementParameters);

    T visit(ClearMessages generatedElementParameters);

    T visit(ClearSubtable generatedElementParameters);

    T visit(ClearTempTable generatedElementParameters);

    T visit(ConcatenateText generatedElementParameters);

    T visit(Conditional generatedElementParameters);

    T visit(ConvertCurrency generatedElementParameters);

    T visit(ConvertToText generatedElementParameters);

    T visit(CopyAttachments generatedElementParameters);

    T visit(CreateHDStructure generatedElementParameters);

    T visit(CreateInterpolatedMessage generatedElementParameters);

    T visit(CreateMessage generatedElementParameters);

    T visit(CreateTempTable generatedElementParameters);

    T visit(CustomizeLogicBlock generatedElementParameters);

    T visit(DateMath generatedElementParameters);

    T visit(DateTimeComposition generatedElementParameters);

    T visit(DateTimeDecomposition generatedElementParameters);

    T visit(DateTimeMath logicInstance);

    T visit(Delete logicInstance);

    T visit(Divide logicInstance);

    T visit(ExecuteReport generatedElementParameters);

    T visit(FetchCube generatedElementParameters);

    T visit(FetchOriginalRecord generatedElementParameters);

    T visit(FindBusySlots generatedElementParameters);

    T visit(FindDate generatedElementParameters);

    T visit(FindFreeSlot generatedElementParameters);

    T visit(HideShowEnableDisableFields generatedElementParameters);

    T visit(Insert logicInstance);

    T visit(InsertToContextTable generatedElementParameters);

    /**
     * InterruptWithError and InterruptWithInterpolatedError come from different subpackages and
     * have separate overloads, as do CreateMessage and CreateInterpolatedMessage.
     */
    T visit(InterruptWithError generatedElementParameters);

    T visit(InterruptWithInterpolatedError generatedElementParameters);

    /**
     * EmptyAction is a nested type of LogicBlockActionContractSupplier rather than a class in this
     * package, yet visitors must handle it like any other action.
     */
    T visit(LogicBlockActionContractSupplier.EmptyAction action);

    T visit(LogMessage generatedElementParameters);

    T visit(Loop logicInstance);

    T visit(LoopMessageList generatedElementParameters);

    T visit(LoopMultiselect generatedElementParameters);

    T visit(LoopTempList generatedElementParameters);

    /**
     * MathExpression has its own overload, and so do Minus, Multiply, Divide, Sum and Round, so no
     * single method covers all of them.
     */
    T visit(MathExpression logicInstance);

    T visit(Minus logicInstance);

    T visit(Multiply generatedElementParameters);

    /**
     * Query, QueryDistinct and FetchCube come from the query subpackage, while the other Query
     * types are in this package; each one is a separate overload.
     */
    T visit(Query generatedElementParameters);

    T visit(QueryContextTable generatedElementParameters);

    T visit(QueryDataTable logicInstance);

    T visit(QueryDistinct generatedElementParameters);

    T visit(QueryEntityTable logicInstance);

    T visit(QueryHeaderDetail logicInstance);

    T visit(QueryMessages generatedElementParameters);

    T visit(QuerySubtable logicInstance);

    T visit(QueryTableLookup logicInstance);

    T visit(QueueBackgroundLogicBlock generatedElementParameters);

    T visit(QueueBusinessEvent generatedElementParameters);

    T visit(QueueCompensatingTransaction generatedElementParameters);

    T visit(QueueWorkflowStateChange generatedElementParameters);

    T visit(RandomNumber generatedElementParameters);

    T visit(RemoveCompensatingTransaction generatedElementParameters);

    T visit(RethrowError generatedElementParameters);

    T visit(RetrieveModuleSettings generatedElementParameters);

    T visit(Round generatedElementParameters);

    T visit(SaveHD logicInstance);

    T visit(SetMessage generatedElementParameters);

    T visit(StringOperationsAction generatedElementParameters);

    T visit(Sum generatedElementParameters);

    T visit(SystemLibraryCall generatedElementParameters);

    T visit(TraverseTree generatedElementParameters);

    T visit(Update logicInstance);

    T visit(UpdateReturnValue generatedElementParameters);

    T visit(UpdateScore generatedElementParameters);

}
