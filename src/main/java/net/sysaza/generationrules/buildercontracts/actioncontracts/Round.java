/*
 * Describes a rounding action whose inputs and rounding rule are both lists of logic-block
 * variable contracts, and reports the DSN fields those two lists read.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class Round extends LBActionContractBase implements ReadsFieldsFromDSNs {
    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> logicInstanceInputs;
    @NwDataField(key = "roundingRule")
    List<LogicBlockActionVariableContract> roundingRule;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Collects field usage from each list separately with
     * ReadsFieldsFromDSNs.getFieldsUsedFromCollection, then merges the two maps with
     * LBInterfaceUtils.combineFieldUsageMaps. A DSN read by both the inputs and the rounding rule
     * is therefore a single key in the result.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInstanceInputs),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(roundingRule)
        );
    }
}
