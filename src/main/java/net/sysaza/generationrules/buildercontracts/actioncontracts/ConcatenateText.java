/*
 * Holds the input and output variable lists of this action and reports their DSN field usage, with
 * fieldsRead scanning only the inputs and fieldsWrittenTo only the outputs, each through the
 * shared collection helper. Visitors handle the action through accept.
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
public class ConcatenateText extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> logicInstanceInputs;

    @NwDataField(key = "logicInstanceOutputs")
    List<LogicBlockActionVariableContract> logicInstanceOutputs;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInstanceInputs);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(logicInstanceOutputs);
    }

}
