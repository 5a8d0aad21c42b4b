/*
 * Action with a clearCurrent flag, initialised to false, that visitors reach through accept and
 * that callers read as a primitive via isClearCurrent.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class ClearMessages extends LBActionContractBase {

    @NwDataField(key = "clearCurrent")
    final Boolean clearCurrent = false;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public boolean isClearCurrent() {
        return clearCurrent;
    }

}
