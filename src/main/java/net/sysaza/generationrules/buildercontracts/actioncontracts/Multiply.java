/*
 * Describes a multiplication action over DSN-backed variables. Input variables determine the
 * fields read, and output variables determine the fields written, each through the matching
 * interface's static helper. accept routes the visitor to its Multiply overload.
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
 * Macro for the multiplication of two numbers.
 */
@NwDataEnabled
public class Multiply extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {

    /**
     * We accept multiple inputs.
     */
    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> inputs;

    /**
     * These output variables feed fieldsWrittenTo, just as the inputs feed fieldsRead. The
     * one-output rule in the description is not checked here.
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
