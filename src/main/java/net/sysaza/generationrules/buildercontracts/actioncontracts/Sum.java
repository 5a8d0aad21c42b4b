/*
 * Describes a sum action. It reports the DSN fields its inputs read and, separately, the DSN
 * fields its outputs write.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class Sum
    extends LBActionContractBase
    implements ReadsFieldsFromDSNs, WritesFieldsToDSNs
{
    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> inputs;
    @NwDataField(key = "logicInstanceOutputs", description = "Should only have one output.")
    List<LogicBlockActionVariableContract> outputs;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Only the inputs count as reads; outputs never appear here, and inputs never appear in
     * fieldsWrittenTo.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }

    /**
     * Uses the WritesFieldsToDSNs helper of the same name, not the ReadsFieldsFromDSNs one, so the
     * outputs land in the written-to map.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }
}
