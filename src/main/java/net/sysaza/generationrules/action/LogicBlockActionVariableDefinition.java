package net.sysaza.generationrules.action;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.sysaza.generationrules.action.exception.NwAppLBActionVariableDefinitionException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.logicblocks.components.ComponentNameFactory;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.logicblocks.LogicBlocks;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.bson.Document;

/**
 * The Class LogicBlockActionVariableDefinition.
 */
public class LogicBlockActionVariableDefinition {

	/** Value Types that require components. */
	public static final List<ValueType> COMPONENTIZED_VALUE_TYPES = List.of(ValueType.VARIABLE, ValueType.FIELD,
			ValueType.CONSTANT, ValueType.NEW_VARIABLE, ValueType.SYSTEM);

	/**
	 * Data Types that require components.
	 */
	public static final List<LBContractDataTypes> COMPONENTIZED_DATA_TYPES = List.of(LBContractDataTypes.TEXT,
			LBContractDataTypes.NUMBER, LBContractDataTypes.DATE, LBContractDataTypes.DATETIME,
			LBContractDataTypes.CURRENCY, LBContractDataTypes.NAME, LBContractDataTypes.ADDRESS,
			LBContractDataTypes.TIME, LBContractDataTypes.TRUEFALSE, LBContractDataTypes.TEXT_EDITOR,
			LBContractDataTypes.SCHEMA_LOOKUP,

			LBContractDataTypes.EMAIL, LBContractDataTypes.PHONE, LBContractDataTypes.ID, LBContractDataTypes.TEXT_AREA,
			LBContractDataTypes.LABEL, LBContractDataTypes.LINK, LBContractDataTypes.ENTRY_MODE);

	/** The instance name. */
	private String instanceName;

	/**
	 * Returns the parent instance name or null if the same value as this instance
	 * name.
	 */
	private String parentInstanceName;

	/** The seq no. */
	private int seqNo;

	/** The var type. */
	private String varType;

	/** The value type. */
	private String valueType;

	/** The value. */
	private Object value;

	/** The value sub type. */
	private String valueSubType;

	/** The data type. */
	private String dataType;

	/** The data sub type */
	private String dataSubType;

	/** The math operator. */
	private String mathOperator;

	/** The positive or negative operator units. */
	private String opUnit;

	/** The positive or negative number value. */
	private int opValue;

	/**
	 * the document source name if the value type is a Field or Variable.
	 */
	private String altDocSourceName;

	/** The value type if the operator value is a Field rather than a Variable. */
	private String altValueType;

	/** The value or variable name. */
	private Object altValue;

	/** The Field that is the operator value. */
	private String altDataType;

	/**
	 * the document source name if the value type is a Field or Input.
	 */
	private String docSourceName;

	/**
	 * Data item name for new vars that are subfields. Is actually a fully qual
	 * path.
	 */
	private String dataItemName;

	/** The Name of the field or variable we are extracting value/assigning into */
	private String name;

	/** The assignAction. */
	private String assignAction;

	/** The lookupType. */
	private String lookupType;

	/** The lookupName. */
	private String lookupName;

	/**
	 * If the complex constant represents a schema lookup, then the name of the
	 * schema table to be acted on.
	 */
	private String tableSchemaName;

	/**
	 * The Complex constant name, it is used to embed a complex document into the
	 * generated code.
	 */
	private String complexConstantName;

	/** The isText. */
	private boolean isText;

	/** True if this is either of the translatable text types */
	private boolean isTranslatableText;

	/** The number display precision. */
	private int numberDisplayPrecision;

	/** The date format. */
	private String dateFormat;

	/** The fieldFormatMask. */
	private String fieldFormatMask;

	/** The padWith. */
	private String padWith;

	/** The fieldFormatAlignRight. */
	private boolean fieldFormatAlignRight;

	/** The composite control format. */
	private String compositeControlFormat;

	/** The application name. */
	private String applicationName;

	/** The uiHintType. */
	private String uiHintType;

	/** The subTableField name. */
	private String subTableField;

	/** The detailApplicationName. */
	private String detailApplicationName;

	/** True if the VarDef is a field */
	private boolean isField = true;

	/** Field is a composite control. */
	private boolean isCompositeControl;

	/** Is a New Variable. */
	private boolean isNewVariable;

	/** The rounding amount. */
	private String roundAttribute;

	/** The date attribute. */
	private String dateAttribute;

	/** Has a date attribute. */
	private boolean hasDateAttribute = false;

	/** Is the value a entry mode special implementation. */
	private boolean specialValue;

	/** Name of the an optional child file input/document hierarchy tabular component. */
	private String nestedInput;

	/** The currency Document a currency constant was built from, passed on to its parent. */
	private Document currencyDocument;

