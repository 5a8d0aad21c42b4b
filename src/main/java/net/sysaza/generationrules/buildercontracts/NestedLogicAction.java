/*
 * Wraps a single action contract under the "logicInstance" data key, so lists of nested actions
 * can hold any contract type.
 */
package net.sysaza.generationrules.buildercontracts;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class NestedLogicAction {

    @NwDataField(key = "logicInstance")
    final LBActionContractBase action;

    public NestedLogicAction() {
        // The no-arg constructor leaves action null until data is bound.
        this.action = null;
    }

    public NestedLogicAction(LBActionContractBase action) {
        this.action = action;
    }

    public LBActionContractBase getAction() {
        return action;
    }
}
