/*
 * Carries the formula text of an expression, bound from the ExpressionFormula key; the class has
 * no behaviour of its own.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.mathexpression;

import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class FeelExpression {

	@NwDataField(
		key = "ExpressionFormula",
		description = "The formula of the expression. Right now, this is the only part of the feel expression we use on Server."
	)
	String expressionFormula;
}
