package net.sysaza.generationrules.actionvalidation.validatableactions;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.LogicBlockActionTypeBase;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.stream.NwStream;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Static checks used while building a logic block. Unlike the handlers, each failed check throws
 * ActionValidationException instead of collecting errors.
 */
public class ActionValidationHelpers {

	public static boolean isEmpty(@Nullable LogicBlockActionVariableContract contract) {
		// A contract with no value type counts as empty, just like a null contract.
		return contract == null || contract.getValueType() == null;
	}

	/**
	 * Validates and registers the given {@link LogicBlockActionVariableContract}
	 * objects with the {@param lbbMain}.
	 *
	 * @param lbbMain - the lbbMain
	 * @param components - the contracts to validate + register
	 *
	 * @throws NwAppLBGenerationException if any validation errors incur.
	 **/
	public static void validateAndRegisterComponents(@NonNull LogicBlockBuilderMain lbbMain,
			@NonNull Iterable<LogicBlockActionVariableContract> components) throws ActionValidationException {

		// Stops at the first component that fails. Components before it have already been
		// registered and stay registered.
		for (LogicBlockActionVariableContract actionVariable : components) {
			validateAndRegisterComponent(lbbMain, actionVariable);
		}
	}

	/**
	 * Validates and registers the given {@link LogicBlockActionVariableContract}
	 * object with the {@param lbbMain}.
	 *
	 * @param lbbMain - the lbbMain
	 * @param component - the contract to validate + register
	 *
	 * @throws NwAppLBGenerationException if any validation errors incur.
	 **/
	public static void validateAndRegisterComponent(@NonNull LogicBlockBuilderMain lbbMain,
			@NonNull LogicBlockActionVariableContract component) throws ActionValidationException {

		final LogicBlockActionVariableDefinition componentLBAVD;
		try {
			// Obtain the LBAVD now.
			componentLBAVD = LogicBlockActionTypeBase.lbavcToLBAVD(component);
		} catch (NwException e) {
			// Keeps the conversion failure as the cause under COMPONENT_REGISTRATION_FAILURE.
			throw new ActionValidationException(e, ErrorCode.COMPONENT_REGISTRATION_FAILURE);
		}

		validateAndRegisterComponent(lbbMain, componentLBAVD);
	}

