/*
 * Describes an action that fetches an original record from an input DSN into an output DSN and
 * then branches on whether data was found. fieldsRead reports the nwId field of the input DSN.
 * calledActions hands the found-path and no-data-path nested lists to combineLists, so callers
 * walking nested actions see both branches.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class FetchOriginalRecord extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions {
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Read under logicSchema, with TableSchema accepted as the alternative key.
     */
    @NwDataField(key = "logicSchema", altKey = "TableSchema")
    String table;

    @NwDataField(key = "inputDocSourceName")
    String inputDocSourceName;

    /**
     * Stored under the DocSourceName key, the same key other actions use for the DSN they produce.
     */
    @NwDataField(key = "DocSourceName")
    String outputDocSourceName;

    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
    List<NestedLogicAction> logicInstanceTrue;

    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
    List<NestedLogicAction> logicInstanceFalse;

    public String getTable() {
        return table;
    }

    public String getOutputDocSourceName() {
        return outputDocSourceName;
    }

    /**
     * Only the input DSN counts. Null or empty gives an empty map, and inputDocSourceName src
     * gives {src: {nwId}}. The output DSN and table are not reported.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return StringUtils.isEmpty(inputDocSourceName) ? Collections.emptyMap() : Map.of(inputDocSourceName, Set.of("nwId"));
    }

    /**
     * Both branch lists are passed to combineLists, so one result covers either path.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }
}
