package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2.CreateInterpolatedMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2.MessageCreationActionBaseV2;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.logicblocks.LBMessageTypes;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.stream.NwStream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Validates a create-interpolated-message contract. The contract either reuses an existing message
 * (input message set) or builds a new one from a style and a merge text template.
 */
public class CreateInterpolatedMessageValidator implements ActionValidator {
    private static final CreateInterpolatedMessageValidator INSTANCE = new CreateInterpolatedMessageValidator();

    /**
     * Private constructor; use {@link #getInstance()}
     */
    private CreateInterpolatedMessageValidator() {}

    /**
     * Gets the one and only instance of this validator class
     *
     * @return the singleton instance of this validator class
     */
    static CreateInterpolatedMessageValidator getInstance() {
        return INSTANCE;
    }

    @Override
    public void validate(@NonNull final LogicBlockBuilderMain lbbMain,
                         @NonNull final LBActionContractBase contractBase) throws ActionValidationException {
        // Ensure that a valid contract was passed in
        final CreateInterpolatedMessage contract =
                ActionValidator.safeContractCast(CreateInterpolatedMessage.class, contractBase);

        // Validate the output message list
        if (StringUtils.isEmpty(contract.getOutputMessageList())) {
            // An empty list name and a list name not known to lbbMain are reported with different
            // error codes.
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_OUTPUT_MESSAGE_LIST);
        } else if (!lbbMain.containsMessageListName(contract.getOutputMessageList())) {
            throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.LIST_DOESNT_EXIST,
                    contract.getOutputMessageList());
        }

        // Validate the message creation action
        validateMessageCreationActionBaseV2(lbbMain, contract);

        // Validate the message severity if one is given
        if (contract.getMessageSeverity() != null) {
            // The severity is validated before it is registered, so an invalid severity is never
            // registered as a component.
            CreateMessageValidator.validateMessageSeverity(lbbMain, contract.getMessageSeverity());
            ActionValidationHelpers.validateAndRegisterComponent(lbbMain, contract.getMessageSeverity());
            // A new message without a severity must be a summary or progress message
        } else if (StringUtils.isEmpty(contract.getInputMessage())) {
            // getMessageStyle() is non-null here because, with no input message,
            // validateMessageCreationActionBaseV2 has already rejected a null style. Moving that
            // call below this block would risk a NullPointerException.
            LBMessageTypes messageType = LBMessageTypes.getEnum((String) contract.getMessageStyle().getValue());
            if (messageType != LBMessageTypes.SUMMARY && messageType != LBMessageTypes.PROGRESS) {
                throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_SEVERITY);
            }
        }
    }

    /**
     * Validates a contract that uses MessageCreationActionBaseV2
     *
     * @param lbbMain the main object
     * @param contract the contract to validate
     * @throws ActionValidationException if any validation fails
     */
    static void validateMessageCreationActionBaseV2(final LogicBlockBuilderMain lbbMain,
                                                    final MessageCreationActionBaseV2 contract) throws ActionValidationException {
        // A non-empty input message selects the reuse path. Otherwise the contract must describe a
        // new message.
        if (StringUtils.isNotEmpty(contract.getInputMessage())) {
            validateInputMessage(contract, lbbMain);
        } else {
            // Ensure the other inputs are present
            validateNewMessageConstruction(contract, lbbMain);
        }
    }

    /**
     * Validates a message creation contract when the contract contains an input DSN
     * @param contract the contract to validate
     * @param lbbMain the main object
     * @throws ActionValidationException if any validation fails
     */
    private static void validateInputMessage(MessageCreationActionBaseV2 contract, LogicBlockBuilderMain lbbMain) throws ActionValidationException {
        // Reusing a message allows no logic insert inputs, merge text template or DSN. Any one of
        // them present fails with MAPPING_FIELDS_INTO_EXISTING. The style is optional here.
        if (CollectionUtils.isEmpty(contract.getLogicInsertInputs()) &&
                StringUtils.isEmpty(contract.getMergeTextTemplate()) &&
                StringUtils.isEmpty(contract.getDocSourceName())) {
            // Ensure supported message style
            if (contract.getMessageStyle() != null) {
                CreateMessageValidator.validateMessageStyle(lbbMain, contract.getMessageStyle());
                if(MessageCreationActionBaseV2.isAsyncMessageType(contract)) {
                    throw new ActionValidationException(
                            LogicBlockMessageHandlingException.ErrorCode.UNSUPPORTED_MESSAGE_STYLE_FOR_EXISTING);
                }
            }
            // The input message name must exist as a DSN on lbbMain.
            if (!lbbMain.checkIfDsnExists(contract.getInputMessage())) {
                throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST,
                        contract.getInputMessage());
            }
        } else {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MAPPING_FIELDS_INTO_EXISTING,
                    contract.getInputMessage());
        }

    }

    /**
     * Validates a message create contract that needs to construct a new message
     * @param contract the contract to validate
     * @param lbbMain the main object
     * @throws ActionValidationException if any validation fails
     */
    private static void validateNewMessageConstruction(MessageCreationActionBaseV2 contract,
                                                       LogicBlockBuilderMain lbbMain) throws ActionValidationException {
        // Ensure a message style is passed in
        if (contract.getMessageStyle() == null) {
            // The style is null-checked first because the style validation and the registration
            // below both use it.
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_STYLE);
        }
        // Ensure a merge text input is passed in
        if (StringUtils.isEmpty(contract.getMergeTextTemplate())) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MERGE_TEXT_TEMPLATE);
        } else {
            // Ensure valid message style
            CreateMessageValidator.validateMessageStyle(lbbMain, contract.getMessageStyle());
        }
        // An interrupt action cannot use an async message style.
        if(LogicActionID.InterruptWithInterpolatedError.equals(contract.getLogicActionID())
                && MessageCreationActionBaseV2.isAsyncMessageType(contract)) {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.UNSUPPORTED_MESSAGE_STYLE_FOR_INTERRUPT);
        }
        ActionValidationHelpers.validateAndRegisterComponent(lbbMain, contract.getMessageStyle());
        // Each logic insert input needs a value type and a non-empty value or variable
        if (contract.getLogicInsertInputs() != null) {
            // Each input needs a value type and either a value or a variable. A String value of ""
            // fails even when a variable is set, while a non-String value such as 0 passes.
            for (LogicInsertInputs input : contract.getLogicInsertInputs()) {
                if (input.getValueType() == null ||
                        (input.getValue() == null && input.getVariable() == null) ||
                        (input.getValue() instanceof String && StringUtils.isEmpty((String) input.getValue())
                        )) {
                    throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_INPUT_TYPE_HINT);
                }
            }
        }
        // The shared input checks run before any input is registered as a component.
        ActionValidationHelpers.validateLogicInsertInputs(lbbMain, contract.getLogicActionID(),
                contract.getLogicInsertInputs());
        try {
            // Inputs of type DATA_ITEM_LABEL are not registered as components. An NwException
            // raised during registration is rethrown as an ActionValidationException carrying
            // COMPONENT_CREATION_FAILED_FOR_LOGIC_INSERT_INPUT.
            NwStream.of(contract.getLogicInsertInputs())
                    .filter(input -> input.getValueType() != ValueType.DATA_ITEM_LABEL).forEach(
                    input -> ActionValidationHelpers.validateAndRegisterComponent(
                            lbbMain, input.logicInsertInputToLBAVC()));
        } catch (final NwException ex) {
            throw new ActionValidationException(ex,
                    NwAppLBGenerationException.ErrorCode.COMPONENT_CREATION_FAILED_FOR_LOGIC_INSERT_INPUT);
        }
        // The DSN is optional for a new message and is validated only when given.
        if (StringUtils.isNotEmpty(contract.getDocSourceName())) {
            ActionValidationHelpers.validateDSN(lbbMain, contract.getDocSourceName());
        }
    }


}
