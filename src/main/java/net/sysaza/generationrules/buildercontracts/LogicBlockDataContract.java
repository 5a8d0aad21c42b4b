/*
 * Holds the ordered list of actions in one logic block, stored under the "LogicBlockActions" data
 * key. It exposes them through ContainsNestedActions, so code that walks nested actions can treat
 * a block like any other action container. Instances come either from the private no-arg
 * constructor, with an empty list, or from Builder.
 */
package net.sysaza.generationrules.buildercontracts;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class LogicBlockDataContract implements ContainsNestedActions {

    @NwDataField(key = "LogicBlockActions")
    private final List<NestedLogicAction> logicActions;

    private LogicBlockDataContract() {
        logicActions = new ArrayList<>();
    }

    /**
     * @return the actions located in the LogicBlock.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        // Returns the stored list itself, not a copy, so changes made by a caller show up in this
        // contract.
        return logicActions;
    }


    private LogicBlockDataContract(Builder b) {
        // The builder's list is kept by reference. Later changes to the list passed to
        // setLogicActions therefore also change the built contract.
        logicActions = b.logicActions;
    }

    public static final class Builder {
        private List<NestedLogicAction> logicActions = new ArrayList<>();

        public Builder setLogicActions(List<NestedLogicAction> logicActions) {
            this.logicActions = logicActions;
            return this;
        }

        public LogicBlockDataContract build() {
            return new LogicBlockDataContract(this);
        }
    }


}
