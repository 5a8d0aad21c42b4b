package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.LogicQuery;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.RegularSort;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Loops through rows of a temp table.
 */
@NwDataEnabled
public class LoopTempList extends LBActionContractBase implements ContainsNestedActions, MentionsDataItems {

    /**
     * Dsn we generate with this loop. Nested actions in this loop are unable to see our data unless this dsn has a
     * name.
     */
    @NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
    String docSourceName;

    /**
     * Name of the temp table.
     */
    @NwDataField(key = "tempTableName", description = "The name of the temp list we will iterate.")
    String tempTableName;

    /**
     * Which temp (table/schema) to query.
     */
    @NwDataField(key = "logicSchema", altKey = "TableSchema")
    String table;

    /**
     * Sort and limit criteria.
     */
    @NwDataField(key = "logicQuery", description = "Any sort or limit criteria.")
    List<LogicQuery> sortAndLimitCriteria;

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

    public String getDocSourceName() {
        return docSourceName;
    }

    public String getTable() {
        return table;
    }

    /**
     * Combines the data found and no data paths.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Only RegularSort entries among the sort and limit criteria contribute data items. Any other
     * LogicQuery kind is skipped.
     */
    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        // A null criteria list yields an empty set. An item named by several sorts appears once,
        // because the results are collected into a set.
        return Optional.ofNullable(sortAndLimitCriteria)
                       .stream()
                       .flatMap(Collection::stream)
                       .filter(RegularSort.class::isInstance)
                       .flatMap(regularSort -> ( (RegularSort) regularSort ).dataItemsMentioned().stream())
                       .collect(Collectors.toSet());
    }

}