	/**
	 * Validates and registers the given {@link LogicBlockActionVariableDefinition}
	 * object with the {@param lbbMain}.
	 *
	 * @param lbbMain - the lbbMain
	 * @param component - the LBAVD to validate + register
	 *
	 * @throws NwAppLBGenerationException if any validation errors incur.
	 **/
	public static void validateAndRegisterComponent(@NonNull LogicBlockBuilderMain lbbMain,
			@NonNull LogicBlockActionVariableDefinition component) throws ActionValidationException {

		// Branch order matters. A reference to an existing variable must resolve, and a new
		// variable must not already be in scope. A new variable goes to the second branch even
		// when its value type is VARIABLE. FIELD values need a known DSN and a field name. Other
		// value types skip these checks.
		if (ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(component.getValueType())
				&& !component.isNewVariable()) {

			// The value is cast to String; any other type fails with ClassCastException.
			final String variableName = (String) component.getValue();
			if (lbbMain.getVariableScopeReference(variableName) == null) {
				throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST, variableName);
			}

		} else if (component.isNewVariable()) {

			final String variableName = (String) component.getValue();
			if (lbbMain.getVariableScopeReference(variableName) != null) {
				throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.VARIABLE_ALREADY_EXISTS, variableName);
			}

		} else if (ValueType.FIELD.enumValueFrom().equalsIgnoreCase(component.getValueType())) {

			// Check that the DSN exists for this FIELD.
			final String dsnName = component.getDocSourceName();
			validateDSN(lbbMain, dsnName);

			// Ensure the DSN field name is populated.
			final Object value = component.getValue();
			if (!(value instanceof String) || StringUtils.isEmpty((String) value)) {
				throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.MISSING_FIELD_NAME);
			}
		}

		// Ensure the value has a data type.
		if (component.getDataType() == null) {
			throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.MISSING_DATA_TYPE);
		}

		// Ensure that the data type is not DURATION
		if (LBContractDataTypes.DURATION.enumValueFrom().equalsIgnoreCase(component.getDataType())) {
			throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.DURATION_DATA_TYPE);
		}

		// Registration happens only after every check passes, so a rejected component is never
		// added.
		registerComponentForCurrentAction(lbbMain, component);
	}

	private static void registerComponentForCurrentAction(@NonNull LogicBlockBuilderMain lbbMain,
			@NonNull LogicBlockActionVariableDefinition component) throws ActionValidationException {

		try {
			lbbMain.addComponent(component);

			// Register any new variables names for this Logic Action.
			if (component.isNewVariable()) {
				// Registered after addComponent. Later components can then reference the new name,
				// and a second declaration of it fails with VARIABLE_ALREADY_EXISTS.
				lbbMain.addVariableScopeReference(component);
			}
		} catch (NwException e) {
			throw new ActionValidationException(e, ErrorCode.COMPONENT_REGISTRATION_FAILURE);
		}
	}

	/**
	 * Validates and registers {@link LogicInsertInputs}
	 *
	 * @param lbbMain - the lbbMain
	 * @param logicInsertInputs - the list of LogicInsertInputs to validate
	 *
	 * @throws ActionValidationException if any validation errors incur.
	 **/
	public static void validateLogicInsertInputs(@NonNull LogicBlockBuilderMain lbbMain, LogicActionID actionId, 
			List<LogicInsertInputs> logicInsertInputs) throws ActionValidationException {

		try {
			// Preserve ActionValidationException type if we get bubbled exception of this type
			NwStream.of(logicInsertInputs).forEach(
					logicInsertInput -> validateLogicInsertInput(lbbMain, actionId, logicInsertInput));
		} catch (ActionValidationException ex) {
			throw ex;
		} catch (NwException ex) {
			// Any other NwException is wrapped, so callers always get an
			// ActionValidationException. The first failing input stops the remaining ones.
			throw new ActionValidationException(ex, NwAppLBGenerationException.ErrorCode.LOGIC_INSERT_INPUT_VALIDATION_FAILED);
		}
	}

	public static void validateLogicInsertInput(@NonNull LogicBlockBuilderMain lbbMain, LogicActionID actionID,
			LogicInsertInputs logicInsertInput) throws NwAppLBGenerationException {
		// Only DATA_ITEM_LABEL inputs of CreateInterpolatedMessage and
		// InterruptWithInterpolatedError take the else branch. For any other action, a
		// DATA_ITEM_LABEL input reaches the value type checks and fails with INVALID_VALUE_TYPE.
		if (!(actionID.equals(LogicActionID.CreateInterpolatedMessage)
				|| actionID.equals(LogicActionID.InterruptWithInterpolatedError))
						|| !ValueType.DATA_ITEM_LABEL.equals(logicInsertInput.getValueType())) {

			if (ValueType.FIELD.equals(logicInsertInput.getValueType())) {
				validateDSN(lbbMain, logicInsertInput.getDocSourceNameFrom());
			} else if (ValueType.VARIABLE.equals(logicInsertInput.getValueType())) {
				if (!lbbMain.isVariableValid(logicInsertInput.getVariable())) {
					throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.VARIABLE_DOESNT_EXIST,
							logicInsertInput.getVariable());
				}
			} else if (!ValueType.CONSTANT.equals(logicInsertInput.getValueType())) {
				// CONSTANT passes without any lookup. Every value type not handled above is
				// rejected.
				throw new ActionValidationException(ErrorCode.INVALID_VALUE_TYPE,
						logicInsertInput.getValueType().enumValueFrom());
			}

			// Both the data type and the field type must be present before they can be compared.
			if (logicInsertInput.getDataType() == null ||
					StringUtils.isAnyEmpty(logicInsertInput.getDataType().enumValueFrom(),
							logicInsertInput.getFieldType())) {
				throw new ActionValidationException(ErrorCode.MISSING_TYPE);
			}

			compareDataTypes(logicInsertInput.getDataType().enumValueFrom(), logicInsertInput.getFieldType());
		} else {
			// A label must be a non-empty String, and its target field must be TEXT, compared
			// ignoring case.
			if (!(logicInsertInput.getValue() instanceof String) ||
					StringUtils.isEmpty((String) logicInsertInput.getValue())) {
				throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.INVALID_DATA_ITEM_LABEL);
			}

			if (!LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(logicInsertInput.getFieldType())) {
				throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.INVALID_DATA_ITEM_LABEL_TARGET);
			}
		}
	}

	/**
	 * Types match when both are text types, both are translatable text types, or the names are
	 * equal ignoring case. For example, "Integer" and "integer" match.
	 */
	private static void compareDataTypes(String type1, String type2) throws ActionValidationException {
		if (!(DataUtils.checkIfTextType(type1) && DataUtils.checkIfTextType(type2))
				&& !(DataUtils.checkIfTranslatableTextType(type1) && DataUtils.checkIfTranslatableTextType(type2))
				&& !StringUtils.equalsIgnoreCase(type1, type2)) {
			throw new ActionValidationException(ErrorCode.TYPE_MISMATCH, type1, type2);
		}
	}

	/**
	 * Validates the given dsn name exists in the lbbMain.
	 *
	 * @param lbbMain - the lbbMain
	 * @param dsn - string
	 *
	 * @throws ActionValidationException if the dsn name does not exist
	 **/
	public static void validateDSN(@NonNull LogicBlockBuilderMain lbbMain, @Nullable String dsn)
			throws ActionValidationException {

		if (!lbbMain.checkIfDsnExists(dsn)) {
			throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST, dsn);
		}
	}

	/**
	 * Validates that the given mapping strings exist in the lbbMain.
	 *
	 * @param lbbMain the {@link LogicBlockBuilderMain}
	 * @param mappings - the CDA mappings
	 *
	 * @throws ActionValidationException if any mapping does not exist in the
	 *                                   lbbMain.
	 **/
	public static void validateCDAMappings(@NonNull LogicBlockBuilderMain lbbMain, @Nullable Iterable<String> mappings)
			throws ActionValidationException {

		// A null mappings argument means there is nothing to check. The first mapping that is not
		// a DSN throws, and the rest are not checked.
		if (mappings != null) {
			for (String mapping : mappings) {
				// CDA Mappings require that the given {@code mapping} exists as a DSN
				if (!lbbMain.checkIfDsnExists(mapping)) {
					throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.INVALID_CDA_MAPPINGS, mapping);
				}
			}
		}
	}

	/**
	 * Each constant's key must match an entry in the resource bundle used for error messages.
	 */
	public static enum ErrorCode implements ErrorCodeBase {

		// Error Type is derived from the enclosing class ActionValidationHelpers
		MISSING_TYPE("ActionValidationHelpers_000"),
		TYPE_MISMATCH("ActionValidationHelpers_001"),
		INVALID_VALUE_TYPE("ActionValidationHelpers_002"),
		COMPONENT_REGISTRATION_FAILURE("ActionValidationHelpers_003"),
		NESTED_INPUT_REGISTRATION_FAILURE("ActionValidationHelpers_004");

		private final String resourceBundleKey;

		ErrorCode(String resourceBundleKey) {
			this.resourceBundleKey = resourceBundleKey;
		}

		public String getResourceBundleKey() {
			return resourceBundleKey;
		}

		@Override
		public String getErrorType() {
			// The first getDeclaringClass gives ErrorCode and the second gives
			// ActionValidationHelpers, so the error type is "actionvalidationhelpers".
			return this.getDeclaringClass().getDeclaringClass().getSimpleName().toLowerCase();
		}

		public ErrorLogSeverity getErrorLogSeverity() {
			// Every code in this enum is logged at TRACE severity.
			return ErrorLogSeverity.TRACE;
		}
	}

}
