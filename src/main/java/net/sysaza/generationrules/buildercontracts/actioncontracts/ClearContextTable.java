/*
 * Action that names, in its logicSchema field, the context table schema to clear, and dispatches
 * to visitors through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class ClearContextTable extends LBActionContractBase {

    @NwDataField(key = "logicSchema")
    String table;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
