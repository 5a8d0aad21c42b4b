/*
 * Describes an assign-values action as two lists, input variable contracts and outputs, and
 * reports which data-source fields it reads and writes and which data items it touches. Instances
 * come from the nested Builder, which fixes the action ID, snippet key and leaf action type before
 * the lists are set. Read fields come only from the input list, written fields only from outputs
 * whose value type is FIELD, and mentioned data items from both lists. accept hands the action to
 * the visitor's overload for this class.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class AssignValues extends LBActionContractBase
        implements ReadsFieldsFromDSNs, WritesFieldsToDSNs, MentionsDataItems
{

    @NwDataField(key = "logicInstanceInputs")
    final List<LogicBlockActionVariableContract> logicInstanceInputs;

    @NwDataField(key = "logicInstanceOutputs")
    final List<AssignValuesOutput> logicInstanceOutputs;


    /**
     * Starts both lists empty rather than null; instances from the builder instead hold whatever
     * lists were passed to it, including null when a setter was never called.
     */
    private AssignValues() {
        super();
        this.logicInstanceInputs = Collections.emptyList();
        this.logicInstanceOutputs = Collections.emptyList();
    }

    @Override
    public <T> T accept(ActionVisitor<T> visitor) { return visitor.visit(this); }

    // region property getters
    public List<LogicBlockActionVariableContract> getLogicInstanceInputs() {
        return this.logicInstanceInputs;
    }
    public List<AssignValuesOutput> getLogicInstanceOutputs()
    {
        return this.logicInstanceOutputs;
    }
    // endregion

    // region interface: ReadsFieldsFromDSNs
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Only the input list feeds this; outputs, including any output's nested input, are not
        // counted as reads.
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.logicInstanceInputs);
    }
    // endregion
    // region interface: WritesFieldsToDSNs
    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        // An output counts as a write only if its type is FIELD, it has a non-empty DSN and its
        // value is a non-empty String. Each such output becomes a one-entry map such as {"Orders":
        // {"total"}}, and these maps are merged with combineFieldUsageMaps, starting from an empty
        // HashMap. A null output list yields an empty map.
        return this.logicInstanceOutputs == null ? Collections.emptyMap() : this.logicInstanceOutputs.stream()
                .filter(o -> ValueType.FIELD == o.getValueType())
                .filter(o -> StringUtils.isNotEmpty(o.getDocSourceName()))
                .filter(o -> o.getValue() instanceof String)
                .filter(o -> StringUtils.isNotEmpty((String) o.getValue()))
                .map(o -> Map.of(o.getDocSourceName(), Set.of((String) o.getValue())))
                .reduce(new HashMap<String, Set<String>>(), LBInterfaceUtils::combineFieldUsageMaps);
    }
    // endregion
    // region interface: MentionsDataItems
    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        final var inputs = MentionsDataItems.getDataItemsMentioned(this.logicInstanceInputs);
        // Only NEW_VARIABLE outputs with a non-empty data item template are added; a null output
        // list contributes nothing.
        final var outputs = Optional.ofNullable(this.logicInstanceOutputs).stream().flatMap(Collection::stream)
                .filter(o -> ValueType.NEW_VARIABLE == o.getValueType())
                .map(AssignValuesOutput::getDataItemTemplate)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());

        // Outputs are merged into the set returned for the inputs, so the result is their union.
        inputs.addAll(outputs);
        return inputs;
    }
    // endregion

    // region constructor and builder overrides
    private AssignValues(AssignValues.Builder b) {
        super(b);
        this.logicInstanceInputs = b.logicInstanceInputs;
        this.logicInstanceOutputs = b.logicInstanceOutputs;
    }

    /**
     * Builder fields start null and are copied by reference into the built action without checks.
     */
    public static final class Builder extends LBActionContractBaseBuilder<Builder> {

        private List<LogicBlockActionVariableContract> logicInstanceInputs;
        private List<AssignValuesOutput> logicInstanceOutputs;

        /**
         * Returns the concrete builder so setters inherited from the base builder keep chaining
         * with this type.
         */
        @Override
        @NonNull
        protected Builder me() { return this; }

        public Builder()
        {
            super(LogicActionID.AssignValue, "br:executableaction", ActionType.LEAF);
        }

        public Builder setLogicInstanceInputs(List<LogicBlockActionVariableContract> logicInstanceInputs)
        {
            this.logicInstanceInputs = logicInstanceInputs;
            return this;
        }

        public Builder setLogicInstanceOutputs(List<AssignValuesOutput> logicInstanceOutputs) {
            this.logicInstanceOutputs = logicInstanceOutputs;
            return this;
        }

        public AssignValues build() {
            return new AssignValues(this);
        }
    }
    // endregion
}
