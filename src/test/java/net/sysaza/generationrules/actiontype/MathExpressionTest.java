/*
 * Builds small Demo blocks on the Orders table, holding a Number variable rate and MathExpression
 * actions whose only field input is the Currency Orders.Amount. Formulas that pass must yield
 * processed actions or rendered source. Each broken formula must make the build throw
 * NwAppLBGenerationException with the error code or message that names its one fault: an unknown
 * DSN, an unknown variable, a field outside the inputs, a parse failure, a non-numeric result or a
 * Text input.
 */
package net.sysaza.generationrules.actiontype;

import static net.sysaza.generationrules.TestBlocks.SNIPPETS;
import static net.sysaza.generationrules.TestBlocks.action;
import static net.sysaza.generationrules.TestBlocks.assign;
import static net.sysaza.generationrules.TestBlocks.block;
import static net.sysaza.generationrules.TestBlocks.build;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBAMathExpressionException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.FormattedErrorMessage;
import net.sysaza.utilities.feel.NwFeelExpressionException;

import org.junit.jupiter.api.Test;

class MathExpressionTest {

  /**
   * Declares the Number variable rate ahead of each math action, so a formula can use it as a
   * variable.
   */
  static final String RATE = action(LogicActionID.AssignValue, "logicActionType: 'Leaf', snippetKey: 'br:executableaction',"
      + " logicInstanceInputs: [{ValueType: 'Constant', Value: '2', DataType: 'Number'}],"
      + " logicInstanceOutputs: [{ValueType: 'New Variable', Value: 'rate', DataType: 'Number'}]");

  static String math(String formula) {
    return math(formula, "total");
  }

  /**
   * The action's only field input is Orders.Amount; its output is always a new Number variable,
   * named by output.
   */
  static String math(String formula, String output) {
    return action(LogicActionID.MathExpression, "logicActionType: 'Leaf', snippetKey: 'br:mathexpression',"
        + " feelExpression: {ExpressionFormula: '" + formula + "'},"
        + " fieldInputs: [{ValueType: 'Field', Value: 'Amount', DataType: 'Currency', DocSourceName: 'Orders'}],"
        + " output: [{ValueType: 'New Variable', Value: '" + output + "', DataType: 'Number'}]");
  }

  /**
   * Builds without snippets and expects the build to fail, returning the codes of all its
   * formatted errors in order, so each assertion also shows that no other error was reported.
   */
  static List<ErrorCodeBase> errors(String formula) {
    return assertThrows(NwAppLBGenerationException.class, () -> build(null, block("", RATE, math(formula))))
        .getFormattedErrorMessages().stream().map(m -> m.getErrorCode()).collect(Collectors.toList());
  }

  @Test
  void checksTheFormulaAgainstTheBlocksDsnsVariablesAndFieldInputs() throws Exception {
    // Two processed actions, RATE and the math one; the upper-case SUM is accepted.
    assertEquals(2, build(null, block("", RATE, math("SUM(Orders.Amount, 1) * rate"))).getProcessedLogicActions().size());
    // Clients is not a DSN of this block, whose table is Orders.
    assertEquals(List.of(NwAppLBAMathExpressionException.ErrorCode.INVALID_DSN), errors("Clients.Amount * rate"));
    assertEquals(List.of(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST), errors("Orders.Amount * missing"));
    // Orders.Qty is a valid name on the right DSN, but it is not among the action's field inputs.
    assertEquals(List.of(NwAppLBAMathExpressionException.ErrorCode.FIELD_INPUTS_MISMATCH), errors("Orders.Amount * Orders.Qty"));
    // The unclosed parenthesis fails at parse time, before any evaluation.
    assertEquals(List.of(NwFeelExpressionException.ErrorCode.INVALID_EXPRESSION), errors("Orders.Amount * (rate +"));
    // A comparison gives a boolean, so the formula parses and evaluates but is not a number.
    assertEquals(List.of(NwFeelExpressionException.ErrorCode.NOT_A_NUMBER), errors("Orders.Amount > rate"));
  }

  @Test
  void aNewVariableOutputIsInScopeAfterItAndAWrongTypedInputIsNamed() throws Exception {
    // Reads half, the new variable that the first math action outputs, so that output must be in
    // scope for later actions.
    final String copyHalf = action(LogicActionID.AssignValue, "logicActionType: 'Leaf', snippetKey: 'br:executableaction',"
        + " logicInstanceInputs: [{ValueType: 'Variable', Value: 'half', DataType: 'Number'}],"
        + " logicInstanceOutputs: [{ValueType: 'New Variable', Value: 'halfCopy', DataType: 'Number'}]");
    final Map<String, String> snippets = new HashMap<>(SNIPPETS);
    // Renders each math action as its formula in a comment, so the source text shows which
    // formulas were generated.
    snippets.put("br:mathexpression", "/* <%= feelExpression %> */");
    final String source = build(snippets, block("", RATE, math("rate / 2", "half"), copyHalf, math("half / 2", "quarter")))
        .getMainJavaClassSourceText();
    // The second formula reads half; its presence in the source shows that the build accepted it.
    assertTrue(source.contains("/* half / 2 */"), source);

    // label holds Text, so using it in a formula fails with a single message naming the variable
    // and the allowed types.
    assertEquals(List.of("The value label cannot be of data type text; it must be one of [Number, Currency, Time]."),
        assertThrows(NwAppLBGenerationException.class, () -> build(null, block("", RATE, assign("Open", "label"), math("rate * label"))))
            .getFormattedErrorMessages().stream().map(FormattedErrorMessage::getErrorMessage).collect(Collectors.toList()));
  }
}
