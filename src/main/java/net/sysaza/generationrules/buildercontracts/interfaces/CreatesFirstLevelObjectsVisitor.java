/*
 * Walks the action contracts of a logic block as a visitor and, for each action, reports which
 * first-level objects that action brings into being. Each object is paired with the table, schema
 * or field name it is tied to. Every visit method returns a Supplier rather than a list, so most
 * overloads read the contract's getters only when the caller invokes get(), while a few decide at
 * visit time and hand back an empty supplier outright. Most actions create nothing and return
 * Collections::emptyList; query-, lookup- and call-style actions yield a DSN entry, and a handful
 * yield message-list, HD, temp-table, dynamic expression or dynamic sort entries. Nearly all
 * entries go through the private helper createFirstLevelObject, which drops an entry whenever its
 * name or table is null, so a half-filled contract produces no entry instead of a pair with a null
 * side. The visitor holds no state and is reached through one shared instance.
 */
package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The result type is a deferred list of pairs: the left side gives the object's type and name, and
 * the right side is the table, schema or field name the object is bound to. An action that creates
 * nothing maps to an empty list, never to null, so results from many actions can be concatenated
 * without null checks.
 */
public class CreatesFirstLevelObjectsVisitor implements ActionVisitor<Supplier<List<Pair<FirstLevelObjectInfo, String>>>> {

    /**
     * Private so that INSTANCE, created once when the class loads, is the only instance; the class
     * has no fields, so sharing it carries nothing from one visit to the next.
     */
    private CreatesFirstLevelObjectsVisitor() {
    }

    private static final CreatesFirstLevelObjectsVisitor INSTANCE = new CreatesFirstLevelObjectsVisitor();

