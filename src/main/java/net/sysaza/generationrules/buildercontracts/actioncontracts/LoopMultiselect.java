package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Loops through values on a field whose value is a multiselect. Much like
 * {@link net.sysaza.generationrules.buildercontracts.actioncontracts.LoopMessageList}, this action holds nested
 * logic blocks for the 'true' and 'false' paths.
 */
@NwDataEnabled
public final class LoopMultiselect extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions {

    /**
     * Dsn we generate with this loop. Nested actions in this loop are unable to see our data unless this dsn has a
     * name.
     */
    @NwDataField(key = "DocSourceName", description = "DSN created by this action.")
    String docSourceName;

    /**
     * Fields are read only when this is a field value type.
     */
    @NwDataField(key = "multiSelectValueType")
    ValueType msValueType;

    /**
     * Field holding the multiselect.
     */
    @NwDataField(key = "parentFieldName")
    String parentFieldName;

    /**
     * XSO key is "lookupName".
     */
    @NwDataField(key = "lookupName")
    String parentLookupName;

    /**
     * DSN holding the multiselect field.
     */
    @NwDataField(key = "parentDocSourceName")
    String parentDocSourceName;

    /**
     * Blocks that execute on the 'true' path.
     */
    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the 'true' path.")
    List<NestedLogicAction> logicInstanceTrue;

    /**
     * Blocks that execute on the 'false' path.
     */
    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the 'false' path.")
    List<NestedLogicAction> logicInstanceFalse;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    /**
     * Combines the 'true' and 'false' paths. Neither list has a default in this class.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * A read is reported only when the value type is FIELD and both the parent DSN and the field
     * name are non-empty. Any other case gives an empty map, even when one of the names is set.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Example: FIELD with parent DSN "Order" and field "tags" gives {Order=[tags]}. The Map.of
        // and Set.of results cannot be modified.
        return msValueType == ValueType.FIELD
            && StringUtils.isNotEmpty(parentDocSourceName)
            && StringUtils.isNotEmpty(parentFieldName)
            ? Map.of(parentDocSourceName, Set.of(parentFieldName))
            : Collections.emptyMap();
    }

}
