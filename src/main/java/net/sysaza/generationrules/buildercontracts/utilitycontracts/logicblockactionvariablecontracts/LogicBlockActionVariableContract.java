/*
 * Describes one input of a logic block action as an immutable value together with its value type,
 * sub-type, data types, lookup, data item template and an optional nested input, and reports which
 * data source fields and data items it touches. Instances come from one of two places. The data
 * framework starts from the no-argument constructor and uses implementationClassSupplier to pick
 * the concrete subclass from the stored ValueType. Code instead uses the nested builder: subclass
 * builders such as Field.Builder preset its package-private fields, then the protected builder
 * constructor copies them. The base class reports no field reads or writes; Field overrides both.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.NwServerLogger;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A "Value Contract" input of a logic block action: a value together with its
 * value type and optional data type, lookup and template information.
 * 
 */
@NwDataEnabled
public class LogicBlockActionVariableContract implements ReadsFieldsFromDSNs, WritesFieldsToDSNs, MentionsDataItems {

	/**
	 * Read from either "Value" or "VariableName", and typed as Object because its meaning depends
	 * on valueType; Field reports field usage only when this holds a non-empty String.
	 */
	@NwDataField(key = "Value", altKey = "VariableName", unknownType = true, description = "A multi-purpose field whose usage depends on the ValueType. For System, this is the name of the system value. For Fields, it's the field name. For Constants, it's the actual constant value. Etc.")
	protected final Object value;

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

    @NwDataField(key = "DataItemTemplate", description = "The data item that this component should use as a template. E.g. for a Number, this template will dictate how many decimals to include.")
    final String dataItemTemplate;

    /**
     * Typed as this same contract, so inputs can nest; nothing in this class limits or walks that
     * chain.
     */
    @NwDataField(key = "NestedInput", description = "For translatable text to/from text assignments, we need to know the language to use. We also expect to use this for DateTime -> Date assignments to provide a time zone.")
    final LogicBlockActionVariableContract nestedInput;

	/**
	 * Default constructor for data serialization purposes.
	 */
	public LogicBlockActionVariableContract() {
		// All fields start null, so a contract made this way and never filled reports no data
		// items and no field usage.
		super();
		value = null;
		valueType = null;
		valueSubType = null;
		dataType = null;
		dataSubType = null;
		lookupType = null;
		lookupName = null;
		dataItemTemplate = null;
		nestedInput = null;
	}

	/**
	 * Chooses the subclass the data framework creates for a stored document, keyed on its
	 * "ValueType" string. The choice matters because only Field reports field reads and writes,
	 * and only Field and NewVariable carry a DocSourceName.
	 */
	@NwDataImplementationClassSupplier
	public static Class<? extends LogicBlockActionVariableContract> implementationClassSupplier(Document document) {
		String valueTypeRaw = document.getString("ValueType");
		ValueType valueType = ValueType.enumValueOf(valueTypeRaw);
		// When enumValueOf yields null, the document is read as the base class rather than
		// failing.
		if (valueType == null)
			return LogicBlockActionVariableContract.class;
		switch (valueType) {
		case FIELD:
			return Field.class;
		case SYSTEM:
			// The fully qualified name refers to this package's System subclass, not
			// java.lang.System.
			return net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.System.class;
		case VARIABLE:
			return Variable.class;
		case NEW_VARIABLE:
			return NewVariable.class;
		case CONSTANT:
		case WORKFLOW:
			return Constant.class;
		// Any other ValueType is logged at info level and read as the base class, so it loads
		// without error but has none of the subclass behavior.
		default:
			NwServerLogger.info(() -> "Deserializing an unrecognized value type in LogicBlockActionVariableContract: " + valueType);
			return LogicBlockActionVariableContract.class;
		}
	}
    
    
    
