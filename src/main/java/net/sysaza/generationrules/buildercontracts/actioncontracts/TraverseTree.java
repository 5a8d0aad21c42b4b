/*
 * Describes a tree-traversal action over a relationships table. It starts from one input variable
 * and branches into nested actions for the data-found and no-data paths. Nested actions of both
 * paths are reported together through ContainsNestedActions, and the DSN fields read by the input
 * through ReadsFieldsFromDSNs. The created DSN and the table are only exposed by getters.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class TraverseTree
    extends LBActionContractBase
    implements ReadsFieldsFromDSNs, ContainsNestedActions
{
    @NwDataField(key = "DocSourceName", description = "The dsn created by this action")
    String docSourceName;
    @NwDataField(key = "logicSchema", description = "The name of the relationships table to traverse.")
    String table;
    @NwDataField(key = "logicInstanceInputs", description = "Singleton list giving us our starting place in the tree.")
    List<LogicBlockActionVariableContract> inputs;
    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
    List<NestedLogicAction> logicInstanceTrue;
    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
    List<NestedLogicAction> logicInstanceFalse;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public String getTable() {
        return table;
    }

    /**
     * Hands both branch lists to ContainsNestedActions.combineLists, with the data-found list
     * first, so callers see the nested actions of both paths in one list.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Reads come only from the starting input; fields of the created DSN are not reported here.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }
}
