/*
 * A sort on one named field, which reports that field as the only data item it mentions. Builder
 * sets just the field name and the sort direction, storing the direction in the inherited
 * queryType. On that path valueType, valueSubType and dataType stay null.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class RegularSort extends Sort implements MentionsDataItems {
    @NwDataField(key = "Value",
            description = "The name of the field we're sorting on.") // Always a field
    String fieldName;
    @NwDataField(key = "ValueType",
            description = "The value type of this variable. e.g. Field, Constant, Variable.  " +
                    "For sorts, this should always be Field.")
    ValueType valueType;
    @NwDataField(key = "ValueSubType")
    String valueSubType;
    @NwDataField(key = "DataType", treatEmptyStringAsNull = true,
            description = "The data type of this variable. e.g. Text, Number, Date.")
    LBContractDataTypes dataType;

    @SuppressWarnings("unused")
    private RegularSort() {
    }

    private RegularSort(Builder builder) {
        fieldName = builder.fieldName;
        queryType = builder.sortDirection;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        // Gives a one-element immutable set such as {"Amount"} when fieldName is set, and an empty
        // immutable set when it is null. The Optional keeps a null name away from Set.of, which
        // rejects nulls.
        return Optional.ofNullable(fieldName)
                .map(Set::of)
                .orElse(Collections.emptySet());
    }

    public static class Builder {
        private String fieldName;
        private LogicQuery.QueryType sortDirection;

        public Builder setFieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public Builder setSortDirection(LogicQuery.QueryType sortDirection) {
            // Whatever value is given here is stored unchanged as the sort's queryType.
            this.sortDirection = sortDirection;
            return this;
        }

        public RegularSort build() {
            return new RegularSort(this);
        }
    }
}