    /** {@inheritDoc} */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // The base contract reads no fields; Field overrides this to report its value as a field
        // of its DocSourceName.
        return Collections.emptyMap();
    }
    
    /** {@inheritDoc} */
    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        return Collections.emptyMap();
    }
    
    /** {@inheritDoc} */
    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        // Returns the template as a one-element set, or an empty set when it is null or empty. The
        // getter is used instead of the field, so a subclass that overrides getDataItemTemplate
        // changes what is reported.
        return StringUtils.isEmpty(getDataItemTemplate()) ? Collections.emptySet() : Set.of(getDataItemTemplate());
    }

    /**
     * Copies every builder field unchanged, with no validation or defaults. Subclass constructors
     * call this first and then copy their own extra fields, as Field does with docSourceName.
     */
    protected <B extends LogicBlockActionVariableContractBuilder> LogicBlockActionVariableContract(B b) {
        value = b.value;
        valueType = b.valueType;
        valueSubType = b.valueSubType;
        dataType = b.dataType;
        dataSubType = b.dataSubType;
        lookupType = b.lookupType;
        lookupName = b.lookupName;
        nestedInput = b.nestedInput;
        dataItemTemplate = b.dataItemTemplate;
    }

    /**
     * Builder class construction pattern.
     */
    public static class LogicBlockActionVariableContractBuilder {

		/**
		 * These builder fields are package-private so that subclass builders in this package, such
		 * as Field.Builder, can preset valueType in their constructors.
		 */
		Object value;

		ValueType valueType;

		String valueSubType;
		
		LBContractDataTypes dataType;
		
		LBContractDataTypes dataSubType;
		
		LBContractLookupTypes lookupType;
		
		String lookupName;
		
		String dataItemTemplate;
		
		LogicBlockActionVariableContract nestedInput;

		/**
		 * Subclass builders override build() to construct their own type, so the declared return
		 * type here can hide a Field or NewVariable at runtime.
		 */
		public LogicBlockActionVariableContract build() {
			return new LogicBlockActionVariableContract(this);
		}

		/**
		 * @param value the variable value to set
		 * @return this builder instance
		 */
		public LogicBlockActionVariableContractBuilder setValue(Object value) {
			// The setters return the base builder type. After calling one on a Field.Builder, the
			// chain no longer sees setDocSourceName, so call subclass setters first or keep a
			// reference to the builder.
			this.value = value;
			return this;
		}

		/**
		 * @param valueType the variable type to set
		 * @return this builder instance
		 */
		public LogicBlockActionVariableContractBuilder setValueType(ValueType valueType) {
			// Field.Builder and NewVariable.Builder override this to ignore the argument, which
			// keeps the type their constructors set.
			this.valueType = valueType;
			return this;
		}

		/**
		 * @param valueSubType the variable sub-type to set
		 * @return this builder instance
		 */
		public LogicBlockActionVariableContractBuilder setValueSubType(String valueSubType) {
			this.valueSubType = valueSubType;
			return this;
		}
		
		public LogicBlockActionVariableContractBuilder setDataType(LBContractDataTypes dataType) {
		    this.dataType = dataType;
		    return this;
		}
		
		public LogicBlockActionVariableContractBuilder setDataSubType(LBContractDataTypes dataSubType) {
		    this.dataSubType = dataSubType;
		    return this;
		}
		
		public LogicBlockActionVariableContractBuilder setLookupType(LBContractLookupTypes lookupType) {
		    this.lookupType = lookupType;
		    return this;
		}
		
		public LogicBlockActionVariableContractBuilder setLookupName(String lookupName) {
		    this.lookupName = lookupName;
		    return this;
		}
		
		public LogicBlockActionVariableContractBuilder setDataItemTemplate(String dataItemTemplate) {
			this.dataItemTemplate = dataItemTemplate;
			return this;
		}
		
		/**
		 * @param nestedInput the nested LogicBlockActionVariableContract to set
		 * @return this builder instance
		 */
		public LogicBlockActionVariableContractBuilder setNestedInput(LogicBlockActionVariableContract nestedInput) {
			this.nestedInput = nestedInput;
			return this;
		}
	}

	/**
	 * @return the variable value
	 */
	public Object getValue() {
		return value;
	}
	
    public LBContractDataTypes getDataType() {
        return dataType;
    }
    public LBContractDataTypes getDataSubType() {
        return dataSubType;
    }

	/**
	 * @return the variable type
	 */
	public ValueType getValueType() {
		return valueType;
	}

	/**
	 * For many types, the variable type is all that we need to know, but some
	 * other types require a little more information. For {@link ValueType#SYSTEM}
	 * variables, it's the specific system variable name.
	 * 
	 * @return the variable sub type
	 */
	public String getValueSubType() {
		return valueSubType;
	}

    /**
     * @return the name of the data source that this field is from
     */
    public String getDocSourceName() {
        // Returns null here; only Field and NewVariable store a DocSourceName, so callers must
        // expect null for every other value type.
        return null;
    }

	/**
	 * @return the lookup type
	 */
	public LBContractLookupTypes getLookupType() {
		return lookupType;
	}
	
	/**
	 * @return the lookup name
	 */
	public String getLookupName() {
		return lookupName;
	}

	public String getDataItemTemplate() {
		return dataItemTemplate;
	}

	/**
	 * @return the nested LogicBlockActionVariableContract
	 */
	public LogicBlockActionVariableContract getNestedInput() {
		return nestedInput;
	}
}
