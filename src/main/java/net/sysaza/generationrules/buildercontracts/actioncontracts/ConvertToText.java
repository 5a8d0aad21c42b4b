/*
 * Holds input and output variable lists and reports them three ways: fields read through the
 * inputs, fields written through the outputs, and data items mentioned by either list. Visitors
 * reach it through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class ConvertToText extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs, MentionsDataItems {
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

    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        Set<String> inputs = MentionsDataItems.getDataItemsMentioned(logicInstanceInputs);
        Set<String> outputs = MentionsDataItems.getDataItemsMentioned(logicInstanceOutputs);
        inputs.addAll(outputs);
        return inputs;
    }

}
