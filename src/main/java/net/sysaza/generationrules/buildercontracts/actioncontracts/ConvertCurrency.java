/*
 * Holds a currency conversion's variables (a target currency, an exchange rate, inputs and
 * outputs), each as a list of action variables. fieldsRead merges the DSN fields named by the
 * first three lists, and fieldsWrittenTo reports those named by the outputs. Visitors reach the
 * action through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class ConvertCurrency extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {

    @NwDataField(key = "targetCurrency", description = "Singleton list. Defines the target currency code. May be data type Text or Currency.")
    List<LogicBlockActionVariableContract> targetCurrency;

    @NwDataField(key = "overrideExchangeRate", description = "Singleton list. Provides the exchange rate to be used for the conversion.")
    List<LogicBlockActionVariableContract> exchangeRate;

    @NwDataField(key = "logicInstanceInputs")
    List<LogicBlockActionVariableContract> inputs;

    @NwDataField(key = "logicInstanceOutputs")
    List<LogicBlockActionVariableContract> outputs;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(targetCurrency),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(exchangeRate),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs)
        );
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
    }

}
