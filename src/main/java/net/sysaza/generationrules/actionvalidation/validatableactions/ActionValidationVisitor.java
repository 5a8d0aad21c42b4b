/*
 * Maps each action contract type to the ActionValidator that checks it, acting as the visitor half
 * of a double dispatch. ActionValidator's static validate converts a BSON document to an
 * LBActionContractBase, hands this visitor to the contract's accept, and calls validate on
 * whatever comes back. Most overloads return null, meaning no validator is offered for that type.
 * The rest fetch a validator through getInstance, except three: one passes the contract to a new
 * validator's constructor, one returns a method reference, and one returns a lambda that accepts
 * anything. The visitor has no fields, so one shared instance serves every dispatch.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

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
 * Each overload is picked by the contract's runtime type through accept. Only the
 * InterruptWithError overload reads its contract argument; every other overload decides from the
 * type alone.
 */
public class ActionValidationVisitor implements ActionVisitor<ActionValidator> {
	/**
	 * Private so that the INSTANCE field is the only object of this class; callers reach it
	 * through getInstance.
	 */
	private ActionValidationVisitor() {
		// empty
	}

	/**
	 * Built once at class initialization. With no fields, the same visitor is reused for every
	 * contract without carrying anything from one dispatch to the next.
	 */
	private static final ActionValidationVisitor INSTANCE = new ActionValidationVisitor();

	/**
	 * Returns the same object on every call, the one held in INSTANCE.
	 */
	public static ActionValidationVisitor getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the shared AddAllMessagesValidator, which rejects empty or unknown input and output
	 * message list names, and a list copied onto itself.
	 */
	@Override
	public ActionValidator visit(AddAllMessages contract) {
		return AddAllMessagesValidator.getInstance();
	}

	/**
	 * A null return means no validator is offered for this contract type. Whoever receives the
	 * result has to check for null before calling validate on it, and the same holds for every
	 * overload below that returns null.
	 */
	@Override
	public ActionValidator visit(AddNotifyUser contract) {
		return null;
	}

	@Override
	public ActionValidator visit(AddSubtableRecord contract) {
		return null;
	}

	/**
	 * AssignValues is one of the types with a real check; its validator is fetched through
	 * getInstance rather than built per contract.
	 */
	@Override
	public ActionValidator visit(AssignValues contract) {
		return AssignValuesValidator.getInstance();
	}

	@Override
	public ActionValidator visit(AutoNumber contract) {
		return null;
	}

	@Override
	public ActionValidator visit(BuildDateEventCriteria contract) {
		return null;
	}

	@Override
	public ActionValidator visit(BuildDynamicExpression contract) {
		return null;
	}

	/**
	 * BuildDynamicSort gets its own validator, whereas the neighbouring BuildDateEventCriteria and
	 * BuildDynamicExpression overloads return null.
	 */
	@Override
	public ActionValidator visit(BuildDynamicSort contract) {
		return BuildDynamicSortValidator.getInstance();
	}

	@Override
	public ActionValidator visit(BulkUpdate contract) {
		return null;
	}

	@Override
	public ActionValidator visit(CallExternalEndpoint contract) {
		return null;
	}

	/**
	 * The CallLogicBlockBaseOldLame contract gets no validator here, while the CallLogicBlock
	 * contract below has one, so the two call forms are checked differently.
	 */
	@Override
	public ActionValidator visit(CallLogicBlockBaseOldLame contract) {
		return null;
	}

	/**
	 * Returns CallLogicBlockValidator from getInstance. The contract argument is not passed along;
	 * it reaches the validator only later, through validate.
	 */
	@Override
	public ActionValidator visit(CallLogicBlock contract) {
		return CallLogicBlockValidator.getInstance();
	}

	/**
	 * The clear contracts for context table, messages, subtable and temp table all return null.
	 */
	@Override
	public ActionValidator visit(ClearContextTable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ClearMessages contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ClearSubtable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ClearTempTable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ConcatenateText contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Conditional contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ConvertCurrency contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ConvertToText contract) {
		return null;
	}

	@Override
	public ActionValidator visit(CopyAttachments contract) {
		return null;
	}

	@Override
	public ActionValidator visit(CreateHDStructure contract) {
		return null;
	}

	/**
	 * The interpolated message form has its own validator, separate from the CreateMessage one
	 * below, so the two contract types do not share a check.
	 */
	@Override
	public ActionValidator visit(CreateInterpolatedMessage contract) {
		return CreateInterpolatedMessageValidator.getInstance();
	}

	/**
	 * Returns CreateMessageValidator from getInstance for the plain message contract.
	 */
	@Override
	public ActionValidator visit(CreateMessage contract) {
		return CreateMessageValidator.getInstance();
	}

