/*
 * Describes the date-math leaf action as a contract: a list of date input variables and a list of
 * logic-block output variables, reported as the data-source fields the action reads and writes.
 * Instances come from Builder, which fixes the action ID, the key "br:date_math" and the LEAF type
 * before build() takes its two lists, or from the no-arg constructor, which leaves both null.
 * accept hands the contract to an ActionVisitor, and the two field methods pass the per-item work
 * to static helpers on the implemented interfaces.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.datemath;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <h2>Date Math</h2>
 * <p>
 * Leaf logic block action ("br:date_math") with date inputs and logic block outputs.
 */

@NwDataEnabled
public class DateMath extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {

    @NwDataField(key = "logicInstanceInputs")
    final List<DateMathActionVariableContract> logicInstanceInputs;

    @NwDataField(key = "logicInstanceOutputs")
    final List<LogicBlockActionVariableContract> logicInstanceOutputs;

    /**
     * Leaves both lists null, while the Builder path takes whatever lists were set, which are also
     * null if a setter was never called.
     */
    public DateMath() {
        logicInstanceInputs = null;
        logicInstanceOutputs = null;
    }

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        // Double dispatch: the static type of this selects the visit overload for DateMath, so
        // each visitor decides how this action is handled.
        return visitor.visit(this);
    }

    private DateMath(Builder b) {
        // The base constructor runs first with the same builder, taking the action ID, key and
        // type that Builder() fixed.
        super(b);
        logicInstanceInputs = b.logicInstanceInputs;
        logicInstanceOutputs = b.logicInstanceOutputs;
    }

    public static final class Builder extends LBActionContractBaseBuilder<DateMath.Builder> {

        private List<DateMathActionVariableContract> logicInstanceInputs;
        private List<LogicBlockActionVariableContract> logicInstanceOutputs;

        @Override
        protected DateMath.@NonNull Builder me() {
            return this;
        }

        public Builder()
        {
            // Every DateMath.Builder starts with the same ID, action key and LEAF type, so callers
            // only supply the two lists and any base settings.
            super(LogicActionID.DateMath, "br:date_math", ActionType.LEAF);
        }

        public DateMath.Builder setLogicInstanceInputs(List<DateMathActionVariableContract> logicInstanceInputs) {
            // Stores the caller's list reference as given, so later changes to that list appear in
            // the built contract.
            this.logicInstanceInputs = logicInstanceInputs;
            return this;
        }

        public DateMath.Builder setLogicInstanceOutputs(List<LogicBlockActionVariableContract> logicInstanceOutputs) {
            this.logicInstanceOutputs = logicInstanceOutputs;
            return this;
        }

        public DateMath build() {
            return new DateMath(this);
        }
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Each input variable reports its own fields through
        // DateMathActionVariableContract.fieldsRead, and the helper receives the whole input list.
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInstanceInputs);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(logicInstanceOutputs);
    }

}
