/*
 * Holds one input variable of a date-math action: a primary value with its type, data and lookup
 * details, the arithmetic settings (operator, modifier value and type, transformation), and an
 * optional alternate value that may come from another data source. Instances are made either with
 * the no-arg constructor, which leaves every field null, or through the nested builder, whose
 * build() hands itself to the protected constructor that copies all sixteen settings. fieldsRead
 * turns the primary and alternate values into a map from data-source name to the field names read,
 * counting a value only when its own value type is FIELD.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.datemath;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class DateMathActionVariableContract implements ReadsFieldsFromDSNs {
	
    /**
     * Declared Object, while the builder's setValue accepts only a String; fieldsRead therefore
     * checks instanceof String before using it as a field name.
     */
    @NwDataField(key = "Value", altKey = "VariableName", unknownType = true, description = "A multi-purpose field whose usage depends on the ValueType. For System, this is the name of the system value. For Fields, it's the field name. For Constants, it's the actual constant value. Etc.")
    final Object value;

    @NwDataField(key = "ValueType", description = "The value type of this variable. e.g. Field, Constant, Variable.")
    final ValueType valueType;
    
    @NwDataField(key = "ValueSubType")
    final String valueSubType;
    
    @NwDataField(key = "DataType", treatEmptyStringAsNull = true, description = "The data type of this variable. e.g. Text, Number, Date.")
    final LBContractDataTypes dataType;

    @NwDataField(key = "DataSubType", treatEmptyStringAsNull = true)
    final LBContractDataTypes dataSubType;

    @NwDataField(key = "LookupType", description = "The lookup type of this variable. e.g. Single")
    final LBContractLookupTypes lookupType;

    @NwDataField(key = "LookupName", description = "The lookup name of this variable.")
    final String lookupName;

    @NwDataField(key = "DocSourceName", description = "The name of the data source that this field is a part of.")
    final String docSourceName;

    @NwDataField(key = "MathOperator")
    final String mathOperator;

    /**
     * Typed Object and set through a setter that accepts any Object; nothing in this class reads
     * or checks it.
     */
    @NwDataField(key = "ModValue", unknownType = true)
    final Object modValue;

    @NwDataField(key = "ModType")
    final String modType;
    
    @NwDataField(key = "DateTransformation")
    final String dateTransformation;

    @NwDataField(key = "AltDocSourceName")
    final String altDocSourceName;
    
    @NwDataField(key = "AltValueType")
    final ValueType altValueType;
    
    @NwDataField(key = "AltDataType", treatEmptyStringAsNull = true)
    final LBContractDataTypes altDataType;
    
    /**
     * Counts as a field name only when it is a non-empty String and altValueType is FIELD;
     * otherwise fieldsRead ignores it.
     */
    @NwDataField(key = "AltValue", unknownType = true)
    final Object altValue;

    /**
     * With every field null, fieldsRead finds neither value to be a field and combines two empty
     * maps.
     */
    public DateMathActionVariableContract() {
    	value = null;
    	valueType = null;
    	valueSubType = null;
    	dataType = null;
    	dataSubType = null;
    	lookupType = null;
    	lookupName = null;
    	docSourceName = null;
    	mathOperator = null;
    	modValue = null;
    	modType = null;
    	dateTransformation = null;
    	altDocSourceName = null;
    	altValueType = null;
    	altDataType = null;
    	altValue = null;
    }

    /**
     * The type bound lets a subclass of the builder be passed; each setting is copied by reference
     * with no validation, so unset builder fields become null here.
     */
    protected <B extends DateMathActionVariableContractBuilder> DateMathActionVariableContract(B b) {
    	value = b.value;
    	valueType = b.valueType;
    	valueSubType = b.valueSubType;
    	dataType = b.dataType;
    	dataSubType = b.dataSubType;
    	lookupType = b.lookupType;
    	lookupName = b.lookupName;
    	docSourceName = b.docSourceName;
    	mathOperator = b.mathOperator;
    	modValue = b.modValue;
    	modType = b.modType;
    	dateTransformation = b.dateTransformation;
    	altDocSourceName = b.altDocSourceName;
    	altValueType = b.altValueType;
    	altDataType = b.altDataType;
    	altValue = b.altValue;
    }

    /**
     * Has no defaults, so anything not set stays null; the fields are package-private, and each
     * setter returns this for chaining.
     */
    public static class DateMathActionVariableContractBuilder {

    	Object value;
        ValueType valueType;
        String valueSubType;
        LBContractDataTypes dataType;
        LBContractDataTypes dataSubType;
        LBContractLookupTypes lookupType;
        String lookupName;
        String docSourceName;
        String mathOperator;
        Object modValue;
        String modType;
        String dateTransformation;
        String altDocSourceName;
        ValueType altValueType;
        LBContractDataTypes altDataType;
        Object altValue;
        
        public DateMathActionVariableContract build() {
            return new DateMathActionVariableContract(this);
        }

		/**
		 * Narrower than the Object field it fills, so values built here are always Strings or
		 * null.
		 */
		public DateMathActionVariableContractBuilder setValue(String value) {
			this.value = value;
			return this;
		}

		public DateMathActionVariableContractBuilder setValueType(ValueType valueType) {
			this.valueType = valueType;
			return this;
		}

		public DateMathActionVariableContractBuilder setValueSubType(String valueSubType) {
			this.valueSubType = valueSubType;
			return this;
		}

		public DateMathActionVariableContractBuilder setDataType(LBContractDataTypes dataType) {
			this.dataType = dataType;
			return this;
		}

		public DateMathActionVariableContractBuilder setDataSubType(LBContractDataTypes dataSubType) {
			this.dataSubType = dataSubType;
			return this;
		}

		public DateMathActionVariableContractBuilder setLookupType(LBContractLookupTypes lookupType) {
			this.lookupType = lookupType;
			return this;
		}

		public DateMathActionVariableContractBuilder setLookupName(String lookupName) {
			this.lookupName = lookupName;
			return this;
		}

		public DateMathActionVariableContractBuilder setDocSourceName(String docSourceName) {
			this.docSourceName = docSourceName;
			return this;
		}

		public DateMathActionVariableContractBuilder setMathOperator(String mathOperator) {
			this.mathOperator = mathOperator;
			return this;
		}

		public DateMathActionVariableContractBuilder setModValue(Object modValue) {
			this.modValue = modValue;
			return this;
		}

		public DateMathActionVariableContractBuilder setModType(String modType) {
			this.modType = modType;
			return this;
		}
				
		public DateMathActionVariableContractBuilder setDateTransformation(String dateTransformation) {
			this.dateTransformation = dateTransformation;
			return this;
		}

		public DateMathActionVariableContractBuilder setAltDocSourceName(String altDocSourceName) {
			this.altDocSourceName = altDocSourceName;
			return this;
		}

		public DateMathActionVariableContractBuilder setAltValueType(ValueType altValueType) {
			this.altValueType = altValueType;
			return this;
		}

		public DateMathActionVariableContractBuilder setAltDataType(LBContractDataTypes altDataType) {
			this.altDataType = altDataType;
			return this;
		}

		public DateMathActionVariableContractBuilder setAltValue(Object altValue) {
			this.altValue = altValue;
			return this;
		}
    }
    
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
    	// Do we have a field from the primary data source
    	Map<String, Set<String>> normalField = new HashMap<>();
        // Example: valueType FIELD, docSourceName "Orders" and value "ShipDate" put "Orders" to
        // {"ShipDate"}; any other value type, a null or empty source name, or a non-String or
        // empty value leaves this map empty. The null check comes before length() to avoid a
        // NullPointerException.
        if (valueType == ValueType.FIELD && docSourceName != null && docSourceName.length() > 0 && value instanceof String && StringUtils.isNotEmpty((String) value)) {
        	// Set.of gives an unmodifiable one-element set.
        	normalField.put(docSourceName, Set.of((String) value));
        }
        // Do we have a field from another data source
        Map<String, Set<String>> altField = new HashMap<>();
        // Tested independently of the primary value, so both sides can contribute, and the
        // alternate side can name a different data source.
        if (altValueType == ValueType.FIELD && altDocSourceName != null && altDocSourceName.length() > 0 && altValue instanceof String && StringUtils.isNotEmpty((String) altValue)) {
        	altField.put(altDocSourceName, Set.of((String) altValue));
        }
        // Each map holds at most one entry, so the result is built from at most two
        // source-to-field pairs.
        return LBInterfaceUtils.combineFieldUsageMaps(normalField, altField);
    }

}