	@Override
	public ActionValidator visit(CreateTempTable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(CustomizeLogicBlock contract) {
		return null;
	}

	/**
	 * The date and time arithmetic contracts, DateMath and DateTimeMath alike, return null and are
	 * not checked here.
	 */
	@Override
	public ActionValidator visit(DateMath contract) {
		return null;
	}

	@Override
	public ActionValidator visit(DateTimeComposition contract) {
		return null;
	}

	@Override
	public ActionValidator visit(DateTimeDecomposition contract) {
		return null;
	}

	@Override
	public ActionValidator visit(DateTimeMath contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Delete contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Divide contract) {
		return null;
	}

	@Override
	public ActionValidator visit(ExecuteReport contract) {
		return null;
	}

	@Override
	public ActionValidator visit(FetchCube contract) {
		return null;
	}

	@Override
	public ActionValidator visit(FetchOriginalRecord contract) {
		return null;
	}

	/**
	 * The slot and date search contracts FindBusySlots, FindDate and FindFreeSlot all return null.
	 */
	@Override
	public ActionValidator visit(FindBusySlots contract) {
		return null;
	}

	@Override
	public ActionValidator visit(FindDate contract) {
		return null;
	}

	@Override
	public ActionValidator visit(FindFreeSlot contract) {
		return null;
	}

	@Override
	public ActionValidator visit(HideShowEnableDisableFields contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Insert contract) {
		return null;
	}

	@Override
	public ActionValidator visit(InsertToContextTable contract) {
		return null;
	}

	/**
	 * The only overload that builds a new validator per visit. The contract goes to the
	 * InterruptWithErrorValidator constructor, so each dispatch makes a fresh object instead of
	 * reusing a shared one; validate still receives the contract again as its own argument.
	 */
	@Override
	public ActionValidator visit(InterruptWithError contract) {
		return new InterruptWithErrorValidator(contract);
	}

	/**
	 * The interpolated error form goes back to an instance from getInstance, unlike
	 * InterruptWithError just above.
	 */
	@Override
	public ActionValidator visit(InterruptWithInterpolatedError contract) {
		return InterruptWithInterpolatedErrorValidator.getInstance();
	}

	@Override
	public ActionValidator visit(LogMessage contract) {
		return LogMessageValidator.getInstance();
	}

	/**
	 * The lambda ignores both arguments and throws nothing, so an empty action always passes.
	 * Returning it instead of null lets a caller run validate without a null check.
	 */
	@Override
	public ActionValidator visit(LogicBlockActionContractSupplier.EmptyAction contract) {
		return (lb, c) -> {
			//no validation necessary here
		};
	}

	@Override
	public ActionValidator visit(Loop contract) {
		return null;
	}

	/**
	 * LoopMessageList is the only loop contract with a validator; Loop, LoopMultiselect and
	 * LoopTempList return null.
	 */
	@Override
	public ActionValidator visit(LoopMessageList contract) {
		return LoopMessageListValidator.getInstance();
	}

	@Override
	public ActionValidator visit(LoopMultiselect contract) {
		return null;
	}

	@Override
	public ActionValidator visit(LoopTempList contract) {
		return null;
	}

	/**
	 * MathExpression and the single arithmetic contracts Minus, Multiply, Divide, Round and Sum
	 * all return null.
	 */
	@Override
	public ActionValidator visit(MathExpression contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Minus contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Multiply contract) {
		return null;
	}

	/**
	 * None of the query contracts, from Query through QueryTableLookup, nor FetchCube, gets a
	 * validator; each returns null.
	 */
	@Override
	public ActionValidator visit(Query contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryContextTable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryDataTable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryDistinct contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryEntityTable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryHeaderDetail contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryMessages contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QuerySubtable contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueryTableLookup contract) {
		return null;
	}

	/**
	 * The four queue contracts (background logic block, business event, compensating transaction
	 * and workflow state change) all return null.
	 */
	@Override
	public ActionValidator visit(QueueBackgroundLogicBlock contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueueBusinessEvent contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueueCompensatingTransaction contract) {
		return null;
	}

	@Override
	public ActionValidator visit(QueueWorkflowStateChange contract) {
		return null;
	}

	@Override
	public ActionValidator visit(RandomNumber contract) {
		return null;
	}

	@Override
	public ActionValidator visit(RemoveCompensatingTransaction contract) {
		return null;
	}

	/**
	 * A method reference serves as the validator. Its first parameter is a LogicBlockBuilderMain
	 * rather than a RethrowErrorValidator, so it must refer to a static validate method of
	 * RethrowErrorValidator that accepts the builder and the contract.
	 */
	@Override
	public ActionValidator visit(RethrowError contract) {
		return RethrowErrorValidator::validate;
	}

	@Override
	public ActionValidator visit(RetrieveModuleSettings contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Round contract) {
		return null;
	}

	@Override
	public ActionValidator visit(SaveHD contract) {
		return null;
	}

	/**
	 * SetMessage returns null, unlike CreateMessage and CreateInterpolatedMessage.
	 */
	@Override
	public ActionValidator visit(SetMessage contract) {
		return null;
	}

	@Override
	public ActionValidator visit(StringOperationsAction contract) {
		return null;
	}

	@Override
	public ActionValidator visit(Sum contract) {
		return null;
	}

	/**
	 * SystemLibraryCall, like CallExternalEndpoint, returns null.
	 */
	@Override
	public ActionValidator visit(SystemLibraryCall contract) {
		return null;
	}

	@Override
	public ActionValidator visit(TraverseTree contract) {
		return null;
	}

	/**
	 * Update, UpdateReturnValue and UpdateScore, like Insert and Delete, return null.
	 */
	@Override
	public ActionValidator visit(Update contract) {
		return null;
	}

	@Override
	public ActionValidator visit(UpdateReturnValue contract) {
		return null;
	}

	@Override
	public ActionValidator visit(UpdateScore contract) {
		return null;
	}
}
