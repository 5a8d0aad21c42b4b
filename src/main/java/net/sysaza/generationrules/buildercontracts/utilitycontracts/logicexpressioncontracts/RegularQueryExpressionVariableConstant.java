/*
 * Holds the data-type, lookup and compare-to settings of one query-expression term, and reports
 * which data fields that term reads. Instances come from the no-argument constructor, which sets
 * every field to null, or from the builder, which fills only dataType and sets the rest to null.
 * fieldsRead looks only at the compare-to settings. It returns a one-entry map when they name a
 * field in a document source, and an empty map otherwise.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class RegularQueryExpressionVariableConstant extends RegularQueryExpressionBase {

    @NwDataField(key = "ValueSubType")
    final String valueSubType = null; // Nothing gets set here -- always null
    @NwDataField(key = "DataType", treatEmptyStringAsNull = true)
    final LBContractDataTypes dataType;
    @NwDataField(key = "DataSubType", treatEmptyStringAsNull = true)
    final LBContractDataTypes dataSubType;
    @NwDataField(key = "LookupType")
    final LBContractLookupTypes lookupType;
    @NwDataField(key = "CompareToDocSourceName")
    final String compareToDocSourceName;
    @NwDataField(key = "CompareToValue", unknownType = true)
    final Object compareToValue;
    @NwDataField(key = "CompareToValueType")
    final ValueType compareToValueType;
    @NwDataField(key = "CompareToValueSubType")
    final String compareToValueSubType;
    @NwDataField(key = "CompareToDataType", treatEmptyStringAsNull = true)
    final LBContractDataTypes compareToDataType;
    @NwDataField(key = "CompareToDataSubType", treatEmptyStringAsNull = true)
    final LBContractDataTypes compareToDataSubType;
    @NwDataField(key = "CompareToLookupType")
    final String compareToLookupType;

    /**
     * Java requires each constructor to assign every final field exactly once, so this one sets
     * them all to null explicitly.
     */
    public RegularQueryExpressionVariableConstant() {
        dataType = null;
        dataSubType = null;
        lookupType = null;
        compareToDocSourceName = null;
        compareToValue = null;
        compareToValueType = null;
        compareToValueSubType = null;
        compareToDataType = null;
        compareToDataSubType = null;
        compareToLookupType = null;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // A new HashMap is made on each call, so the caller may add to it. The set put inside
        // comes from Set.of and cannot be changed.
        Map<String, Set<String>> rhsField = new HashMap<>();
        // All four checks must pass: the compare-to type is FIELD, the source name is non-empty,
        // and the value is a non-empty String naming the field. Example: source "Orders" with
        // value "Total" gives {"Orders" -> {"Total"}}, while any other value type or a non-String
        // value gives an empty map.
        if (compareToValueType == ValueType.FIELD
                && StringUtils.isNotEmpty(compareToDocSourceName)
                && compareToValue instanceof String && StringUtils.isNotEmpty((String) compareToValue)) {
            rhsField.put(compareToDocSourceName, Set.of((String) compareToValue));
        }
        return rhsField;
    }

    /**
     * super(b) runs first, as Java requires. Of this class's own fields only dataType comes from
     * the builder, and compareToValueType is null, so fieldsRead on a built instance returns an
     * empty map. The bound on B lets subclass builders pass through.
     */
    protected <B extends RegularQueryExpressionVariableConstantBuilder> RegularQueryExpressionVariableConstant(B b) {
        super(b);
        dataType = b.dataType;
        dataSubType = null;
        lookupType = null;
        compareToDocSourceName = null;
        compareToValue = null;
        compareToValueType = null;
        compareToValueSubType = null;
        compareToDataType = null;
        compareToDataSubType = null;
        compareToLookupType = null;
    }

    @SuppressWarnings("UnusedReturnValue")
    public static class RegularQueryExpressionVariableConstantBuilder extends RegularQueryExpressionBaseBuilder {

        /**
         * Stays null unless setDataType is called, and is handed to the constructor by build.
         */
        LBContractDataTypes dataType;

        public RegularQueryExpressionVariableConstantBuilder setDataType(LBContractDataTypes dataType) {
            this.dataType = dataType;
            return this;
        }

        @Override
        public RegularQueryExpressionVariableConstant build() {
            return new RegularQueryExpressionVariableConstant(this);
        }
    }
}