	/**
	 * Creates a variable definition without a data item name.
	 *
	 * @param seqNo          the seq no
	 * @param varType        the var type
	 * @param valueType      the value type
	 * @param value          the value
	 * @param valueSubType   the value sub type
	 * @param dataType       the data type
	 * @param dataSubType    the data sub type
	 * @param docSourceName  the doc source name
	 * @param assignAction   the assign action
	 * @param lookupType     the lookupType
	 * @throws NwException
	 */
	public LogicBlockActionVariableDefinition(int seqNo, String varType, String valueType, Object value,
			String valueSubType, String dataType, String dataSubType, String docSourceName, String assignAction,
			String lookupType) throws NwException {

		this(seqNo, varType, valueType, value, valueSubType, dataType, dataSubType, docSourceName, assignAction, lookupType, null);

	}

	/**
	 * Creates a variable definition.
	 *
	 * @param seqNo          the seq no
	 * @param varType        the var type
	 * @param valueType      the value type
	 * @param value          the value
	 * @param valueSubType   the value sub type
	 * @param dataType       the data type
	 * @param dataSubType    the data sub type
	 * @param docSourceName  the doc source name
	 * @param assignAction   the assign action
	 * @param lookupType     the lookupType
	 * @param dataItemName   data item name
	 * @throws NwException
	 */
	public LogicBlockActionVariableDefinition(int seqNo, String varType, String valueType, Object value,
			String valueSubType, String dataType, String dataSubType, String docSourceName, String assignAction,
			String lookupType, String dataItemName) throws NwException {

		setSeqNo(seqNo);
		setVarType(varType);
		setDataType(dataType);
		setDataSubType(dataSubType);
		setValueType(valueType);
		setValueSubType(valueSubType);
		// setValue reads valueType and dataType, so both must be set before this call, and a
		// String value with a null valueType throws VALUE_TYPE_NULL. Strings are stored
		// Java-escaped, but every check in setValue looks at the raw text.
		setValue(value);
		setDocSourceName(docSourceName);
		setAssignAction(assignAction);
		setLookupType(lookupType);
		// This must follow setValue. For a FIELD with an empty data item name, the name falls back
		// to the stored, already escaped value, and a null value becomes the text "null".
		setDataItemName(dataItemName);
		setIsCompositeControl(DataUtils.checkIfCompositeControl(dataType));

		// Save variable name as a string if not a string already.
		if (StringUtils.equalsIgnoreCase(valueType, ValueType.VARIABLE.enumValueFrom())
				|| StringUtils.equalsIgnoreCase(valueType, ValueType.NEW_VARIABLE.enumValueFrom())) {

			// Do not allow spaces in variable names.
			final String correctedVarName = value == null ? "" : value.toString().replace(" ", "_");
			// This goes through setValue again, so the corrected name is escaped and rechecked.
			// Example: "order total" is stored as "order_total", and null becomes the empty
			// string.
			setValue(correctedVarName);
			name = correctedVarName;
		}

		if (StringUtils.equalsIgnoreCase(valueType, ValueType.NEW_VARIABLE.enumValueFrom())) {
			setNewVariable(true);
			// From here the field holds VARIABLE, while the valueType parameter still holds
			// NEW_VARIABLE. Checks through getValueType() see VARIABLE and checks on the parameter
			// see NEW_VARIABLE; the isNewVariable flag keeps the original kind.
			setValueType(ValueType.VARIABLE.enumValueFrom());

			// A new variable needs a data type. The exception reports the original valueType
			// parameter, not the VARIABLE type just set.
			if (StringUtils.isEmpty(dataType)) // No data type...
				throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.VAR_MISSING_DATATYPE,
						valueType, Objects.toString(value));
		}

		// Map TaskLineDisposition Field to CG LineDisposition
		if (StringUtils.equalsIgnoreCase(valueType, ValueType.FIELD.enumValueFrom())
				&& StringUtils.equalsIgnoreCase(dataType, "EntryMode")) {
			// This runs after setDataItemName, so the data item name, and with it the name of a
			// FIELD, keeps the original field value. Only value, and the component name built from
			// it, becomes nwLineDisposition.
			setValue("nwLineDisposition");
		}

		// This must come before the SYSTEM check. A ZeroCurrency system value is switched to
		// CONSTANT there, and checking afterwards would send it through initializeConstant, which
		// rejects currency values that are not Documents.
		if (StringUtils.equalsIgnoreCase(getValueType(), ValueType.CONSTANT.enumValueFrom())) // A constant value!
			initializeConstant(lookupType);

		if (StringUtils.equalsIgnoreCase(getValueType(), ValueType.SYSTEM.enumValueFrom())) // A system value!
			initializeSystemValue();

		// The database field (doc source name) is not supported for variables and
		// constants, so it is cleared out.
		if ((StringUtils.equalsIgnoreCase(valueType, ValueType.CONSTANT.enumValueFrom())
				|| StringUtils.equalsIgnoreCase(valueType, ValueType.VARIABLE.enumValueFrom()))
				&& (!StringUtils.equalsIgnoreCase(valueType, "application")) && (docSourceName != null)
				&& !(docSourceName.isEmpty())
				|| StringUtils.equalsIgnoreCase(valueType, ValueType.NEW_VARIABLE.enumValueFrom())
						&& StringUtils.isAnyEmpty(docSourceName, dataItemName))
			setDocSourceName(null);