    /**
     * Every call returns the same object.
     */
    public static CreatesFirstLevelObjectsVisitor getInstance() {
        return INSTANCE;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(AddAllMessages contract) {
        // The method reference to Collections.emptyList works as the Supplier: each get() returns
        // the immutable shared empty list. A caller that wants to add to a result must first copy
        // it into a mutable list, as the CallLogicBlock and CreateTempTable overloads do by
        // collecting helper results into an ArrayList.
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(AddNotifyUser contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(AddSubtableRecord contract) {
        // Unlike the other DSN overloads, the right side here is the parent field name rather than
        // a table, so a subtable record with no parent field name yields no entry even when its
        // DSN name is set.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getParentFieldName());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(AssignValues contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(AutoNumber contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(BuildDateEventCriteria contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(BuildDynamicExpression contract) {
        //Only new dynamic expression creates object
        if (contract.getDynamicExpressionType() == DynamicObjectType.NEW) {
            // The type is checked when visit runs, not when get() runs: any type other than NEW
            // gives the caller an empty supplier. For NEW, the name and table are read later, so a
            // null name or table still ends in an empty list. Example: NEW with name Filter1 and
            // table Orders yields one DYNAMIC_EXPRESSION pair (Filter1, Orders).
            return () -> createFirstLevelObject(FirstLevelObjectType.DYNAMIC_EXPRESSION, contract.getDynamicExpressionName(), contract.getTable());
        }
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(BuildDynamicSort contract) {
        //Only new dynamic sort creates object
        if (contract.getDynamicSortType() == DynamicObjectType.NEW) {
            // Same split as the dynamic expression overload: the type is fixed at visit time,
            // while the sort name and table are read at get() time to produce a DYNAMIC_SORT entry
            // bound to the contract's table.
            return () -> createFirstLevelObject(FirstLevelObjectType.DYNAMIC_SORT, contract.getDynamicSortName(), contract.getTable());
        }
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(BulkUpdate contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CallExternalEndpoint contract) {
        // The DSN is bound to the endpoint's response table schema, so a contract with no response
        // schema contributes nothing.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getResponseTableSchema());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CallLogicBlockBaseOldLame contract) {
        // The legacy call contract binds its DSN to its table through the same null-filtered
        // helper the query overloads use.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CallLogicBlock contract) {
        // The list is built inside the supplier, so each get() returns a fresh ArrayList, and the
        // error list, DSN name and tables reflect the contract as it stands at that moment.
        return () -> {
            List<Pair<FirstLevelObjectInfo, String>> list = new ArrayList<>();
            // isNotEmpty skips both null and empty text, which is stricter than the helper's null
            // check; without it, an empty error list name would still produce a MESSAGE_LIST
            // entry.
            if (StringUtils.isNotEmpty(contract.getErrorList())) {
                // The message list is bound to the fixed table name LBErrorWarningTable and is
                // added before the DSN entry, so when both exist the message list comes first.
                // Example: error list Errs, DSN Result and logic block table T give [(MESSAGE_LIST
                // Errs, LBErrorWarningTable), (DSN Result, T)].
                list.addAll(createFirstLevelObject(FirstLevelObjectType.MESSAGE_LIST, contract.getErrorList(), "LBErrorWarningTable"));
            }
            // When the contract is a CallHDLogicBlock, the DSN is bound to its header table
            // instead of the logic block table.
            if (contract instanceof CallHDLogicBlock) {
                list.addAll(createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(),
                        ((CallHDLogicBlock) contract).getHeaderTable()));
            } else {
                // If the DSN name or the logic block table is null, the helper adds nothing, so
                // the list may hold only the message list entry or be empty.
                list.addAll(createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getLogicBlockTable()));
            }
            return list;
        };
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ClearContextTable contract) {
        // Clearing a context table, messages, a subtable or a temp table creates no object, so
        // these overloads return the empty supplier.
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ClearMessages contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ClearSubtable contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ClearTempTable contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ConcatenateText contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Conditional contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ConvertCurrency contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ConvertToText contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CopyAttachments contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CreateHDStructure contract) {
        // Binds an HD entry, named after the structure, to its HD table; no other overload here
        // produces the HD type.
        return () -> createFirstLevelObject(FirstLevelObjectType.HD, contract.getHdStructureName(), contract.getHdTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CreateInterpolatedMessage contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CreateMessage contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CreateTempTable contract) {
        // One temp table yields three entries from the same name and table: a DSN entry, a
        // TEMP_TABLE entry under the plain name, and a TEMP_TABLE entry under the suffixed name.
        // For a DSN named Orders, the names are "Orders", "Orders" and "Orders (temporary table)".
        // A null name or table drops all three.
        return () -> {
            List<Pair<FirstLevelObjectInfo, String>> list = new ArrayList<>();
            list.addAll(createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable()));
            // The same name and table appear again under the TEMP_TABLE type, so the table is
            // recorded both as a DSN and as a temp table.
            list.addAll(createFirstLevelObject(FirstLevelObjectType.TEMP_TABLE, contract.getDocSourceName(), contract.getTable()));
            // The null test must come before the concatenation because Java turns null plus text
            // into the string "null (temporary table)". That string is non-null and would pass the
            // helper's check as an unintended name.
            list.addAll(createFirstLevelObject(FirstLevelObjectType.TEMP_TABLE, contract.getDocSourceName() == null ? null : contract.getDocSourceName() + " (temporary table)", contract.getTable()));
            return list;
        };
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(CustomizeLogicBlock contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(DateMath contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(DateTimeComposition contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(DateTimeDecomposition contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(DateTimeMath contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Delete contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Divide contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(ExecuteReport contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(FetchCube contract) {
        // Only the table is checked, and at visit time; the DSN name is not, so a cube with a
        // table but no DSN name still yields one pair, built from a null DSN name. This overload
        // also skips the helper and calls the three-argument FirstLevelObjectInfo constructor with
        // true, which no other entry in this visitor passes.
        if (contract.getTable() != null) {
            // List.of gives an immutable single-element list, the same kind the helper returns for
            // the other DSN entries.
            return () -> List.of(Pair.of(new FirstLevelObjectInfo(FirstLevelObjectType.DSN, contract.getDocSourceName(), true), contract.getTable()));
        }
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(FetchOriginalRecord contract) {
        // The DSN name comes from the output DSN getter rather than getDocSourceName and is paired
        // with the contract's table.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getOutputDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(FindBusySlots contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(FindDate contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(FindFreeSlot contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(HideShowEnableDisableFields contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Insert contract) {
        // Insert binds its DSN to the table schema getter rather than getTable.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTableSchema());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(InsertToContextTable contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(InterruptWithError contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(InterruptWithInterpolatedError contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(LogicBlockActionContractSupplier.EmptyAction contract) {
        // The placeholder action from the contract supplier is handled like any action that
        // creates nothing, so visiting it yields an empty list.
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(LogMessage contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Loop contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(LoopMessageList contract) {
        // The DSN is bound to the contract's logic schema rather than to a table.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getLogicSchema());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(LoopMultiselect contract) {
        // The table side is the fixed name zlb_LoopMultiselect, so only a null DSN name can drop
        // this entry.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(),
                "zlb_LoopMultiselect");
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(LoopTempList contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(MathExpression contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Minus contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Multiply contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Query contract) {
        // Query and the query-style overloads below share one shape: a DSN named by the contract,
        // bound to its table, and dropped when either value is null.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryContextTable contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryDataTable contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryDistinct contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryEntityTable contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryHeaderDetail contract) {
        // A header-detail query yields a DSN entry, not an HD entry.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryMessages contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QuerySubtable contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueryTableLookup contract) {
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueueBackgroundLogicBlock contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueueBusinessEvent contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueueCompensatingTransaction contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(QueueWorkflowStateChange contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(RandomNumber contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(RemoveCompensatingTransaction contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(RethrowError contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(RetrieveModuleSettings contract) {
        // Yields a DSN entry bound to the contract's table, under the same null rule as the query
        // overloads.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Round contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(SaveHD contract) {
        // SaveHD produces a DSN entry, not an HD entry; the HD type comes only from
        // CreateHDStructure.
        return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(SetMessage contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(StringOperationsAction contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Sum contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(SystemLibraryCall contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(TraverseTree contract) {
        // The nulls are checked here at visit time and again in the helper. For an unchanged
        // contract both checks give the same result, and the early check returns an empty supplier
        // without capturing the contract.
        if (contract.getDocSourceName() != null && contract.getTable() != null) {
            return () -> createFirstLevelObject(FirstLevelObjectType.DSN, contract.getDocSourceName(), contract.getTable());
        }
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(Update contract) {
        // Update returns an empty supplier, as do Delete and BulkUpdate, while Insert yields a DSN
        // entry.
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(UpdateReturnValue contract) {
        return Collections::emptyList;
    }

    @Override
    public Supplier<List<Pair<FirstLevelObjectInfo, String>>> visit(UpdateScore contract) {
        return Collections::emptyList;
    }

    /**
     * Builds at most one entry: the name and the table must both be non-null, or an empty list
     * comes back. Empty strings pass this check, so callers that need non-empty text test it
     * themselves, as the CallLogicBlock overload does with isNotEmpty. The list is immutable in
     * both branches. Example: (DSN, "Orders", "T") gives [(DSN Orders, T)], while (DSN, "Orders",
     * null) gives [].
     */
    private static List<Pair<FirstLevelObjectInfo, String>> createFirstLevelObject(FirstLevelObjectType type, String docSourceName,
                                                                                   String tableSchema) {
        if (docSourceName != null && tableSchema != null) {
            // Uses the two-argument constructor; only the FetchCube overload uses the
            // three-argument one.
            return List.of(Pair.of(new FirstLevelObjectInfo(type, docSourceName), tableSchema));
        }
        return Collections.emptyList();
    }
}
