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
 * Query a table in a context.
 */
@NwDataEnabled
public class QueryContextTable extends LBActionContractBase implements ContainsNestedActions, ReadsFieldsFromDSNs {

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
     * A list of logic Expression Contracts. Each logic expression is a criteria on which to filter the results.
     */
    @NwDataField(key = "logicExpression")
    List<LogicExpressionContract> logicExpressions;

    /**
     * Not scanned by fieldsRead. Only the filter expressions in logicExpressions are reported.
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
     * Combines the data found and no data paths. Neither list has a default here.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Reads come only from the filter expressions. docSourceName and table are not reported as
     * fields read.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpressions);
    }
}
