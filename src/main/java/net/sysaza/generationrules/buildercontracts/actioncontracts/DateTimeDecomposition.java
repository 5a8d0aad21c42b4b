/*
 * Describes an action that splits a DateTime input, with an optional time-zone text input, into
 * Date, Time and time-zone outputs. DSN field usage is derived from the variable contracts:
 * fieldsRead scans the inputs and fieldsWrittenTo scans the outputs. Each goes through the static
 * helper of its interface.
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
public class DateTimeDecomposition extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "logicInstanceInputs", description = "The first input is the DateTime. The second input is " +
            "optional Text and provides a time zone.")
    List<LogicBlockActionVariableContract> inputs;

    @NwDataField(key = "logicInstanceOutputs", description = "The first output is the Date. The second output is the " +
            "Time. The third output is the time zone.")
    List<LogicBlockActionVariableContract> outputs;

    /**
     * Only the input contracts count as reads, so output-only fields appear just in
     * fieldsWrittenTo.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }

    /**
     * All output positions are scanned, so each of the three outputs can add DSN fields to the
     * result.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }
}
