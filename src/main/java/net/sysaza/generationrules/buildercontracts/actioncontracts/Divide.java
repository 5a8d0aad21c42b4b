/*
 * Describes a division action that takes a list of input variable contracts and one output
 * contract. fieldsRead and fieldsWrittenTo derive the DSN fields it touches from those two lists
 * through the shared helpers of the read and write interfaces.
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

@NwDataEnabled public class Divide extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> inputs;

    @NwDataField(key = "logicInstanceOutputs", description = "Should only have one output.")
    List<LogicBlockActionVariableContract> outputs;

    /**
     * Every input contract counts as a read; no position in the list is singled out.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }

    /**
     * Scans the whole output list, so any extra outputs beyond the expected one still add fields
     * here.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }
}
