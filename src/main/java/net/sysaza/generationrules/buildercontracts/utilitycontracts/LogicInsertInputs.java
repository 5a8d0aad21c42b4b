/*
 * Describes one input wired into a logic insert: the target field it fills and where its value
 * comes from, which is a field of a named document source, a variable or a constant. Fields are
 * tied to data keys by their annotations, or set through the Builder. logicInsertInputToLBAVC
 * turns the input into a contract chosen by valueType, converting the sub data type and lookup
 * type text to enums on the way. fieldsRead reports the one field read when the value comes from a
 * field.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.Field;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.exceptions.NwException;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * An input mapped into a logic insert. Depending on its value type (Field, Variable or Constant)
 * it is converted into a {@link LogicBlockActionVariableContract}.
 *
 * The fields are documented inline here.
 */
@NwDataEnabled
public class LogicInsertInputs implements ReadsFieldsFromDSNs {

    @NwDataField(key = "required")
    final Boolean required;

    @NwDataField(key = "fieldName", description = "The name of the field being mapped to")
    final String fieldName;

    @NwDataField(key = "fieldType", description = "The data type of the field being mapped to")
    final String fieldType;

    @NwDataField(key = "fieldLookupType", description = "If applicable, the list lookup type of the field being mapped to")
    final String fieldLookupType;

    @NwDataField(key = "dataType", treatEmptyStringAsNull = true, description = "The data type of the input")
    final LBContractDataTypes dataType;

    @NwDataField(key = "docSourceNameFrom", description = "If mapping from a field, the DSN of the input")
    final String docSourceNameFrom;

    @NwDataField(key = "LookupType", description = "If applicable, the list lookup type of the input")
    final String lookupType;

    @NwDataField(key = "LookupName", description = "If applicable, the name of the list lookup of the input")
    final String lookupName;

    /**
     * Holds the field name when valueType is FIELD, because fieldsRead casts it to String, or the
     * constant itself when it is CONSTANT.
     */
    @NwDataField(
            key = "value",
            unknownType = true,
            description = "The value being mapped in as the input"
    )
    final Object value;

    /**
     * Selects the branch in logicInsertInputToLBAVC. Only FIELD, VARIABLE and CONSTANT convert,
     * and every other value throws.
     */
    @NwDataField(key = "valueType", description = "The value type of the input (Field, Variable, Constant, etc.)")
    final ValueType valueType;

    /**
     * Read only in the VARIABLE branch, where it becomes the contract's value in place of value.
     */
    @NwDataField(key = "variable", description = "If a variable is mapped in, the name of the variable")
    final String variable;

    @NwDataField(key = "dataSubType", description = "The data type of the sub-value of the input")
    final String dataSubType;

    @NwDataField(key = "valueSubType", description = "The value of the sub-value of the input")
    final String valueSubType;

