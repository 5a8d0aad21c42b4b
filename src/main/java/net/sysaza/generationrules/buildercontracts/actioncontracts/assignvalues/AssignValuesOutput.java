/*
 * Holds one output of an assign-values action: what is assigned, how it is typed, where it lives
 * and how it is combined with the target. Every field is final and set once. The private
 * constructor sets them all to null, and the Builder's setters each store one field and return the
 * builder for chaining. AssignValues reads these values back: FIELD outputs with a DSN and a
 * String value are reported as written fields, and NEW_VARIABLE outputs report their data item
 * template.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

@NwDataEnabled
public class AssignValuesOutput {

    /**
     * Typed as Object because its meaning depends on valueType. AssignValues only treats it as a
     * field name when it is a non-empty String, so any other value never shows up as a written
     * field.
     */
    @NwDataField(key = "Value", altKey = "VariableName", unknownType = true,
            description = "A multi-purpose field whose usage depends on the ValueType. "
                    + "For System, this is the name of the system value. "
                    + "For Fields, it's the field name. "
                    + "For Constants, it's the actual constant value. "
                    + "Etc.")
    final Object value;

    /**
     * Selects how AssignValues uses this output: FIELD makes value a written field under
     * docSourceName, NEW_VARIABLE makes dataItemTemplate a mentioned data item, and other types
     * add neither.
     */
    @NwDataField(key = "ValueType", description = "The value type of this variable. e.g. Field, Constant, Variable.")
    final ValueType valueType;

    @NwDataField(key = "ValueSubType")
    final String valueSubType;

    @NwDataField(key = "DataType", treatEmptyStringAsNull = true,
            description = "The data type of this variable. e.g. Text, Number, Date.")
    final LBContractDataTypes dataType;

    @NwDataField(key = "DataSubType", treatEmptyStringAsNull = true)
    final LBContractDataTypes dataSubType;

    @NwDataField(key = "LookupType", description = "The lookup type of this variable. e.g. Single")
    final LBContractLookupTypes lookupType;

    @NwDataField(key = "LookupName", description = "The lookup name of this variable.")
    final String lookupName;

    /**
     * Keys the written-field map in AssignValues; a null or empty name drops the output from that
     * map even when valueType is FIELD.
     */
    @NwDataField(key = "DocSourceName", description = "The name of the data source that this field is a part of.")
    final String docSourceName;

    /**
     * Counted as a mentioned data item only when valueType is NEW_VARIABLE and the template is
     * non-empty.
     */
    @NwDataField(key = "DataItemTemplate", description = "The data item that this component should use as a template. E.g. for a Number, this template will dictate how many decimals to include.")
    final String dataItemTemplate;

    /**
     * AssignAction.enumValueOf, marked as the enum's value-of method, is case-insensitive and
     * returns null for empty or unknown text.
     */
    @NwDataField(key = "AssignAction", description = "How this output should be assigned to the corresponding input.")
    final AssignAction assignAction;

    /**
     * Kept apart from the input list of AssignValues, so fields or data items it names are not
     * part of that action's reads or mentions.
     */
    @NwDataField(key = "NestedInput", description = "For translatable text to/from text assignments, we need to know the language to use. We also expect to use this for DateTime -> Date assignments to provide a time zone.")
    final LogicBlockActionVariableContract nestedInput;

    /**
     * Leaves every field null; AssignValues treats such an output as neither a written field nor a
     * mentioned data item.
     */
    private AssignValuesOutput() {
        this.value = null;
        this.valueType = null;
        this.valueSubType = null;
        this.dataType = null;
        this.dataSubType = null;
        this.lookupType = null;
        this.lookupName = null;
        this.docSourceName = null;
        this.dataItemTemplate = null;
        this.assignAction = null;
        this.nestedInput = null;
    }

    // property getters
    public Object getValue() { return this.value; }
    public ValueType getValueType() { return this.valueType; }
    public String getValueSubType() { return this.valueSubType; }
    public LBContractDataTypes getDataType() { return this.dataType; }
    public LBContractDataTypes getDataSubType() { return this.dataSubType; }
    public LBContractLookupTypes getLookupType() { return this.lookupType; }
    public String getLookupName() { return this.lookupName; }
    public String getDocSourceName() { return this.docSourceName; }
    public String getDataItemTemplate() { return this.dataItemTemplate; }
    public AssignAction getAssignAction() { return this.assignAction; }
    public LogicBlockActionVariableContract getNestedInput() { return this.nestedInput; }

    // constructor and builder
    protected AssignValuesOutput(Builder b) {
        // Copies each builder field without validation, so anything not set stays null; later
        // builder calls do not change an output already built.
        this.value = b.value;
        this.valueType = b.valueType;
        this.valueSubType = b.valueSubType;
        this.dataType = b.dataType;
        this.dataSubType = b.dataSubType;
        this.lookupType = b.lookupType;
        this.lookupName = b.lookupName;
        this.docSourceName = b.docSourceName;
        this.dataItemTemplate = b.dataItemTemplate;
        this.assignAction = b.assignAction;
        this.nestedInput = b.nestedInput;
    }

    /**
     * Fields are package-private and start null; no field is required before build.
     */
    public static final class Builder {
        Object value;
        ValueType valueType;
        String valueSubType;
        LBContractDataTypes dataType;
        LBContractDataTypes dataSubType;
        LBContractLookupTypes lookupType;
        String lookupName;
        String docSourceName;
        String dataItemTemplate;
        AssignAction assignAction;
        LogicBlockActionVariableContract nestedInput;

        /**
         * Each call creates a new output from the builder's current state, so one builder can
         * produce several outputs, with fields changed between calls.
         */
        public AssignValuesOutput build() { return new AssignValuesOutput(this); }

        public Builder setValue(Object value) {
            this.value = value;
            return this;
        }
        public Builder setValueType(ValueType valueType) {
            this.valueType = valueType;
            return this;
        }
        public Builder setValueSubType(String valueSubType) {
            this.valueSubType = valueSubType;
            return this;
        }
        public Builder setDataType(LBContractDataTypes dataType) {
            this.dataType = dataType;
            return this;
        }
        public Builder setDataSubType(LBContractDataTypes dataSubType) {
            this.dataSubType = dataSubType;
            return this;
        }
        public Builder setLookupType(LBContractLookupTypes lookupType) {
            this.lookupType = lookupType;
            return this;
        }
        public Builder setLookupName(String lookupName) {
            this.lookupName = lookupName;
            return this;
        }
        public Builder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return this;
        }
        public Builder setDataItemTemplate(String dataItemTemplate) {
            this.dataItemTemplate = dataItemTemplate;
            return this;
        }
        public Builder setAssignAction(AssignAction assignAction) {
            this.assignAction = assignAction;
            return this;
        }
        public Builder setNestedInput(LogicBlockActionVariableContract nestedInput) {
            this.nestedInput = nestedInput;
            return this;
        }

    }
}