		// The doc source clearing above tests the valueType parameter, so a new variable still
		// matches NEW_VARIABLE there. Since && binds tighter than ||, a new variable loses its doc
		// source only when it or dataItemName is empty. The name is computed last, once value,
		// value type and data item name are final.
		setIsText(DataUtils.checkIfTextType(dataType));
		setIsTranslatableText(DataUtils.checkIfTranslatableTextType(dataType));
		// Sets name for return by the LB getName function - required for field and
		// variables
		setName();
	}

	/**
	 * Returns the component name of this action variable definition.
	 *
	 * @return the instance name
	 * @throws NwAppLBActionVariableDefinitionException
	 */
	public String getInstanceName() throws NwAppLBActionVariableDefinitionException {
		// Computed once and cached, so later changes to value, types, doc source or nestedInput do
		// not alter it. The stored value is unescaped for the factory and the result escaped
		// again.
		if (instanceName == null) {
			instanceName = StringEscapeUtils.escapeJava(ComponentNameFactory.buildComponentName(valueType, valueSubType,
					(value instanceof String valueStr) ? StringEscapeUtils.unescapeJava(valueStr) : value, dataType, docSourceName,
					nestedInput));
		}
		return instanceName;
	}

	/**
	 * Returns the parent instance name, built without the value sub type.
	 * Returns null if it is the same as the instance name.
	 *
	 * @return the parent instance name
	 * @throws NwAppLBActionVariableDefinitionException Thrown when a component cannot be created.
	 */
	public String getParentInstanceName() throws NwAppLBActionVariableDefinitionException {
		// Built like the instance name but with no value sub type; also cached once computed.
		if (parentInstanceName == null) {

			if (instanceName == null) {
				// The instance name must exist before the comparison below dereferences it.
				getInstanceName();
			}
			parentInstanceName = StringEscapeUtils.escapeJava(ComponentNameFactory.buildComponentName(valueType, null,
					(value instanceof String valueStr) ? StringEscapeUtils.unescapeJava(valueStr) : value, dataType, docSourceName,
					nestedInput));
		}
		// The parent name stays cached even when equal, so every call repeats the comparison and
		// returns null.
		return instanceName.equals(parentInstanceName) ? null : parentInstanceName;
	}

	/**
	 * Factory for creating a parent from this instance, without the value sub type
	 * and data sub type.
	 *
	 * @return new parent variable definition.
	 * @throws NwException The exception thrown when this parent cannot be created.
	 */
	public LogicBlockActionVariableDefinition createParent() throws NwException {
		// The stored value is already escaped and the constructor escapes strings again, so it is
		// unescaped first. Otherwise a raw a\b, stored as a\\b, would reach the parent as a\\\\b.
		// Only constructor arguments carry over: nestedInput and other setter-only values are not
		// copied, and a constant gets a new CC_ name. A currency constant passes its source
		// Document, since its stored String form is not accepted as a currency constant.
		return new LogicBlockActionVariableDefinition(seqNo, varType,
				valueType, currencyDocument != null ? currencyDocument
						: (value instanceof String) ? StringEscapeUtils.unescapeJava((String) value) : value, null,
				dataType, null, docSourceName, assignAction, lookupType, dataItemName);
	}

	/**
	 * Indicates if a parent should be created for this variable definition: for
	 * composite controls and for the currency, date and datetime data types.
	 *
	 * @return true if we should create a parent for this variable definition
	 */
	public boolean shouldCreateParent() {

		// The data type match ignores case; composite status comes from the flag set in the
		// constructor.
		return isCompositeControl || StringUtils.equalsAnyIgnoreCase(dataType, LBContractDataTypes.CURRENCY.enumValueFrom(),
				LBContractDataTypes.DATE.enumValueFrom(), LBContractDataTypes.DATETIME.enumValueFrom());
	}

	/**
	 * Initialize system value constants.
	 *
	 * @throws NwException The exception thrown when an invalid system value is requested.
	 */
	private void initializeSystemValue() throws NwException {

		// Give the system value a constant name; a zero currency is turned into a
		// CONSTANT.
		final String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
		// Every call draws a fresh random UUID, giving "CC_" plus 36 characters with the dashes
		// turned into underscores. Names are unique but differ on every run.
		setComplexConstantName(tempName);

		if (StringUtils.equalsIgnoreCase(getDataType(), "currency")) { // We want a ZeroValue
			// A currency system value must be a String; any other type, including null, throws.
			if (!(getValue() instanceof String))
				throw new NwAppLBActionVariableDefinitionException(
						NwAppLBActionVariableDefinitionException.ErrorCode.SYSTEM_EXPECTED_ZERO_CURRENCY);

			// Only ZeroCurrency (any case) is converted; other currency strings stay SYSTEM
			// values.
			if (StringUtils.equalsIgnoreCase(((String) getValue()), "ZeroCurrency")) {
				final Document curValue = new Document().append("CurrencyValue", 0L)
						.append("CurrencyDecimals", 0)
						.append("CurrencyBigDecimalValue", BigDecimal.ZERO);
				// Stored as a JSON string that setValue escapes. Currency is exempt from the quote
				// check, so the JSON quotes are accepted.
				currencyDocument = curValue;
				setValue(curValue.toJson());
				// The value type changes after setValue, so setValue still saw SYSTEM. The
				// constructor's CONSTANT check has already run, so this constant skips
				// initializeConstant and is later named dataType + "_" + the escaped JSON.
				setValueType(ValueType.CONSTANT.enumValueFrom());
			}
		}
	}

	/**
	 * Initialize constant values. Complex constants get a name (CC_UUID). Composite
	 * control values are stored as strings, currency values are validated and
	 * converted to the currency type, and multi-select values are turned into a
	 * list.
	 *
	 * @param lookupType the lookup type
	 * @throws NwException The exception thrown when constant values are found to be invalid.
	 */
	private void initializeConstant(String lookupType) throws NwException {

		final String tempName = "CC_" + UUID.randomUUID().toString().replace('-', '_');
		// Every constant, simple or complex, gets its own random CC_ name.
		setComplexConstantName(tempName);
		// Composite control values are kept in string form; a null value here throws
		// NullPointerException.
		if (isCompositeControl()) // composite control values are set at the value field
			setValue(getValue().toString());
		else if (StringUtils.equalsIgnoreCase(getDataType(), LBContractDataTypes.CURRENCY.enumValueFrom())) {

			// Currency constants must arrive as a Document; null or a String throws
			// INVALID_CURRENCY_TYPE.
			if (!(getValue() instanceof Document))
				throw new NwAppLBActionVariableDefinitionException(
						NwAppLBActionVariableDefinitionException.ErrorCode.INVALID_CURRENCY_TYPE);

			isCurrencyValid();
			currencyDocument = (Document) getValue();
			final Document curValue = DataUtils.convertToCurrencyType(getValue());
			// Stored through Document.toString(), not toJson(), and escaped by setValue.
			setValue(curValue.toString());

		} else if (lookupType != null && StringUtils.equalsIgnoreCase(getLookupType(), "multiple")) {
			// Reached only for non-composite, non-currency constants whose lookup type is
			// "multiple" in any case.
			multiSelectConstants();
		}
	}

	/**
	 * Adjusts the value of the multi-select into a list format for the EntryHelper function. 
	 *
	 * @throws NwAppLBActionVariableDefinitionException The exception thrown if the multi-select casting fails or is invalid in
	 *                           structure.
	 */
	private void multiSelectConstants() throws NwException {
		// A single selection is wrapped in a one-element list. Number constants were already
		// parsed by setValue, so "7" becomes [7.0].
		if (getValue() instanceof String || getValue() instanceof Number) { // there is only one selection. Build a list
			final List<Object> multiSelectValue = new ArrayList<>();
			multiSelectValue.add(getValue());
			setValue(multiSelectValue);
		} else {
			// An existing list, even an empty one, is replaced by the list safeTypeList returns.
			if (getValue() instanceof List<?> multiSelectValueList) {
				final List<Object> multiSelectValue = NwDocumentUtils.safeTypeList(multiSelectValueList, Object.class);
				setValue(multiSelectValue);
			} else {
				// Null or any other type, such as a Document, is rejected.
				throw new NwAppLBActionVariableDefinitionException(
						NwAppLBActionVariableDefinitionException.ErrorCode.INVALID_MULTI_SELECT);
			}
		}
	}

	/**
	 * Verify that Currency constants are in the correct format prior to them going
	 * into the currency structure.
	 *
	 * @throws NwException The exception thrown if the currency is invalid.
	 */
	private void isCurrencyValid() throws NwException {
		if (getValue() == null) {
			throw new NwAppLBActionVariableDefinitionException(
					NwAppLBActionVariableDefinitionException.ErrorCode.CURRENCY_CONSTANT_NULL);
		}

		// The cast holds because initializeConstant has already rejected any value that is not a
		// Document.
		final Document inValDoc = (Document) getValue();
		final Double currencyValue = DataUtils.getSafeNumber(inValDoc.get("CurrencyValue"));
		if (currencyValue == null) {
			throw new NwAppLBActionVariableDefinitionException(
					NwAppLBActionVariableDefinitionException.ErrorCode.INVALID_CURRENCY_OBJECT);
		}
		// A missing CurrencyCode reads as the empty string.
		final String currencyCode = inValDoc.get("CurrencyCode", "");
		// Without a valid currency code (empty or ERR) the value must be zero.
		if (!StringUtils.isEmpty(currencyCode) && !StringUtils.equalsIgnoreCase(currencyCode, "ERR")
				|| currencyValue.longValue() == 0L) {
			// && binds tighter than ||. The value passes with a currency code other than empty or
			// ERR (any case), or when its whole part is zero. longValue truncates, so 0.75 with no
			// code passes, while 1.0 with no code throws EXPECTED_ZERO_CURRENCY.
			return;
		}
		throw new NwAppLBActionVariableDefinitionException(
				NwAppLBActionVariableDefinitionException.ErrorCode.EXPECTED_ZERO_CURRENCY);
	}

	/**
	 * Gets the checks if is text.
	 *
	 * @return the checks if is text
	 */
	public boolean getIsText() {
		return isText;
	}

	/**
	 * Sets the checks if is text.
	 *
	 * @param textType the new checks if is text
	 */
	public void setIsText(boolean textType) {
		isText = textType;
	}

	/**
	 * Gets the checks if is translatable text.
	 *
	 * @return the checks if is translatable text
	 */
	public boolean getIsTranslatableText() {
		return isTranslatableText;
	}

	/**
	 * Sets the checks if is translatable text.
	 *
	 * @param translatableText the new checks if is translatable text
	 */
	public void setIsTranslatableText(boolean translatableText) {
		isTranslatableText = translatableText;
	}

	/**
	 * Checks if is composite control.
	 *
	 * @return true, if is composite control
	 */
	public boolean isCompositeControl() {
		return isCompositeControl;
	}

	/**
	 * Sets the checks if is composite control.
	 *
	 * @param compositeControl the new checks if is composite control
	 */
	public void setIsCompositeControl(boolean compositeControl) {
		isCompositeControl = compositeControl;
	}

	/**
	 * Checks if is a variable or a field.
	 *
	 * @return the var type
	 */
	public String getVarType() {
		return varType;
	}

	/**
	 * Sets the var type.
	 *
	 * @param varType the new is var field
	 */
	public void setVarType(String varType) {
		this.varType = varType;
	}

	/**
	 * Gets the data type.
	 *
	 * @return the data type
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Sets the data type.
	 *
	 * @param dataType the new data type
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Gets the data sub type.
	 *
	 * @return the data sub type
	 */
	public String getDataSubType() {
		return dataSubType;
	}

	/**
	 * Sets the data sub type.
	 *
	 * @param dataSubType the new data type
	 */
	public void setDataSubType(String dataSubType) {
		this.dataSubType = dataSubType;
	}

	/**
	 * Gets the value type.
	 *
	 * @return the value type
	 */
	public String getValueType() {
		return valueType;
	}

	/**
	 * Sets the value type.
	 *
	 * @param valueType the new value type
	 */
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	/**
	 * Gets the seq no.
	 *
	 * @return the seq no
	 */
	public int getSeqNo() {
		return seqNo;
	}

	/**
	 * Sets the seq no.
	 *
	 * @param seqNo the new seq no
	 */
	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public Object getValue() {

		return value;
	}

	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 * @throws NwAppLBActionVariableDefinitionException the NW exception
	 */
	private void setValue(Object value) throws NwAppLBActionVariableDefinitionException {
		// Non-String values (Documents, lists, numbers, null) are stored unchanged; only strings
		// are escaped and checked.
		if (value instanceof String valueStr) {
			value = StringEscapeUtils.escapeJava(valueStr);
			// Checked after escaping but before storing, so any exception here leaves the previous
			// value in place.
			if (valueType == null) {
				throw new NwAppLBActionVariableDefinitionException(
						NwAppLBActionVariableDefinitionException.ErrorCode.VALUE_TYPE_NULL);
			}
			// Validate names of new variables.
			if (StringUtils.equalsIgnoreCase(valueType, "new variable")
					&& !LogicBlockUtilities.validLogicBlockVariableName(valueStr))
				throw new NwAppLBActionVariableDefinitionException(
						NwAppLBActionVariableDefinitionException.ErrorCode.FIELD_VAR_NAME_INVALID, valueType, valueStr);

			// Constants are stored as object type. If the datatype is number lets try and
			// convert it to a number.
			if (StringUtils.equalsIgnoreCase(dataType, "number")
					&& StringUtils.equalsIgnoreCase(valueType, "constant")) {

				// A number constant becomes a Double parsed from the raw text, e.g. "12.5" gives
				// 12.5 and "7" gives 7.0. "null" in any case stays as the escaped string, and
				// other unparseable text throws NUMBER_PARSE_ERROR.
				try {

					// The value 'Null' is kept as a string.
					if (!StringUtils.equalsIgnoreCase(valueStr, "null"))
						value = Double.parseDouble(valueStr);
				} catch (NumberFormatException nfex) {

					throw new NwAppLBActionVariableDefinitionException(nfex,
							NwAppLBActionVariableDefinitionException.ErrorCode.NUMBER_PARSE_ERROR, valueStr);
				}
			} else if (dataType != null && !StringUtils.equalsIgnoreCase(dataType, "text") && !isCompositeControl()
					&& !LBContractDataTypes.CURRENCY.enumValueFrom().equalsIgnoreCase(dataType)
					&& (valueStr.contains("\"") || valueStr.contains("\\"))) {

				// If double quotes or back slashes appear in non-text types; we should throw an
				// error.
				throw new NwAppLBActionVariableDefinitionException(
						NwAppLBActionVariableDefinitionException.ErrorCode.DATATYPE_TO_TEXT_INJECTION_ERROR, valueStr,
						dataType);
			}
		}

		// This is reached only when the checks pass. A null dataType skips the quote and backslash
		// check, and text, composite control and currency types accept both; currency must, since
		// the ZeroCurrency JSON contains quotes.
		this.value = value;
	}

	/**
	 * Sets the data item name.
	 *
	 * @param dataItemName the new data item name
	 */
	public void setDataItemName(String dataItemName) {

		// If its a field and the nameForDataItem is null, make it fit. Not
		// likely to occur with other type of value types.
		if (StringUtils.isEmpty(dataItemName) && StringUtils.equalsIgnoreCase(valueType, ValueType.FIELD.enumValueFrom()))
			this.dataItemName = Objects.toString(value);
		else
			this.dataItemName = dataItemName;

	}

	/**
	 * Gets the data item name.
	 *
	 * @return the data item name
	 */
	public String getDataItemName() {

		return dataItemName;
	}

	/**
	 * Sets the name.
	 */
	private void setName() {

		// Value types not listed below leave the name null.
		name = null;

		// A FIELD uses its data item name, and a VARIABLE or SYSTEM value uses the stored, escaped
		// value text. A constant with dataType "Number" and input "5" is named "Number_5.0",
		// because setValue parsed it to a Double.
		if (StringUtils.equalsIgnoreCase(valueType, ValueType.FIELD.enumValueFrom()))
			name = this.dataItemName;
		else if (StringUtils.equalsAnyIgnoreCase(valueType, ValueType.NEW_VARIABLE.enumValueFrom(),
				ValueType.VARIABLE.enumValueFrom(), ValueType.SYSTEM.enumValueFrom()))
			name = value.toString();
		else if (StringUtils.equalsAnyIgnoreCase(valueType, ValueType.CONSTANT.enumValueFrom(),
				ValueType.WORKFLOW.enumValueFrom())) // Worfklow
			name = this.dataType + "_" + value;

	}

	/**
	 * Gets the name of this variable definition.
	 */
	@LogicBlocks
	public String getName() {
		return name;
	}

	/**
	 * Gets the value sub type.
	 *
	 * @return the value sub type
	 */
	public String getValueSubType() {
		return valueSubType;
	}

	/**
	 * Sets the value sub type.
	 *
	 * @param valueSubType the new value sub type
	 */
	public void setValueSubType(String valueSubType) {
		this.valueSubType = valueSubType;
	}

	/**
	 * Gets the doc source name.
	 *
	 * @return the doc source name
	 */
	public String getDocSourceName() {
		return docSourceName;
	}

	/**
	 * Sets the doc source name.
	 *
	 * @param docSourceName the new doc source name
	 */
	public void setDocSourceName(String docSourceName) {
		this.docSourceName = docSourceName;
	}

	/**
	 * Gets the math operator.
	 *
	 * @return the math operator
	 */
	public String getMathOperator() {
		return mathOperator;
	}

	/**
	 * Sets the math operator.
	 *
	 * @param mathOperator the new math operator
	 */
	public void setMathOperator(String mathOperator) {
		this.mathOperator = mathOperator;
	}

	/**
	 * Gets the op unit.
	 *
	 * @return the op unit
	 */
	public String getOpUnit() {
		return opUnit;
	}

	/**
	 * Sets the op unit.
	 *
	 * @param opUnit the new op unit
	 */
	public void setOpUnit(String opUnit) {
		this.opUnit = opUnit;
	}

	/**
	 * Gets the op value.
	 *
	 * @return the op value
	 */
	public int getOpValue() {
		return opValue;
	}

	/**
	 * Sets the op value.
	 *
	 * @param opValue the new op value
	 */
	public void setOpValue(int opValue) {
		this.opValue = opValue;
	}

	/**
	 * Gets the assignAction.
	 *
	 * @return the assignAction
	 */
	public String getAssignAction() {
		return assignAction;
	}

	/**
	 * Sets the assignAction.
	 *
	 * @param assignAction the new assignAction
	 */
	public void setAssignAction(String assignAction) {
		this.assignAction = assignAction;
	}

	/**
	 * Gets the lookup type.
	 *
	 * @return the lookup type
	 */
	public String getLookupType() {
		return lookupType;
	}

	/**
	 * Sets the lookup type.
	 *
	 * @param lookupType the new lookup type
	 */
	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	/**
	 * Gets the alt doc source name.
	 *
	 * @return the alt doc source name
	 */
	public String getAltDocSourceName() {
		return altDocSourceName;
	}

	/**
	 * Sets the alt doc source name.
	 *
	 * @param altDocSourceName the new alt doc source name
	 */
	public void setAltDocSourceName(String altDocSourceName) {
		this.altDocSourceName = altDocSourceName;
	}

	/**
	 * Gets the alt value type.
	 *
	 * @return the alt value type
	 */
	public String getAltValueType() {
		return altValueType;
	}

	/**
	 * Sets the alt value type.
	 *
	 * @param altValueType the new alt value type
	 */
	public void setAltValueType(String altValueType) {
		this.altValueType = altValueType;
	}

	/**
	 * Gets the alt value. Could be String variable name or object derived from an
	 * input
	 *
	 * @return the alt value
	 */
	public Object getAltValue() {
		return altValue;
	}

	/**
	 * Sets the alt value.
	 *
	 * @param altValue the new alt value
	 */
	public void setAltValue(Object altValue) {
		this.altValue = altValue;
	}

	/**
	 * Gets the alt data type.
	 *
	 * @return the alt data type
	 */
	public String getAltDataType() {
		return altDataType;
	}

	/**
	 * Sets the alt data type.
	 *
	 * @param altDataType the new alt data type
	 */
	public void setAltDataType(String altDataType) {
		this.altDataType = altDataType;
	}

	/**
	 * Builds the code expression that reads the alt value from a field or a
	 * variable. The alt value type is lowercased.
	 *
	 * @return the string
	 * @throws NwAppLBActionVariableDefinitionException the NW exception
	 */
	public String getTranslatedAltValue() throws NwException {

		// Example: alt value type "Field", alt doc source "Order" and alt value "Total" give
		// dsnProvider.getDSN("Order").get("Total"). A null or any other alt value type throws
		// INVALID_ALTVALUETYPE.
		String translatedValue = null;

		// This lowercases the field itself, so getAltValueType returns the lowercased form
		// afterwards.
		altValueType = (altValueType == null) ? null : altValueType.toLowerCase();

		// is this Field or 'Variable'?
		if (ValueType.FIELD.enumValueFrom().equalsIgnoreCase(altValueType))
			translatedValue = "dsnProvider.getDSN(\"" + altDocSourceName + "\").get(\"" + altValue + "\")";
		else if (ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(altValueType))
			translatedValue = "componentProvider.getComponent(\"" + altValue + "\")";
		else
			throw new NwAppLBActionVariableDefinitionException(
					NwAppLBActionVariableDefinitionException.ErrorCode.INVALID_ALTVALUETYPE, altValueType);
		return translatedValue;
	}

	/**
	 * Returns the Data Schema name for any schema lookup fields.
	 *
	 * @return the schema name
	 */
	public String getTableSchemaName() {
		return tableSchemaName;
	}

	/**
	 * Sets the Data Schema name for any schema lookup fields.
	 *
	 * @param tableSchemaName The name of the table schema deemed an appropriate
	 *                        schema lookup.
	 */
	public void setTableSchemaName(String tableSchemaName) {
		this.tableSchemaName = tableSchemaName;
	}

	/**
	 * Returns the Complex Constant name.
	 * 
	 * @return the Complex Constant Name
	 */
	public String getComplexConstantName() {
		return this.complexConstantName;
	}

	/**
	 * Sets the Complex Constant name.
	 * 
	 * @param complexConstantName The complex Constant Name
	 */
	public void setComplexConstantName(String complexConstantName) {
		this.complexConstantName = complexConstantName;
	}

	/**
	 * Gets the date format.
	 *
	 * @return the date format
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * Sets the date format.
	 *
	 * @param dateFormat the new date format
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Gets the number display precision.
	 *
	 * @return the number display precision
	 */
	public int getNumberDisplayPrecision() {
		return numberDisplayPrecision;
	}

	/**
	 * Sets the number display precision.
	 *
	 * @param numberDisplayPrecision the new number display precision
	 */
	public void setNumberDisplayPrecision(int numberDisplayPrecision) {
		this.numberDisplayPrecision = numberDisplayPrecision;
	}

	/**
	 * Gets the fieldFormatMask.
	 *
	 * @return the fieldFormatMask
	 */
	public String getFieldFormatMask() {
		return fieldFormatMask;
	}

	/**
	 * Sets the fieldFormatMask.
	 *
	 * @param fieldFormatMask the new fieldFormatMask
	 */
	public void setFieldFormatMask(String fieldFormatMask) {
		this.fieldFormatMask = fieldFormatMask;
	}

	/**
	 * Gets the padWith.
	 *
	 * @return the padWith
	 */
	public String getPadWith() {
		return padWith;
	}

	/**
	 * Sets the padWith.
	 *
	 * @param padWith the new padWith
	 */
	public void setPadWith(String padWith) {
		this.padWith = padWith;
	}

	/**
	 * Gets the fieldFormatAlignRight.
	 *
	 * @return the fieldFormatAlignRight
	 */
	public boolean getFieldFormatAlignRight() {
		return fieldFormatAlignRight;
	}

	/**
	 * Sets the FieldFormatAlignRight.
	 *
	 * @param fieldFormatAlignRight the new fieldFormatAlignRight
	 */
	public void setFieldFormatAlignRight(boolean fieldFormatAlignRight) {
		this.fieldFormatAlignRight = fieldFormatAlignRight;
	}

	/**
	 * Gets the composite control format.
	 *
	 * @return the composite control format
	 */
	public String getCompositeControlFormat() {
		return compositeControlFormat;
	}

	/**
	 * Sets the composite control format.
	 *
	 * @param compositeControlFormat the new composite control format
	 */
	public void setCompositeControlFormat(String compositeControlFormat) {
		this.compositeControlFormat = compositeControlFormat;
	}

	/**
	 * Gets the round attribute.
	 *
	 * @return the round attribute
	 */
	public String getRoundAttribute() {
		return roundAttribute;
	}

	public void setRoundAttribute(String roundAttribute) {
		this.roundAttribute = roundAttribute;
	}

	/**
	 * Gets the new variable.
	 *
	 * @return the new variable
	 */
	public boolean isNewVariable() {
		return isNewVariable;
	}

	/**
	 * Sets the new variable.
	 *
	 * @param isNewVariable the new new variable
	 */
	public void setNewVariable(boolean isNewVariable) {
		this.isNewVariable = isNewVariable;
	}

	/**
	 * Gets the application name.
	 *
	 * @return the application name
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Sets the application name.
	 *
	 * @param applicationName the new application name
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Gets the uiHintType.
	 *
	 * @return the uiHintType
	 */
	public String getUiHintType() {
		return uiHintType;
	}

	/**
	 * Sets the uiHintType.
	 *
	 * @param uiHintType the new uiHintType
	 */
	public void setUiHintType(String uiHintType) {
		this.uiHintType = uiHintType;
	}

	/**
	 * Gets the subTableField.
	 *
	 * @return the subTableField
	 */
	public String getSubTableField() {
		return subTableField;
	}

	/**
	 * Sets the subTableField.
	 *
	 * @param subTableField the new subTableField
	 */
	public void setSubTableField(String subTableField) {
		this.subTableField = subTableField;
	}

	/**
	 * Gets the detailApplicationName.
	 *
	 * @return the detailApplicationName
	 */
	public String getDetailApplicationName() {
		return detailApplicationName;
	}

	/**
	 * Sets the detailApplicationName.
	 *
	 * @param detailApplicationName the new detailApplicationName
	 */
	public void setDetailApplicationName(String detailApplicationName) {
		this.detailApplicationName = detailApplicationName;
	}

	/**
	 * True if the var def is a field.
	 */
	public boolean getIsField() {
		return isField;
	}

	/**
	 * Set if the var def is a field for the current var def instance.
	 */
	public void setIsField(Boolean isField) {
		// Auto-unboxing makes a null argument throw NullPointerException. The flag is true until
		// set.
		this.isField = isField;
	}

	/**
	 * Gets the date attribute.
	 *
	 * @return the date attribute
	 */
	public String getDateAttribute() {
		return dateAttribute;
	}

	/**
	 * Sets the date attribute.
	 *
	 * @param attributeName the new date attribute
	 */
	public void setDateAttribute(String attributeName) {
		// The name is stored lowercased, and a null argument throws NullPointerException.
		dateAttribute = attributeName.toLowerCase();
	}

	/**
	 * Gets the checks for date attribute.
	 *
	 * @return the checks for date attribute
	 */
	public boolean getHasDateAttribute() {
		return hasDateAttribute;
	}

	/**
	 * Sets the checks for date attribute.
	 *
	 * @param dateAttributeExists the new checks for date attribute
	 */
	public void setHasDateAttribute(boolean dateAttributeExists) {
		hasDateAttribute = dateAttributeExists;
	}

	/**
	 * Gets the lookup name.
	 *
	 * @return the lookup name
	 */
	public String getLookupName() {
		return lookupName;
	}

	public void setLookupName(String lookupName) {
		this.lookupName = lookupName;
	}

	/**
	 * Returns the special value flag.
	 *
	 * @return the special value flag
	 */
	public boolean getSpecialValue() {
		return specialValue;
	}

	/**
	 * Sets the special value flag.
	 *
	 * @param specialValue true if the value select requires special implementation
	 */
	public void setSpecialValue(Boolean specialValue) {
		// Auto-unboxing makes a null argument throw NullPointerException.
		this.specialValue = specialValue;
	}

	/**
	 * Optional name of child file collection (hierarchy input) in the document that
	 * contains the data field in dataItemName.
	 *
	 * @return the lookup input or null
	 */
	public String getNestedInput() {
		return nestedInput;
	}

	/**
	 * Optional name of child file collection (hierarchy input) in the document that
	 * contains the data field in dataItemName.
	 *
	 * @param nestedInput the file input design name or null
	 * @return returns "this" instance
	 */
	public LogicBlockActionVariableDefinition setNestedInput(String nestedInput) {
		// Set this before the first getInstanceName call, since the component name is cached.
		// Returns this for chaining.
		this.nestedInput = nestedInput;
		return this;
	}

}
