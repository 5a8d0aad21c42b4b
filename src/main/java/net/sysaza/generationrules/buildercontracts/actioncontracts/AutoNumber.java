/*
 * Describes an action that updates an autonumber data item and reports its data dependencies
 * through three interfaces. The data item counts both as a field read from sourceDocSourceName and
 * as a mentioned data item. Each output is an AutoNumberOutputContract that reports the field it
 * writes.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Updates an autonumber field in the datamodel.
 */
@NwDataEnabled
@SuppressWarnings("UnusedDeclaration")
public class AutoNumber extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs,
        MentionsDataItems {

    @NwDataField(key = "dataItem")
    String dataItem;

    @NwDataField(key = "sourceDocSourceName")
    String sourceDocSourceName;

    @NwDataField(key = "logicInstanceOutputs")
    List<AutoNumberOutputContract> outputs;

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Both names must be non-empty: sourceDocSourceName "Invoice" with dataItem "Number" gives
        // {Invoice=[Number]}, and a null or empty value for either gives an empty map.
        return !StringUtils.isEmpty(sourceDocSourceName) && !StringUtils.isEmpty(dataItem) ?
                Map.of(sourceDocSourceName,
                        Set.of(dataItem)) :
                Collections.emptyMap();
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }

    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        // Unlike fieldsRead, this needs only dataItem, so a data item with no source DSN is still
        // reported as mentioned.
        return StringUtils.isEmpty(dataItem) ? Collections.emptySet() : Set.of(dataItem);
    }

    /**
     * An override of LogicBlockActionVariableContract with extra data because we can write to fields.
     */
    @NwDataEnabled
    public static final class AutoNumberOutputContract extends LogicBlockActionVariableContract {

        @NwDataField(key = "DocSourceName",
                description = "Since we're overriding LBAVC's typical inheritance hierarchy, " +
                        "we need to include the DSN name " +
                        "ourselves in case this is a field.")
        String docSourceName;

        /**
         * fieldsWrittenTo does not consult this flag, so formatted and plain outputs report their
         * writes the same way.
         */
        @NwDataField(key = "specialValue",
                description = "Designates whether this is a formatted autonumber output or not.")
        boolean specialValue;

        @Override
        public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
            // A write is reported only when the inherited value is a non-empty String and
            // docSourceName is set; value "Number" with docSourceName "Invoice" gives
            // {Invoice=[Number]}, while a non-String value or a missing DSN gives an empty map.
            if (value instanceof String && !StringUtils.isEmpty((String) value)) {
                return StringUtils.isEmpty(docSourceName) ?
                        Collections.emptyMap() :
                        Map.of(docSourceName, Set.of((String) value));
            } else {
                return Collections.emptyMap();
            }
        }
    }
}
