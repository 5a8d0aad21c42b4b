package net.sysaza.generationrules.actionvalidation.validatableactions;

import java.util.Objects;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage.CreateMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage.MessageCreationActionBase;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.logicblocks.LBMessageSeverity;
import net.sysaza.logicblocks.LBMessageTypes;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Validates {@link CreateMessage} actions.
 */
public final class CreateMessageValidator implements ActionValidator {

    /**
     * No public constructor exists in order to prevent instantiation.
     */
    private CreateMessageValidator() {
    }

    /**
     * The validator's instance.
     */
    private static final CreateMessageValidator INSTANCE = new CreateMessageValidator();

    /**
     * Gets the validator for Create Message actions.
     *
     * @return the validator for Create Message actions.
     */
    static CreateMessageValidator getInstance() {
        return INSTANCE;
    }

    @Override
    public void validate(@NonNull final LogicBlockBuilderMain lbbMain, @NonNull final LBActionContractBase contractBase)
            throws ActionValidationException {
        final CreateMessage contract = ActionValidator.safeContractCast(CreateMessage.class, contractBase);
        // The output list is checked first, so a missing or unknown list is reported before any
        // problem with the message itself.
        if (StringUtils.isEmpty(contract.getOutputMessageList())) {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.MISSING_OUTPUT_MESSAGE_LIST);
        } else if (!lbbMain.containsMessageListName(contract.getOutputMessageList())) {
            throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.LIST_DOESNT_EXIST,
                    contract.getOutputMessageList());
        }
        // This must run before the severity check below. When there is no input message, it has
        // already required a message style whose value is a String naming a known LBMessageTypes,
        // and the cast and lookup below depend on that.
        validateMessageCreationActionBase(lbbMain, contract);
        // A severity that is present is always validated, even when the style is Summary or
        // Progress.
        if (contract.getMessageSeverity() != null) {
            validateMessageSeverity(lbbMain, contract.getMessageSeverity());
        } else if (StringUtils.isEmpty(contract.getInputMessage())) {
            // The style cannot be null here: without an input message,
            // validateNewMessageConstruction throws MISSING_MESSAGE_STYLE first.
            final LBMessageTypes messageType =
                    LBMessageTypes.getEnum((String) contract.getMessageStyle().getValue());
            if (messageType != LBMessageTypes.SUMMARY && messageType != LBMessageTypes.PROGRESS) {
                // Create Message Error logic block action requires message severity, input message to redefine it or
                // the message style of Summary or Progress that do not accept message severity.
                throw new ActionValidationException(
                        LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_SEVERITY);
            }
        }
    }

    /**
     * A convenience method that performs validations of logic block actions that derive from
     * {@link MessageCreationActionBase}.
     *
     * @param lbbMain  Main instance of LogicBlockBuilder.
     * @param contract The set of logic block details to validate.
     * @throws ActionValidationException if any logic block action related validation error occurs.
     */
    static void validateMessageCreationActionBase(@NonNull final LogicBlockBuilderMain lbbMain,
                                                  @NonNull final MessageCreationActionBase contract)
            throws ActionValidationException {
        // Exactly one path runs. A non-empty input message means an existing message is reused;
        // otherwise a new one is built from the data item.
        if (StringUtils.isNotEmpty(contract.getInputMessage())) {
            validateInputMessage(contract, lbbMain);
        } else {
            validateNewMessageConstruction(contract, lbbMain);
        }
    }

    /**
     * Validates the logic block action details when an existing input message is used.
     *
     * @param contract The set of action details to validate.
     * @param lbbMain  Main instance of LogicBlockBuilder.
     * @throws ActionValidationException if any logic block action related validation error occurs.
     */
    private static void validateInputMessage(@NonNull final MessageCreationActionBase contract,
                                             @NonNull final LogicBlockBuilderMain lbbMain)
            throws ActionValidationException {
        // An existing message takes no field mappings. Any logic instance input, data item or doc
        // source name, alone or together, leads to MAPPING_FIELDS_INTO_EXISTING.
        if (CollectionUtils.isEmpty(contract.getLogicInstanceInputs()) && contract.getDataItem() == null
                && StringUtils.isEmpty(contract.getDocSourceName())) {
            // A style is optional when reusing a message, but one that is given must pass the same
            // checks as for a new message.
            if (contract.getMessageStyle() != null) {
                validateMessageStyle(lbbMain, contract.getMessageStyle());
                // This runs after validateMessageStyle, so the async test only sees a known style.
                if (MessageCreationActionBase.isAsyncMessageType(contract)) {
                    throw new ActionValidationException(
                            LogicBlockMessageHandlingException.ErrorCode.UNSUPPORTED_MESSAGE_STYLE_FOR_EXISTING);
                }
            }
            // The input message must name a doc source that is already registered.
            if (!lbbMain.checkIfDsnExists(contract.getInputMessage())) {
                throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST,
                        contract.getInputMessage());
            }
        } else {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.MAPPING_FIELDS_INTO_EXISTING,
                    contract.getInputMessage());
        }
    }

    /**
     * Validates the logic block action details for construction of a new message.
     *
     * @param contract The set of action details to validate.
     * @param lbbMain  Main instance of LogicBlockBuilder.
     * @throws ActionValidationException if any logic block action related validation error occurs.
     */
    private static void validateNewMessageConstruction(@NonNull final MessageCreationActionBase contract,
                                                       @NonNull final LogicBlockBuilderMain lbbMain)
            throws ActionValidationException {
        // Both null checks come before any dereference below, so a missing style or data item
        // gives its own error code.
        if (contract.getMessageStyle() == null) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_STYLE);
        }
        if (contract.getDataItem() == null) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_DATA_ITEM);
        }
        // The style is validated before the interrupt check, so isAsyncMessageType only sees a
        // known style.
        validateMessageStyle(lbbMain, contract.getMessageStyle());
        if (LogicActionID.InterruptWithError.equals(contract.getLogicActionID())
                && MessageCreationActionBase.isAsyncMessageType(contract)) {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.UNSUPPORTED_MESSAGE_STYLE_FOR_INTERRUPT);
        }
        // The data item must be a non-empty Text constant. Its type and value kind are checked
        // before its value is read.
        if (contract.getDataItem().getDataType() != LBContractDataTypes.TEXT) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.NON_TEXT_DATA_ITEM);
        }
        if (contract.getDataItem().getValueType() != ValueType.CONSTANT) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.NON_CONSTANT_DATA_ITEM);
        }
        if (StringUtils.isEmpty((String) contract.getDataItem().getValue())) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_DATA_ITEM);
        } else {
            // The data item is registered only after every check on it has passed.
            ActionValidationHelpers.validateAndRegisterComponent(lbbMain, contract.getDataItem());
        }
        // A doc source name is optional for a new message and is validated only when non-empty.
        if (StringUtils.isNotEmpty(contract.getDocSourceName())) {
            ActionValidationHelpers.validateDSN(lbbMain, contract.getDocSourceName());
        }
        // Logic instance inputs are validated and registered last, after the style and data item
        // have been accepted.
        ActionValidationHelpers.validateAndRegisterComponents(lbbMain, contract.getLogicInstanceInputs());
    }

    /**
     * Validates the details of a message style.
     *
     * @param lbbMain      Main instance of LogicBlockBuilder.
     * @param messageStyle The message style's details.
     * @throws ActionValidationException if any constant-message style related validation error occurs.
     */
    public static void validateMessageStyle(@NonNull final LogicBlockBuilderMain lbbMain,
                                            @NonNull final LogicBlockActionVariableContract messageStyle)
            throws ActionValidationException {
        if (messageStyle.getDataType() != LBContractDataTypes.TEXT) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.NON_TEXT_MESSAGE_STYLE);
        }
        if (messageStyle.getValueType() != ValueType.CONSTANT) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.NON_CONSTANT_MESSAGE_STYLE);
        }
        final Object messageStyleValue = messageStyle.getValue();
        // Only a String that LBMessageTypes recognises is accepted. A null or non-String value
        // goes to the error branch.
        if (messageStyleValue instanceof String && LBMessageTypes.getEnum(((String) messageStyleValue)) != null) {
            ActionValidationHelpers.validateAndRegisterComponent(lbbMain, messageStyle);
        } else {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.UNSUPPORTED_MESSAGE_STYLE,
                    Objects.toString(messageStyleValue));
        }
    }

    /**
     * Validates the details of a message severity.
     *
     * @param lbbMain         Main instance of LogicBlockBuilder.
     * @param messageSeverity The message severity's details.
     * @throws ActionValidationException if any constant-message severity related validation error occurs.
     */
    public static void validateMessageSeverity(@NonNull final LogicBlockBuilderMain lbbMain,
                                               @NonNull final LogicBlockActionVariableContract messageSeverity)
            throws ActionValidationException {
        if (messageSeverity.getDataType() != LBContractDataTypes.TEXT) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.NON_TEXT_MESSAGE_SEVERITY);
        }
        if (messageSeverity.getValueType() != ValueType.CONSTANT) {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.NON_CONSTANT_MESSAGE_SEVERITY);
        }
        final Object messageSeverityValue = messageSeverity.getValue();
        // Unlike the message style, a null severity value is accepted and registered. A non-null
        // value must be a String that LBMessageSeverity recognises.
        if (messageSeverityValue == null
                || (messageSeverityValue instanceof String
                && LBMessageSeverity.getEnum((String) messageSeverityValue) != null)) {
            ActionValidationHelpers.validateAndRegisterComponent(lbbMain, messageSeverity);
        } else {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.UNSUPPORTED_MESSAGE_SEVERITY,
                    Objects.toString(messageSeverityValue));
        }
    }
}