    /**
     * Every field starts null. The fields are final and have no setters, so the Builder
     * constructor is the other way to give them values.
     */
    public LogicInsertInputs() {
        required = null;
        fieldName = null;
        fieldType = null;
        fieldLookupType = null;
        dataType = null;
        docSourceNameFrom = null;
        lookupType = null;
        lookupName = null;
        value = null;
        valueType = null;
        variable = null;
        dataSubType = null;
        valueSubType = null;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public LBContractDataTypes getDataType() {
        return dataType;
    }

    public String getDocSourceNameFrom() {
        return docSourceNameFrom;
    }

    public String getFieldLookupType() {
        return fieldLookupType;
    }

    public Object getValue() {
        return value;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public Boolean getRequired() {
        return required;
    }

    public String getVariable() {
        return variable;
    }

    public String getLookupType() {
        return lookupType;
    }

    public String getLookupName() {
        return lookupName;
    }

    public String getDataSubType() {
        return dataSubType;
    }

    public String getValueSubType() {
        return valueSubType;
    }


    /**
     * Copies the builder's current values, so reusing or changing the builder after build leaves
     * objects already built unchanged.
     */
    private LogicInsertInputs(Builder b) {
        this.fieldName = b.fieldName;
        this.fieldType = b.fieldType;
        this.dataType = b.dataType;
        this.docSourceNameFrom = b.docSourceNameFrom;
        this.fieldLookupType = b.fieldLookupType;
        this.lookupType = b.lookupType;
        this.lookupName = b.lookupName;
        this.value = b.value;
        this.valueType = b.valueType;
        this.required = b.required;
        this.variable = b.variable;
        this.valueSubType = b.valueSubType;
        this.dataSubType = b.dataSubType;
    }

    /**
     * Mutable builder whose setters each return the builder for chaining. Unset fields stay null
     * and build does no validation, so a missing valueType only shows up when
     * logicInsertInputToLBAVC throws.
     */
    public static class Builder {

        private String fieldName;
        private String fieldType;
        private LBContractDataTypes dataType;
        private String docSourceNameFrom;
        private String fieldLookupType;
        private String lookupType;
        private String lookupName;
        private Object value;
        private ValueType valueType;
        private Boolean required;
        private String variable;
        private String dataSubType;
        private String valueSubType;

        public Builder setFieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public Builder setFieldType(String fieldType) {
            this.fieldType = fieldType;
            return this;
        }

        public Builder setDataType(LBContractDataTypes dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setDocSourceNameFrom(String docSourceNameFrom) {
            this.docSourceNameFrom = docSourceNameFrom;
            return this;
        }

        public Builder setFieldLookupType(String fieldLookupType) {
            this.fieldLookupType = fieldLookupType;
            return this;
        }

        public Builder setLookupType(String lookupType) {
            this.lookupType = lookupType;
            return this;
        }

        public Builder setLookupName(String lookupName) {
            this.lookupName = lookupName;
            return this;
        }

        public Builder setValue(Object value) {
            this.value = value;
            return this;
        }

        public Builder setValueType(ValueType valueType) {
            this.valueType = valueType;
            return this;
        }

        public Builder setRequired(Boolean required) {
            this.required = required;
            return this;
        }

        public Builder setVariable(String variable) {
            this.variable = variable;
            return this;
        }

        public Builder setValueSubType(String valueSubType) {
            this.valueSubType = valueSubType;
            return this;
        }

        public Builder setDataSubType(String dataSubType) {
            this.dataSubType = dataSubType;
            return this;
        }

        public LogicInsertInputs build() {
            return new LogicInsertInputs(this);
        }
    }

    /**
     * Converts by valueType. FIELD builds a Field that also carries docSourceNameFrom, VARIABLE
     * puts the variable name in as the value, and CONSTANT passes value through. dataSubType and
     * lookupType are parsed case-insensitively and become null when empty or unrecognized, rather
     * than failing.
     */
    public LogicBlockActionVariableContract logicInsertInputToLBAVC() throws NwException {
        if (valueType == ValueType.FIELD) {
            return new Field.Builder()
                    .setDocSourceName(docSourceNameFrom)
                    .setValue(value)
                    .setValueType(valueType)
                    .setDataType(dataType)
                    .setDataSubType(LBContractDataTypes.enumValueOf(dataSubType))
                    .setValueSubType(valueSubType)
                    .setLookupName(lookupName)
                    .setLookupType(LBContractLookupTypes.enumValueOf(lookupType))
                    .setValueSubType(valueSubType)
                    .build();
        } else if (valueType == ValueType.VARIABLE) {
            // The variable name, not value, becomes the contract's value here. The remaining
            // settings match the other branches.
            return new LogicBlockActionVariableContract.LogicBlockActionVariableContractBuilder()
                    .setValue(variable)
                    .setValueType(valueType)
                    .setDataType(dataType)
                    .setDataSubType(LBContractDataTypes.enumValueOf(dataSubType))
                    .setValueSubType(valueSubType)
                    .setLookupName(lookupName)
                    .setLookupType(LBContractLookupTypes.enumValueOf(lookupType))
                    .setValueSubType(valueSubType)
                    .build();
        } else if (valueType == ValueType.CONSTANT) {
            return new LogicBlockActionVariableContract.LogicBlockActionVariableContractBuilder()
                    .setValue(value)
                    .setValueType(valueType)
                    .setDataType(dataType)
                    .setDataSubType(LBContractDataTypes.enumValueOf(dataSubType))
                    .setValueSubType(valueSubType)
                    .setLookupName(lookupName)
                    .setLookupType(LBContractLookupTypes.enumValueOf(lookupType))
                    .setValueSubType(valueSubType)
                    .build();
        }
        // Reached for a null valueType and for the other constants such as SYSTEM or LIST. The
        // null check keeps the error from dereferencing a missing valueType and passes null as the
        // detail instead.
        throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_VALUE_TYPE_FOR_LOGIC_INSERT_INPUTS, valueType == null ? null : valueType.enumValueFrom());
    }

    /**
     * Maps the document source name to the single field name held in value. For example,
     * docSourceNameFrom "Orders" with value "Total" gives {Orders=[Total]}, and any other
     * valueType reads nothing. Map.of and Set.of reject nulls, so a FIELD input without a source
     * name or value throws NullPointerException, and a non-String value throws ClassCastException.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return valueType == ValueType.FIELD ?
                Map.of(docSourceNameFrom, Set.of((String) value)) :
                Collections.emptyMap();
    }
}
