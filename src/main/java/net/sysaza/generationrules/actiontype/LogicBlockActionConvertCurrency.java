/*
 * Validates and renders a convert-currency action. validateLeafLogicAction checks the instance's
 * targetCurrency, overrideExchangeRate, input and output lists in turn and throws the error code
 * of the first rule that fails. parseLeafLogicAction then turns the single target-currency
 * document and the single exchange-rate document into snippet components in the template model.
 * Inputs and outputs must all be currency values and must come in equal numbers.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionConvertCurrencyException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionConvertCurrency extends LogicBlockActionLeaf {
  public LogicBlockActionConvertCurrency(final LogicBlockBuilderMain lbbMain, final int levelNo,
                                         final int seqNo, final int parentActionNumber,
                                         final boolean trueFalsePath,
                                         final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
  }

  @Override
  protected void validateLeafLogicAction() throws NwAppLBActionConvertCurrencyException {
    // An absent key and an empty list both raise TARGET_CURRENCY_REQUIRED; only after that does a
    // count other than one raise its own code.
    final List<Document> targetCurrencies = logicActionInstance.getList("targetCurrency", Document.class);
    if (null == targetCurrencies || targetCurrencies.isEmpty()) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.TARGET_CURRENCY_REQUIRED);
    }
    if (targetCurrencies.size() != 1) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.EXACTLY_ONE_TARGET_CURRENCY_REQUIRED);
    }

    // The size checks above make the first entry the only one. Its three type fields drive the
    // rule below, each compared ignoring case. For example, Text/any/any passes,
    // Currency/Text/Code passes, and Currency/Text/Number fails. A null DataType always fails.
    final Document targetCurrency = targetCurrencies.get(0);
    final String targetCurrencyDataType = targetCurrency.getString("DataType");
    final String targetCurrencyDataSubType = targetCurrency.getString("DataSubType");
    final String targetCurrencyValueSubType = targetCurrency.getString("ValueSubType");

    // The target currency must be Text, or a Currency with Text sub type and Code value sub type
    if (!StringUtils.equalsIgnoreCase("Text", targetCurrencyDataType) && (!StringUtils.equalsIgnoreCase("Currency", targetCurrencyDataType) || !StringUtils.equalsIgnoreCase("Text", targetCurrencyDataSubType) || !StringUtils.equalsIgnoreCase("Code", targetCurrencyValueSubType))) {
      // The values go into the exception in the order data type, value sub type, data sub type,
      // which is not the order in which they are read above.
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.INVALID_TARGET_CURRENCY_TYPE,
          targetCurrencyDataType, targetCurrencyValueSubType, targetCurrencyDataSubType);
    }

    final String targetCurrencyLookupType = targetCurrency.getString("LookupType");
    // Only a LookupType of Multiple is rejected, ignoring case; a null or any other lookup type
    // passes.
    if (StringUtils.equalsIgnoreCase("Multiple", targetCurrencyLookupType)) {
      throw new NwAppLBActionConvertCurrencyException(NwAppLBActionConvertCurrencyException.ErrorCode.TARGET_CURRENCY_MULTISELECT);
    }

    // The exchange rate follows the same pattern as the target currency: missing or empty raises
    // one code, more than one raises another, and the single entry must have a DataType of Number.
    final List<Document> overrideExchangeRates = logicActionInstance.getList("overrideExchangeRate", Document.class);
    if (null == overrideExchangeRates || overrideExchangeRates.isEmpty()) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.EXCHANGE_RATE_REQUIRED);
    }
    if (overrideExchangeRates.size() > 1) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.TOO_MANY_EXCHANGE_RATES);
    }
    if (!StringUtils.equalsIgnoreCase(overrideExchangeRates.get(0).getString("DataType"), "Number")) {
      throw new NwAppLBActionConvertCurrencyException(NwAppLBActionConvertCurrencyException.ErrorCode.EXCHANGE_RATE_INVALID_DATA_TYPE);
    }

    final List<Document> logicInstanceInputs =
        logicActionInstance.getList("logicInstanceInputs", Document.class);
    // Every input must have a DataType of currency, ignoring case; a null DataType fails.
    if (null == logicInstanceInputs || logicInstanceInputs.isEmpty()) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.INPUT_REQUIRED);
    }
    for (Document logicInstanceInput : logicInstanceInputs) {
      final String inputDataType = logicInstanceInput.getString("DataType");
      if (!StringUtils.equalsIgnoreCase(inputDataType, "currency")) {
        throw new NwAppLBActionConvertCurrencyException(
            NwAppLBActionConvertCurrencyException.ErrorCode.INVALID_INPUT_TYPE);
      }
    }
    final List<Document> logicInstanceOutputs =
        logicActionInstance.getList("logicInstanceOutputs", Document.class);
    if (null == logicInstanceOutputs || logicInstanceOutputs.isEmpty()) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.OUTPUT_REQUIRED);
    }
    // Outputs must match inputs one for one; for example, two currency inputs with one output
    // raise OFFSET_INPUTS_AND_OUTPUTS.
    if (logicInstanceOutputs.size() != logicInstanceInputs.size()) {
      throw new NwAppLBActionConvertCurrencyException(
          NwAppLBActionConvertCurrencyException.ErrorCode.OFFSET_INPUTS_AND_OUTPUTS);
    }
    for (Document logicInstanceOutput : logicInstanceOutputs) {
      final String outputDataType = logicInstanceOutput.getString("DataType");
      if (!StringUtils.equalsIgnoreCase(outputDataType, "currency")) {
        throw new NwAppLBActionConvertCurrencyException(
            NwAppLBActionConvertCurrencyException.ErrorCode.INVALID_OUTPUT_TYPE);
      }
      final String outputValueType = logicInstanceOutput.getString("ValueType");
      // Even a currency-typed output fails when its ValueType is Constant.
      if (StringUtils.equalsIgnoreCase(outputValueType, "Constant")) {
        throw new NwAppLBActionConvertCurrencyException(
            NwAppLBActionConvertCurrencyException.ErrorCode.OUTPUT_CONSTANT);
      }
    }
  }

  @Override
  protected void parseLeafLogicAction(JtwigModel model) throws NwException {
    // Both lists are read with get(0) and no checks of their own, so this relies on
    // validateLeafLogicAction having already found exactly one entry in each; a missing key would
    // fail here.
    final Document targetCurrencyDoc =
        logicActionInstance.getList("targetCurrency", Document.class).get(0);
    final Document overrideExchangeRateDoc =
        logicActionInstance.getList("overrideExchangeRate", Document.class).get(0);
    // Both components get the same number, one past the builder's current action number; for
    // example, if the current number is 4, both use 5.
    int actionNum = lbbMain.getCurrentActionNumber() + 1;
    createLogicBlockComponentForSnippets(model, targetCurrencyDoc, "targetCurrency", null,
        actionNum);
    createLogicBlockComponentForSnippets(model, overrideExchangeRateDoc, "overrideExchangeRate",
        null, actionNum);
  }
}
