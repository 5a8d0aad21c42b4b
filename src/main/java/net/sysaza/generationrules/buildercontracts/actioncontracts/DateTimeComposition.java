/*
 * Describes an action that joins a Date input and a Time input, plus an optional time-zone text
 * input, into one DateTime output. Its DSN field usage comes from the variable contracts:
 * fieldsRead scans only the inputs, and fieldsWrittenTo scans only the outputs, each through the
 * static helper of its interface.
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
public class DateTimeComposition extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "logicInstanceInputs", description = "The first input is the Date. The second input is the Time. The " +
            "third input is optional Text and provides a time zone.")
    List<LogicBlockActionVariableContract> inputs;

    @NwDataField(key = "logicInstanceOutputs", description = "One DateTime output.")
    List<LogicBlockActionVariableContract> outputs;

    /**
     * Only the input contracts count as reads, so a DSN field referenced solely by the output
     * appears only in fieldsWrittenTo.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }
}
