/*
 * Action that names, in docSourceName, the temp table DSN to clear; it reports no field usage and
 * dispatches to visitors through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class ClearTempTable extends LBActionContractBase {

    @NwDataField(key = "DocSourceName", description = "The TT DSN to clear.")
    String docSourceName;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
