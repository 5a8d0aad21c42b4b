package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * This is a driver block that will apply to entities. It's key means that
 * we are querying an entity table. This may contain a logicExpression(s) blocks.
 */
@NwDataEnabled
public class QueryEntityTable extends LBActionContractBase implements ContainsNestedActions, ReadsFieldsFromDSNs {

    /**
     * Dsn we generate with this action. Nested actions are unable to see our data unless this dsn has a name.
     */
    @NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
    String docSourceName;

    /**
     * Which table to query.
     */
    @NwDataField(key = "logicSchema", altKey = "TableSchema")
    String table;

    /**
     * A list of logic Expressions Contracts.
     */
    @NwDataField(key = "logicExpression")
    List<LogicExpressionContract> logicExpressions;

    /**
     * Not included in fieldsRead. Field reads are taken from logicExpressions alone.
     */
    @NwDataField(key = "complexExpression")
    String complexExpression;

    /**
     * Blocks that execute when data is found.
     */
    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
    List<NestedLogicAction> logicInstanceTrue;

    /**
     * Blocks that execute when no data is found.
     */
    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
    List<NestedLogicAction> logicInstanceFalse;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Combines the data found and no data paths. Neither list has a default, so both depend on the
     * populated data.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Only filter expressions count as reads. The queried entity table and the generated DSN name
     * are not reported.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpressions);
    }
}
