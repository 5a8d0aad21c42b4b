package net.sysaza.generationrules.actiontype;

import static net.sysaza.generationrules.TestBlocks.action;
import static net.sysaza.generationrules.TestBlocks.block;
import static net.sysaza.generationrules.TestBlocks.build;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBAMathExpressionException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.feel.NwFeelExpressionException;

import org.junit.jupiter.api.Test;

class MathExpressionTest {

  static final String RATE = action(LogicActionID.AssignValue, "logicActionType: 'Leaf', snippetKey: 'br:executableaction',"
      + " logicInstanceInputs: [{ValueType: 'Constant', Value: '2', DataType: 'Number'}],"
      + " logicInstanceOutputs: [{ValueType: 'New Variable', Value: 'rate', DataType: 'Number'}]");

  static String math(String formula) {
    return action(LogicActionID.MathExpression, "logicActionType: 'Leaf', snippetKey: 'br:mathexpression',"
        + " feelExpression: {ExpressionFormula: '" + formula + "'},"
        + " fieldInputs: [{ValueType: 'Field', Value: 'Amount', DataType: 'Currency', DocSourceName: 'Orders'}],"
        + " output: [{ValueType: 'New Variable', Value: 'total', DataType: 'Number'}]");
  }

  static List<ErrorCodeBase> errors(String formula) {
    return assertThrows(NwAppLBGenerationException.class, () -> build(null, block("", RATE, math(formula))))
        .getFormattedErrorMessages().stream().map(m -> m.getErrorCode()).collect(Collectors.toList());
  }

  @Test
  void checksTheFormulaAgainstTheBlocksDsnsVariablesAndFieldInputs() throws Exception {
    assertEquals(2, build(null, block("", RATE, math("SUM(Orders.Amount, 1) * rate"))).getProcessedLogicActions().size());
    assertEquals(List.of(NwAppLBAMathExpressionException.ErrorCode.INVALID_DSN), errors("Clients.Amount * rate"));
    assertEquals(List.of(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST), errors("Orders.Amount * missing"));
    assertEquals(List.of(NwAppLBAMathExpressionException.ErrorCode.FIELD_INPUTS_MISMATCH), errors("Orders.Amount * Orders.Qty"));
    assertEquals(List.of(NwFeelExpressionException.ErrorCode.INVALID_EXPRESSION), errors("Orders.Amount * (rate +"));
    assertEquals(List.of(NwFeelExpressionException.ErrorCode.NOT_A_NUMBER), errors("Orders.Amount > rate"));
  }
}
