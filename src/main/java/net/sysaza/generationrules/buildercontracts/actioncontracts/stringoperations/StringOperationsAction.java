/*
 * Describes a string-manipulation action as data: an ordered list of string operations applied to
 * a single input variable, with the result going to a single output variable. Data access is
 * reported in two directions. Fields read are merged from every operation and from the input
 * variable, while fields written come from the output variable alone. Visitors reach it through
 * accept, which dispatches back to the visitor's overload for this type.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.stringoperations;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class StringOperationsAction extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
    @NwDataField(key = "StringOperations")
    final List<StringOperations> stringOperations = Collections.emptyList();
    @NwDataField(key = "logicInstanceInputs", description = "Singleton list. The Text to manipulate.")
    final List<LogicBlockActionVariableContract> inputs = Collections.emptyList();
    @NwDataField(key = "logicInstanceOutputs", description = "Singleton list. The output.")
    final List<LogicBlockActionVariableContract> outputs = Collections.emptyList();

    /**
     * Double dispatch: the visitor's visit overload for this concrete type is chosen, and its
     * result is returned unchanged.
     */
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Operations and inputs can both name the same data source, so their maps are merged
        // rather than overwritten. For example, {Orders:{Name}} and {Orders:{Code}} become
        // {Orders:{Name, Code}}.
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(stringOperations),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs)
        );
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        // Only outputs count as writes; operations and inputs never contribute here.
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }

    /**
     * Callers get a read-only view, so they cannot change the configured list through this getter.
     */
    public List<StringOperations> getStringOperations() {
        return Collections.unmodifiableList(stringOperations);
    }

    public List<LogicBlockActionVariableContract> getInputs() {
        return Collections.unmodifiableList(inputs);
    }

    public List<LogicBlockActionVariableContract> getOutputs() {
        return Collections.unmodifiableList(outputs);
    }
}
