/*
 * Describes a subtraction action over DSN-backed variables. fieldsRead and fieldsWrittenTo each
 * pass one list, inputs or outputs, to the matching interface's static helper. accept routes the
 * visitor to its Minus overload.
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

/**
 * Macro for the minus of two values.
 */
@NwDataEnabled
public class Minus extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {

    /**
     * We accept multiple inputs.
     */
    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> inputs;

    /**
     * These output variables feed fieldsWrittenTo, just as the inputs feed fieldsRead. Nothing
     * here enforces the single output that the description asks for.
     */
    @NwDataField(key = "logicInstanceOutputs", description = "Should only have one output.")
    List<LogicBlockActionVariableContract> outputs;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }

}
