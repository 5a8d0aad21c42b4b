package net.sysaza.generationrules.actionvalidation.validatableactions;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.LogicBlockActionTypeBase;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionAssignValuesException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actionvalidation.AssignmentDataTypesValidator;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues.AssignAction;
import net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues.AssignValues;
import net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues.AssignValuesOutput;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockType;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.NwMessageUtils;
import net.sysaza.utilities.NwServerLogger;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.exceptions.sys.NwSysDataUtilsException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Validation for LogicBlockAction objects with "processType": "assignValues"
 */
public final class AssignValuesValidator implements ActionValidator {

    /**
     * The resource bundle file name for the data type resource bundle.
     */
    public static final String DATA_TYPE_RESOURCE_BUNDLE_FILE_NAME = "nwapplbactionleafdatatypes";

    /**
     * Private constructor
     */
    private AssignValuesValidator() {
    }

    /**
     * The single instance 
     */
    private static final AssignValuesValidator INSTANCE = new AssignValuesValidator();

    /**
     * The singleton instance
     * @return the single instance of this class
     */
    public static AssignValuesValidator getInstance() {
        // The validator keeps no state, and every helper is static.
        return INSTANCE;
    }

    /**
     * Validate an "assignValues" action <br>
     * <br>
     * More specifically, validates the following: <br>
     *     1. All the inputs and outputs are the same size <br>
     *     2. Validate and register the outputs and inputs in {@link LogicBlockBuilderMain} <br>
     * @param lbbMain the {@code LogicBlockBuilderMain} reference <br>
     * @param contractBase the {@code LBActionContractBase} that contains all individual LBA validation <br>
     * @throws ActionValidationException if there is any validation error
     */
    @Override
    public void validate(@NonNull LogicBlockBuilderMain lbbMain, @NonNull LBActionContractBase contractBase)
            throws ActionValidationException {

        AssignValues contract = ActionValidator.safeContractCast(AssignValues.class, contractBase);

        // outputs and inputs should exist, even if their lists are empty
        List<AssignValuesOutput> outputs = contract.getLogicInstanceOutputs();
        // A null list is rejected, but an empty list is allowed; with empty lists the loop below
        // does nothing.
        if (outputs == null) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.NULL_OUTPUT);
        }
        List<LogicBlockActionVariableContract> inputs = contract.getLogicInstanceInputs();
        if (inputs == null) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.NULL_INPUT);
        }

        // convert null assign actions to SET, since a missing assign action means SET
        List<AssignAction> assignActions = outputs.stream()
                .map(AssignValuesOutput::getAssignAction)
                .map(action -> Objects.requireNonNullElse(action, AssignAction.SET))
                .collect(Collectors.toUnmodifiableList());

        // input, output, and assignAction arrays should be the same size
        if (inputs.size() != outputs.size() || outputs.size() != assignActions.size()) {
            // assignActions is mapped one to one from outputs, so its size always matches. Only a
            // difference between the input and output counts can reach this point.
            ActionValidationException ex = new ActionValidationException(
                    NwAppLBActionAssignValuesException.ErrorCode.UNEVEN_INS_OUTS);
            // The message is built lazily by the supplier. The same exception is logged and then
            // thrown.
            NwServerLogger.error(() -> "Logic block is in a state that shouldn't be possible. "
                    + "Set Values has differing numbers of inputs & outputs.", ex);
            throw ex;
        }

        // for every output, register the output and future inputs
        //   then perform the validation
        // we must register first, and validate later
        for (int i = 0; i < outputs.size(); i++) {
            // Within each pair, the output is registered before the input, and both are registered
            // before that pair is validated. A pair that fails validation has therefore already
            // been passed to registration.
            LogicBlockActionVariableContract input = inputs.get(i);
            LogicBlockActionVariableContract output = assignValuesOutputToLBAVC(outputs.get(i));
            AssignAction assignAction = assignActions.get(i);

            // assignAction is never null here because a missing action was replaced with SET. Any
            // value not listed below skips registration and validation entirely.
            switch (assignAction) {
            case ADD, REMOVE -> {
                registerOutput(lbbMain, input, output);
                inferDataTypeAndRegisterInput(lbbMain, input, output);
                validateAddRemove(input, output, lbbMain.getLogicBlockType(), lbbMain.getLocale());
            }
            case CLEAR -> {
                // Passing a null input means the output's data type is never inferred. A CLEAR
                // output without its own data type fails in registerOutput, and no input is
                // registered for it.
                registerOutput(lbbMain, null, output);
                validateClear(output);
            }
            case SET -> {
                registerOutput(lbbMain, input, output);
                inferDataTypeAndRegisterInput(lbbMain, input, output);
                validateSet(input, output, lbbMain.getLogicBlockType(), lbbMain.getLocale());
            }
            default -> {
            }
            }
        }
    }

    /**
     * The validation for add/remove assignActions
     * @param input the input to be validated
     * @param output the output to be validated
     * @param logicBlockType the type of the logic block <br>
     * @param locale the locale from which the logic block action originated <br>
     * @throws ActionValidationException if the add or remove action would perform an illegal operation
     */
    private static void validateAddRemove(@NonNull LogicBlockActionVariableContract input,
            @NonNull LogicBlockActionVariableContract output,
            @NonNull LogicBlockType logicBlockType,
            @NonNull Locale locale) throws ActionValidationException {

        // add/remove must be a multi select
        if (output.getLookupType() != LBContractLookupTypes.MULTIPLE) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.ADD_REMOVE_NON_MULTISELECT);
        }

        // data type coercion
        Pair<LBContractDataTypes, LBContractDataTypes> effectiveDataTypes =
                getNonNullOutputAndInputDataTypes(input, output);
        LBContractDataTypes effectiveOutputDataType = effectiveDataTypes.getLeft();
        LBContractDataTypes effectiveInputDataType = effectiveDataTypes.getRight();

        // This is the same compatibility check that SET uses. The error here names the input's
        // effective type and the output's value instead of both sides' types.
        if (!AssignmentDataTypesValidator.inputDataTypeValidForOutputDataType(effectiveInputDataType,
                effectiveOutputDataType, logicBlockType)) {
            throw new ActionValidationException(
                    NwAppLBActionAssignValuesException.ErrorCode.INPUT_INVALID_FOR_GIVEN_MULTISELECT,
                    translateDataType(effectiveInputDataType, locale),
                    Objects.toString(output.getValue()));
        }
        // The output is already known to be MULTIPLE at this point. A plain number input without a
        // lookup type cannot be added to or removed from a multi-select.
        if (effectiveInputDataType == LBContractDataTypes.NUMBER
                && input.getLookupType() == null) {
            throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.CANNOT_SET_NUMBER_TO_MULTISELECT);
        }
    }

    /**
     * The validation for the clear action
     * @param output the output to be cleared
     * @throws ActionValidationException if the user attempted to clear a field that cannot be cleared
     */
    private static void validateClear(@NonNull LogicBlockActionVariableContract output) throws ActionValidationException {
        LBContractDataTypes outputDataType = output.getDataType();
        if (outputDataType == LBContractDataTypes.SUBTABLE) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.ATTEMPT_TO_CLEAR_SUBTABLE);
        }
        // Clearing is rejected in this order: subtable, then translatable text, then lookup. All
        // three checks use the raw data type.
        if (DataUtils.checkIfTranslatableTextType(outputDataType.enumValueFrom())) {
            throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_ACTION);
        }
        // an output of type lookup is rejected
        if (outputDataType == LBContractDataTypes.LOOKUP) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.NEW_VARIABLE_OF_TYPE_LOOKUP);
        }

        // The raw type checks above can pass while this still returns null. That happens when a
        // value subtype sends the lookup to a missing data subtype.
        LBContractDataTypes effectiveDataType = getEffectiveDataType(output);
        if (effectiveDataType == null) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.MISSING_OUTPUT_DATA_TYPE);
        }
    }

    /**
     * The validation for set assignActions: checks the data type coercion, then the rules specific to SET <br>
     * @param input the input
     * @param output the output
     * @param logicBlockType the type of the logic block <br>
     * @param locale the user's locale
     * @throws ActionValidationException if they're not aligned
     */
    private static void validateSet(@NonNull LogicBlockActionVariableContract input,
            @NonNull LogicBlockActionVariableContract output,
            @NonNull LogicBlockType logicBlockType,
            @NonNull Locale locale) throws ActionValidationException {

        // data type coercion
        Pair<LBContractDataTypes, LBContractDataTypes> effectiveDataTypes =
                getNonNullOutputAndInputDataTypes(input, output);
        LBContractDataTypes effectiveOutputDataType = effectiveDataTypes.getLeft();
        LBContractDataTypes effectiveInputDataType = effectiveDataTypes.getRight();


        // The check uses the effective types, but the error reports the raw data types and
        // subtypes. A missing subtype is translated to null.
        if (!AssignmentDataTypesValidator.inputDataTypeValidForOutputDataType(effectiveInputDataType,
                effectiveOutputDataType, logicBlockType)) {
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.MISALIGNED_DATA_TYPE,
                    translateDataType(input.getDataType(), locale),
                    translateDataType(input.getDataSubType(), locale),
                    translateDataType(output.getDataType(), locale),
                    translateDataType(output.getDataSubType(), locale));
        }
        // These checks use the effective output type, so a lookup reached through subtype
        // substitution is also rejected. StringUtils.isEmpty treats null and "" the same, so a new
        // number or currency needs both a table and a field, or neither.
        if (ValueType.NEW_VARIABLE == output.getValueType()) {
            // a new number or currency variable needs both a table and a field, or neither
            if (LBContractDataTypes.CURRENCY == effectiveOutputDataType
                    || LBContractDataTypes.NUMBER == effectiveOutputDataType) {

                if (StringUtils.isEmpty(output.getDocSourceName()) && !StringUtils.isEmpty(output.getDataItemTemplate())) {
                    throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.FIELD_MISSING_TABLE,
                            translateDataType(effectiveInputDataType, locale));
                }
                if (!StringUtils.isEmpty(output.getDocSourceName()) && StringUtils.isEmpty(output.getDataItemTemplate())) {
                    throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.TABLE_MISSING_FIELD,
                            translateDataType(effectiveInputDataType, locale));
                }

            // a new variable of type lookup can't be created, so the effective type is checked
            } else if (LBContractDataTypes.LOOKUP == effectiveOutputDataType) {
                throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.NEW_VARIABLE_OF_TYPE_LOOKUP);
            }
        }
        // composite values can only be assigned in conversion logic blocks
        String oValueSubType = output.getValueSubType();
        // The match ignores case, and a null value subtype never matches. Only conversion logic
        // blocks may assign these composite subtypes.
        if (LogicBlockType.CONV != logicBlockType
                && StringUtils.equalsAnyIgnoreCase(oValueSubType, "AddressFull",
                "AddressMultiLine", "NameName", "NameNameInverted")) {
            throw new ActionValidationException(
                    NwAppLBActionAssignValuesException.ErrorCode.INVALID_COMPOSITE_ASSIGNMENT, oValueSubType);
        }

        // A null lookup type means the variable is not a lookup. This rule and the next one mirror
        // each other between input and output.
        if (output.getLookupType() == LBContractLookupTypes.MULTIPLE
                && effectiveInputDataType == LBContractDataTypes.NUMBER
                && input.getLookupType() == null) {
            throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.CANNOT_SET_NUMBER_TO_MULTISELECT);
        }

        // a multi-select should not be able to be set to a number
        if (input.getLookupType() == LBContractLookupTypes.MULTIPLE
                && effectiveOutputDataType == LBContractDataTypes.NUMBER
                && output.getLookupType() == null) {
            throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.CANNOT_SET_MULTISELECT_TO_NUMBER);
        }

        // This compares raw data types, because a DATETIME with a value subtype would already
        // count as NUMBER in its effective type.
        if (input.getDataType() == LBContractDataTypes.DATETIME
                && output.getDataType() == LBContractDataTypes.NUMBER) {
            throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_DATE_TIME_COERCION);
        }

        // The translatable text and time zone checks run only for SET.
        validateTranslatableText(effectiveInputDataType, effectiveOutputDataType, input, output, locale);

        validateTimeZones(effectiveInputDataType, effectiveOutputDataType, input, locale);
    }

    /**
     * Gets the effective output and input data types for a given pair of inputs and outputs
     * @param input the input
     * @param output the output
     * @return a pair of data types that can be used for validation.
     * @throws ActionValidationException if the output is missing a data type, or (somehow), both are missing
     */
    private static @NonNull Pair<LBContractDataTypes, LBContractDataTypes> getNonNullOutputAndInputDataTypes(
            @NonNull LogicBlockActionVariableContract input, @NonNull LogicBlockActionVariableContract output)
            throws ActionValidationException {

        // Each side falls back to the other's effective type, so the returned pair is never null
        // on either side. For example, (output null, input TEXT) gives (TEXT, TEXT). If both are
        // null, the method throws.
        LBContractDataTypes effectiveOutputDataType = getEffectiveDataType(output);
        LBContractDataTypes effectiveInputDataType = getEffectiveDataType(input);

        if (effectiveOutputDataType == null) {
            effectiveOutputDataType = effectiveInputDataType;
        }
        if (effectiveOutputDataType == null) {
            // this is a validation, so this error refers to the unprocessed output
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.MISSING_OUTPUT_DATA_TYPE);
        }

        if (effectiveInputDataType == null) {
            effectiveInputDataType = effectiveOutputDataType;
        }

        return Pair.of(effectiveOutputDataType, effectiveInputDataType);
    }

    /**
     * Back-compat requires us to use a SubType instead of a Type.
     * This function will return the consensus view of what the given {@link LBContractDataTypes} really is.
     * @param variable the {@link LogicBlockActionVariableContract} to inspect the type of
     * @return the effective Type
     */
    private static @Nullable LBContractDataTypes getEffectiveDataType(@NonNull LogicBlockActionVariableContract variable) {
        // The steps run in order and each one works on the result of the one before. If ADDRESS,
        // NAME or CURRENCY has a non-empty value subtype, it is replaced by the data subtype,
        // which can be null. If that result is DATE or DATETIME with a value subtype, it then
        // becomes NUMBER. For example, CURRENCY with a value subtype and a data subtype of DATE
        // ends as NUMBER.
        LBContractDataTypes effectiveDataType = variable.getDataType();

        // if subtype exists, use the subtype
        if ((effectiveDataType == LBContractDataTypes.ADDRESS || effectiveDataType == LBContractDataTypes.NAME
                || effectiveDataType == LBContractDataTypes.CURRENCY) && !StringUtils.isEmpty(variable.getValueSubType())) {
            effectiveDataType = variable.getDataSubType();
        }
        // a date or datetime with a value subtype is treated as a number
        if ((effectiveDataType == LBContractDataTypes.DATE || effectiveDataType == LBContractDataTypes.DATETIME)
                && !StringUtils.isEmpty(variable.getValueSubType())) {
            effectiveDataType = LBContractDataTypes.NUMBER;
        }
        // for time, the data subtype is used instead when present
        if (effectiveDataType == LBContractDataTypes.TIME && variable.getDataSubType() != null) {
            effectiveDataType = variable.getDataSubType();
        }
        return effectiveDataType;
    }

    /**
     * Gets the localized data type name, trimmed of spaces <br>
     * This is used to populate the "data types" of the exceptions in
     * {@link net.sysaza.generationrules.actiontype.exception.NwAppLBActionAssignValuesException}
     * @param dataType the {@link LBContractDataTypes} to localize
     * @param locale the locale
     * @return the data type's localized name
     * @see #DATA_TYPE_RESOURCE_BUNDLE_FILE_NAME
     */
    private static @Nullable String translateDataType(@Nullable LBContractDataTypes dataType, @NonNull Locale locale) {
        // The key is the enum value with spaces removed and lowercased using Locale.ROOT, so it
        // does not depend on the user's locale. For example, "Date Time" becomes "datetime". A
        // null type gives null.
        return (dataType != null) ?
                NwMessageUtils.getLocalizedMessage(locale, DATA_TYPE_RESOURCE_BUNDLE_FILE_NAME,
                        dataType.enumValueFrom().replaceAll(" ", "").toLowerCase(Locale.ROOT), new String[0]) : null;
    }

    /**
     * Validates the special cases of {@link LBContractDataTypes} TRANSLATABLE_TEXT <br>
     * @param effectiveInputDataType the effective input data type from {@link #getNonNullOutputAndInputDataTypes}
     * @param effectiveOutputDataType the effective output data type from {@link #getNonNullOutputAndInputDataTypes}
     * @param input the input
     * @param output the output
     * @param locale the user's {@link Locale}
     * @throws ActionValidationException if the translatableText rules are violated
     */
    private static void validateTranslatableText(@NonNull LBContractDataTypes effectiveInputDataType,
            @NonNull LBContractDataTypes effectiveOutputDataType,
            @NonNull LogicBlockActionVariableContract input,
            @NonNull LogicBlockActionVariableContract output,
            @NonNull Locale locale) throws ActionValidationException {
        boolean inputIsTT = DataUtils.checkIfTranslatableTextType(effectiveInputDataType.enumValueFrom());
        boolean outputIsTT = DataUtils.checkIfTranslatableTextType(effectiveOutputDataType.enumValueFrom());
        boolean outputIsText = DataUtils.checkIfTextType(effectiveOutputDataType.enumValueFrom());

        // Translatable text assigned to non-translatable text needs a text output and a language,
        // given as the input's nested input, of a text type. The next block is the mirror case and
        // uses the output's nested input. When both sides are translatable text, or neither is,
        // nothing is checked.
        if (inputIsTT && !outputIsTT) {
            if (!outputIsText) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_ASSIGNMENT,
                        translateDataType(effectiveOutputDataType, locale));
            }
            LogicBlockActionVariableContract inputNestedInput = input.getNestedInput();
            if (inputNestedInput == null) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.MISSING_TRANSLATABLE_TEXT_LANGUAGE);
            }
            if (!DataUtils.checkIfTextType(inputNestedInput.getDataType().enumValueFrom())) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_LANGUAGE_TYPE);
            }
        }
        boolean inputIsText = DataUtils.checkIfTextType(effectiveInputDataType.enumValueFrom());
        if (outputIsTT && !inputIsTT) {
            if (!inputIsText) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_ASSIGNMENT,
                        translateDataType(effectiveInputDataType, locale));
            }
            LogicBlockActionVariableContract outputNestedInput = output.getNestedInput();
            if (outputNestedInput == null) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.MISSING_TRANSLATABLE_TEXT_LANGUAGE);
            }
            if (!DataUtils.checkIfTextType(outputNestedInput.getDataType().enumValueFrom())) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_TRANSLATABLE_TEXT_LANGUAGE_TYPE);
            }
        }
    }

    /**
     * Validates time-zones for data types T_DATE / T_TIME when they're being assigned from a type of T_DATETIME,
     * or for "today" being assigned to a T_DATE
     * @param effectiveInputDataType the effective input's data type
     * @param effectiveOutputDataType the effective output's data type
     * @param input the input logic block action variable contract
     * @param locale the user's locale
     * @throws ActionValidationException if there's an error with the time-zones of the data types
     */
    private static void validateTimeZones(@NonNull LBContractDataTypes effectiveInputDataType,
            @NonNull LBContractDataTypes effectiveOutputDataType, @NonNull LogicBlockActionVariableContract input, @NonNull Locale locale)
            throws ActionValidationException {
        // The time zone is read only from the input's nested input. It must be present, have a
        // non-null value, and have exactly the TEXT type, not just any text type.
        if ((isAssigningDateTimeToDateOrTime(effectiveInputDataType, effectiveOutputDataType))
                || (isAssigningTodayToDate(effectiveInputDataType, effectiveOutputDataType, input))) {
            // the time-zone is given as the input's nested input
            if (input.getNestedInput() == null || input.getNestedInput().getValue() == null) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.ASSIGNMENT_MISSING_TIME_ZONE,
                        translateDataType(effectiveInputDataType, locale),
                        translateDataType(effectiveOutputDataType, locale));
            }
            if (!LBContractDataTypes.TEXT.equals(input.getNestedInput().getDataType())) {
                throw new ActionValidationException(NwAppLBActionLeafException.ErrorCode.INVALID_TIME_ZONE_TYPE,
                        input.getNestedInput().getDataType() != null
                                ? input.getNestedInput().getDataType().enumValueFrom() : null);
            }
        }
    }

    /**
     * The data types are T_DATETIME x (T_DATE / T_TIME)
     * @param effectiveInputDataType the effective input's data type
     * @param effectiveOutputDataType the effective output's data type
     * @return {@code true} if we are assigning a datetime to a date or time.
     */
    private static boolean isAssigningDateTimeToDateOrTime(@NonNull LBContractDataTypes effectiveInputDataType,
            @NonNull LBContractDataTypes effectiveOutputDataType) {
        return LBContractDataTypes.DATETIME.equals(effectiveInputDataType) &&
                (LBContractDataTypes.DATE.equals(effectiveOutputDataType)
                        || LBContractDataTypes.TIME.equals(effectiveOutputDataType));
    }

    /**
     * The data types are (T_DATE x T_DATE) and input is the system value "today"
     * @param effectiveInputDataType the effective input's data type
     * @param effectiveOutputDataType the effective output's data type
     * @param input the input logic block action variable contract
     * @return {@code true} if we are assigning "today" to a date.
     */
    private static boolean isAssigningTodayToDate(@NonNull LBContractDataTypes effectiveInputDataType,
            @NonNull LBContractDataTypes effectiveOutputDataType, @NonNull LogicBlockActionVariableContract input) {
        // The cast only happens after the type and SYSTEM checks pass, so it assumes a SYSTEM date
        // input holds a String. The "today" match ignores case.
        return LBContractDataTypes.DATE.equals(effectiveInputDataType)
                && ValueType.SYSTEM.equals(input.getValueType())
                && StringUtils.equalsIgnoreCase("today", (String) input.getValue())
                && LBContractDataTypes.DATE.equals(effectiveOutputDataType);
    }

    /**
     * Register the output of an assignValues action
     * @param lbbMain the logic block builder main object
     * @param input the input, used to infer the output's data type
     * @param output the output to be registered
     * @throws ActionValidationException if the variable is invalid, or can't be added to {@code lbbMain}
     */
    private static void registerOutput(@NonNull LogicBlockBuilderMain lbbMain,
            @Nullable LogicBlockActionVariableContract input,
            @NonNull LogicBlockActionVariableContract output) throws ActionValidationException {
        LogicBlockActionVariableDefinition outputLBAVD = lbavcToLBAVDWithNestedInput(lbbMain, output);

        // If the data type has not yet been set, infer it from the effective output data type
        if (StringUtils.isEmpty(outputLBAVD.getDataType()) && input != null) {
            // This infers from the effective output type, which may be a data subtype or the
            // input's type. The helper can itself throw MISSING_OUTPUT_DATA_TYPE before the check
            // below runs.
            outputLBAVD.setDataType(getNonNullOutputAndInputDataTypes(input, output).getLeft().enumValueFrom());
        }

        if (StringUtils.isEmpty(outputLBAVD.getDataType())) {
            // this is a validation, so this error refers to the unprocessed output
            throw new ActionValidationException(NwAppLBActionAssignValuesException.ErrorCode.MISSING_OUTPUT_DATA_TYPE);
        }
        ActionValidationHelpers.validateAndRegisterComponent(lbbMain, outputLBAVD);
    }

    /**
     * Register the input of an assignValues action
     * @param lbbMain the logic block builder main object
     * @param input the input to be registered
     * @param output the output, used to infer the input's data type
     * @throws ActionValidationException if the variable is invalid, or can't be added to {@code lbbMain}
     */
    private static void inferDataTypeAndRegisterInput(@NonNull LogicBlockBuilderMain lbbMain,
            @NonNull LogicBlockActionVariableContract input,
            @NonNull LogicBlockActionVariableContract output) throws ActionValidationException {
        LogicBlockActionVariableDefinition componentLBAVD = lbavcToLBAVDWithNestedInput(lbbMain, input);

        // If the data type has not yet been set, infer it from the effective input data type
        if (StringUtils.isEmpty(componentLBAVD.getDataType())) {
            // The effective input type falls back to the output's type, so an untyped input takes
            // the output's type.
            LBContractDataTypes effectiveInputDataType = getNonNullOutputAndInputDataTypes(input, output).getRight();
            componentLBAVD.setDataType(effectiveInputDataType.enumValueFrom());
        }
        ActionValidationHelpers.validateAndRegisterComponent(lbbMain, componentLBAVD);
    }

    /**
     * Converts an {@link AssignValuesOutput} to a {@link LogicBlockActionVariableContract} primarily for
     * manipulation ease
     * @param assignValuesOutput the {@code AssignValuesOutput} to convert to a {@code LogicBlockActionVariableContract}
     * @return the converted {@code LogicBlockActionVariableContract}
     * @throws ActionValidationException if there's an error converting
     */
    private static @NonNull LogicBlockActionVariableContract assignValuesOutputToLBAVC(
            @NonNull AssignValuesOutput assignValuesOutput) throws ActionValidationException {
        try {

            // This converts through a document: the output is written as a document and read back
            // as a variable contract.
            return NwDataUtils.documentToObject(LogicBlockActionVariableContract.class,
                    NwDataUtils.objectToDocument(assignValuesOutput));
        } catch (NwSysDataUtilsException e) {
            // The conversion error is kept as the cause, logged, and then rethrown.
            ActionValidationException exception = new ActionValidationException(e,
                    NwAppLBActionAssignValuesException.ErrorCode.COULD_NOT_CONVERT_OUTPUT_TO_LBAVC);
            NwServerLogger.error(() -> "Could not convert AssignValuesOutput to LogicBlockActionVariableContract", exception);
            throw exception;
        }
    }

    /**
     * Converts an {@code LBAVC} to an {@link LogicBlockActionVariableDefinition} with a nested input registered beforehand
     * @param lbbMain the logic block builder main class reference
     * @param component the {@code LBAVC} to convert
     * @return the {@code LBAVD}
     * @throws ActionValidationException if there was an error registering the nested input or converting
     */
    private static @NonNull LogicBlockActionVariableDefinition lbavcToLBAVDWithNestedInput(
            @NonNull LogicBlockBuilderMain lbbMain,
            @NonNull LogicBlockActionVariableContract component) throws ActionValidationException {
        try {
            // The nested input is registered first so that its instance name can be set on the
            // definition. Each call registers the nested input again.
            String registeredNestedInputName = registerNestedInput(lbbMain, component);
            return LogicBlockActionTypeBase.lbavcToLBAVD(component).setNestedInput(registeredNestedInputName);
        } catch (NwException e) {
            // The NwException is rewrapped with its own error code and arguments kept.
            throw new ActionValidationException(e, e.getErrorCode(), e.getOriginalArgs());
        }
    }

    /**
     * Registers nested input (if present) in an {@link LogicBlockActionVariableContract} as a
     * {@link LogicBlockActionVariableDefinition} and returns the nested input's instance name
     * @param lbbMain the {@code LogicBlockBuilderMain} class reference
     * @param component the component whose nested input should be added to {@code lbbMain}
     * @return the instance name of the registered nested input (if present), {@code null} if no input
     * @throws ActionValidationException if the nested input is invalid or can't be added to {@code lbbMain}
     */
    public static @Nullable String registerNestedInput(@NonNull LogicBlockBuilderMain lbbMain,
            @NonNull LogicBlockActionVariableContract component) throws ActionValidationException {
        LogicBlockActionVariableContract nestedInput = component.getNestedInput();
        // Only a non-empty nested input is registered. Otherwise null is returned and the
        // definition gets no nested input name.
        if (!ActionValidationHelpers.isEmpty(nestedInput)) {
            try {
                LogicBlockActionVariableDefinition nestedInputLBAVD = LogicBlockActionTypeBase.lbavcToLBAVD(nestedInput);
                // The nested input goes straight to addComponent and does not pass through
                // validateAndRegisterComponent.
                lbbMain.addComponent(nestedInputLBAVD);
                return nestedInputLBAVD.getInstanceName();
            } catch (NwException e) {
                // the error can come from the conversion or from addComponent
                throw new ActionValidationException(e, ActionValidationHelpers.ErrorCode.NESTED_INPUT_REGISTRATION_FAILURE);
            }
        }
        return null;
    }
}
