/*
 * Expression variant chosen when ExpressionType is DYNAMIC; it adds only a name, read from the
 * DynamicExpressionName key.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class DynamicQueryExpression extends LogicExpressionContract {

    @NwDataField(key = "DynamicExpressionName")
    String name;

    public String getName() {
        return name;
    }

}
