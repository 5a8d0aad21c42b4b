package net.sysaza.generationrules.actiontype;

import java.util.List;
import java.util.Locale;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionAssignValuesException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.metadata.listlookups.DataItemType;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.NwMessageUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

/**
 * Logic Block Action for Assign Values. This may have multiple assignments. The inputs and outputs are paired by
 * position under logicInstanceInputs and logicInstanceOutputs.
 */
@Deprecated(forRemoval = true)
public class LogicBlockActionAssignValuesV0 extends LogicBlockActionLeaf {

	public static final String OPT_OUT_FEATURE_ID = "SVO";

	public LogicBlockActionAssignValuesV0(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
			boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);

		lbSnippetKey = "br:assignvalue";
	}

	/**
	 * Inputs and outputs are paired by list position. Both lists are required and must be the same
	 * length, and pairs are checked in order, so the first invalid pair is the one reported.
	 */
	@Override
	protected void validateLeafLogicAction() throws NwException {

		// Leave any null pointers uncaught. Validations must check for all required parameters.
		List<Document> logicInstanceInputs = logicActionInstance.getList("logicInstanceInputs", Document.class);
		if (logicInstanceInputs == null)
			throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.NULL_INPUT).writeToLog();

		List<Document> logicInstanceOutputs = logicActionInstance.getList("logicInstanceOutputs", Document.class);
		if (logicInstanceOutputs == null)
			throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.NULL_OUTPUT).writeToLog();

		// The loop indexes both lists by the outputs' size, so this check must come first; without
		// it a shorter input list would fail with an index error instead.
		if (logicInstanceOutputs.size() != logicInstanceInputs.size())
			throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.UNEVEN_INS_OUTS).writeToLog();
		
		for (int i = 0; i < logicInstanceOutputs.size(); i++) {
			Document input = logicInstanceInputs.get(i);
			Document output = logicInstanceOutputs.get(i);
			String iDataType = input.getString("DataType");
			String iDataSubType = input.getString("DataSubType");
			String iValueSubType = input.getString("ValueSubType");
			String oDataType = output.getString("DataType");
			String oDataSubType = output.getString("DataSubType");
			String oValueSubType = output.getString("ValueSubType");
			String assignAction = output.getString("AssignAction");

			// For every "set" pair, the whole-currency rule is checked before the Name and Address
			// rules.
			if (StringUtils.equalsIgnoreCase(assignAction, "set")) {
				validateWholeCurrencyObjectAssignment(iDataType, iDataSubType, iValueSubType, oDataType, oDataSubType,
						oValueSubType);
				// Name and Address outputs: a whole object can only be set from the same whole type,
				// a part of it only from text.
				if (StringUtils.equalsAnyIgnoreCase(oDataType, "Name", "Address")) {
					// An empty value sub type means the whole object. For example, a whole Address
					// can only come from an Address input that has no value sub type.
					if (StringUtils.isEmpty(oValueSubType)) {
						if (!StringUtils.equalsIgnoreCase(iDataType, oDataType) || !StringUtils.isEmpty(iValueSubType)) {
							throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.MISALIGNED_DATA_TYPE,
									translateDataType(iDataType), translateDataType(iDataSubType),
									translateDataType(oDataType), translateDataType(oDataSubType));
						}
					}
					else if (!DataUtils.checkIfTextType(iDataType) && !DataUtils.checkIfTextType(iDataSubType)) {
						throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.MISALIGNED_DATA_TYPE,
								translateDataType(iDataType), translateDataType(iDataSubType),
								translateDataType(oDataType), translateDataType(oDataSubType));
					}
					// Composite value sub types cannot be assigned to directly.
					if (StringUtils.equalsAnyIgnoreCase(oValueSubType, "AddressFull", "AddressMultiLine",
							"NameName", "NameNameInverted")) {
						throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.INVALID_COMPOSITE_ASSIGNMENT,
								oValueSubType);
					}
				}
			}
			// A subtable cannot be cleared.
			else if (StringUtils.equalsIgnoreCase(assignAction, "clear") && StringUtils.equalsIgnoreCase(oDataType, DataItemType.Subtable.getValue())) {
				throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.ATTEMPT_TO_CLEAR_SUBTABLE);
			}

			String oValueType = output.getString("ValueType");

			// A new Number or Currency variable needs both a table (DocSourceName) and a field
			// (DataItemTemplate), or neither. A DocSourceName key that is present but empty counts
			// as a table here. Both errors report the input's data type.
			if (StringUtils.equalsIgnoreCase(oValueType, "New Variable")) {
				if (StringUtils.equalsIgnoreCase(oDataType, "Number") ||
						StringUtils.equalsIgnoreCase(oDataType, "Currency")) {
					if ( output.containsKey("DocSourceName") &&
							!StringUtils.isEmpty(output.getString("DocSourceName")) &&
							!output.containsKey("DataItemTemplate") ) {
						throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.TABLE_MISSING_FIELD,
								translateDataType(iDataType));
					} else if (output.containsKey("DataItemTemplate") &&
							!output.containsKey("DocSourceName")) {
						throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FIELD_MISSING_TABLE,
								translateDataType(iDataType));
					}
				}
				else if (StringUtils.equalsIgnoreCase(oDataType, "Lookup")){
					// A new variable can never be of type Lookup.
					throw new NwAppLBActionLeafException(NwAppLBActionAssignValuesException.ErrorCode.NEW_VARIABLE_OF_TYPE_LOOKUP);
				}
			}

			// For every assignment, the language must be supplied when translatable text is assigned to or from text
			Document iNestedInput = input.get("NestedInput", Document.class);
			Document oNestedInput = output.get("NestedInput", Document.class);
			// This runs for every pair whatever its assign action, so translatable text is checked
			// even when the action is not "set".
			validateTranslatableText(lbbMain.getLocale(), iDataType, iNestedInput, oDataType, oNestedInput, assignAction);
		}
	}

	/**
	 * A whole currency is a Currency whose value sub type is empty or "Value". The rule applies
	 * both ways: a Currency/Value output accepts a bare Currency input, but rejects a Number
	 * input. A whole Currency input sent to a Text output is also rejected.
	 */
	private void validateWholeCurrencyObjectAssignment(String iDataType, String iDataSubType, String iValueSubType,
			String oDataType, String oDataSubType, String oValueSubType) throws NwAppLBActionAssignValuesException {

		// A whole currency output must be set from a whole currency input.
		if (StringUtils.equalsIgnoreCase(oDataType, "Currency") && (StringUtils.isEmpty(oValueSubType) || StringUtils.equalsIgnoreCase(oValueSubType, "Value"))) {
			// && binds tighter than ||. The pair fails when the input is not Currency, or when its
			// value sub type is set to something other than "Value".
			if (!StringUtils.equalsIgnoreCase(iDataType, "Currency") || !StringUtils.isEmpty(iValueSubType) && !StringUtils.equalsIgnoreCase(iValueSubType, "Value")) {
				throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.MISALIGNED_DATA_TYPE,
						translateDataType(iDataType), translateDataType(iDataSubType),
						translateDataType(oDataType), translateDataType(oDataSubType));
			}
		}
		// A whole currency input can only be assigned to a whole currency output.
		else if (StringUtils.equalsIgnoreCase(iDataType, "Currency") && (StringUtils.isEmpty(iValueSubType) || StringUtils.equalsIgnoreCase(iValueSubType, "Value"))) {
			throw new NwAppLBActionAssignValuesException(NwAppLBActionAssignValuesException.ErrorCode.MISALIGNED_DATA_TYPE,
				translateDataType(iDataType), translateDataType(iDataSubType),
				translateDataType(oDataType), translateDataType(oDataSubType));
		}
	}

	/**
	 * Checks assignments between translatable text and other types.
	 *
	 * Translatable text may only be assigned to or from text, and a text language must then be supplied as nested
	 * input on the translatable text side. Translatable text outputs only support the "set" action.
	 *
	 * @throws NwException When the translatable text assignment is invalid or its language is missing or not text.
	 */
	private static void validateTranslatableText(Locale locale, String iDataType, Document iNestedInput, String oDataType, Document oNestedInput, String assignAction) throws NwException {
		boolean inputIsTT = DataUtils.checkIfTranslatableTextType(iDataType);
		boolean outputIsTT = DataUtils.checkIfTranslatableTextType(oDataType);
		boolean outputIsText = DataUtils.checkIfTextType(oDataType);
		// The language must come from the input's nested input, because the input is the
		// translatable text side.
		if (inputIsTT && !outputIsTT) {
			if (outputIsText) {
				if (iNestedInput == null)
					throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_TRANSLATABLE_TEXT_LANGUAGE);
				if (!DataUtils.checkIfTextType(iNestedInput.getString("DataType")))
					throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_LANGUAGE_TYPE);
			} else {
				throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_ASSIGNMENT,
						NwMessageUtils.getLocalizedMessage(locale, "nwapplbactionleafdatatypes", oDataType));
			}
		}
		boolean inputIsText = DataUtils.checkIfTextType(iDataType);
		// Mirror of the check above. Here the language must come from the output's nested input.
		if (outputIsTT && !inputIsTT) {
			if (inputIsText) {
				if (oNestedInput == null)
					throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_TRANSLATABLE_TEXT_LANGUAGE);
				if (!DataUtils.checkIfTextType(oNestedInput.getString("DataType")))
					throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_LANGUAGE_TYPE);
			} else {
				throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_ASSIGNMENT,
						NwMessageUtils.getLocalizedMessage(locale, "nwapplbactionleafdatatypes", iDataType));
			}
		}

		// This comparison ignores case, like the other "set" checks, so only "set" passes for
		// translatable text outputs.
		if (outputIsTT && !StringUtils.equalsIgnoreCase(assignAction, "set")) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_ACTION);
		}
	}

	/**
	 * A null or empty type is returned as is. Spaces are removed before the message lookup, so
	 * "Sub Table" is looked up as "SubTable".
	 */
	private String translateDataType(String dataType) {
		return StringUtils.isEmpty(dataType) ? dataType : NwMessageUtils.getLocalizedMessage(lbbMain.getLocale(),
				"nwapplbactionleafdatatypes", dataType.replaceAll(" ", ""));

	}
}
