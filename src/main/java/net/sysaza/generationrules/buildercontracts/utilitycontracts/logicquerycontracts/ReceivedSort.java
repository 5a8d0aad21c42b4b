package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts;

import net.sysaza.utilities.data.NwDataEnabled;

/*
 * This occurs when our sort type is UDQ
 */
@NwDataEnabled
public class ReceivedSort extends Sort {

}
