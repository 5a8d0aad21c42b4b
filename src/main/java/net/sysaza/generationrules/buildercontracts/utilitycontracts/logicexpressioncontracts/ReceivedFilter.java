package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

/**
 * A {@link LogicExpressionContract} to define a DB query by referencing an existing,
 * previously stored filter contract a particular field has.
 * 
 */
@NwDataEnabled
public class ReceivedFilter extends LogicExpressionContract {

    /**
     * Every new instance starts as false. The boxed Boolean can also hold null.
     */
    @NwDataField(key = "MatchAllOnEmpty")
    Boolean matchAllOnEmpty = false;
}
