/*
 * Holds a limit query's count as raw text; nothing here parses it or checks that it is numeric.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class Limit extends LogicQuery {

    @NwDataField(key = "Value",
    description = "The number of the limit. Builder gives it to us as a String.")
    String value;
}
