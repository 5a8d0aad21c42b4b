/*
 * Rejects an Interrupt with Error action that names an input message, then runs the shared checks
 * in CreateMessageValidator.validateMessageCreationActionBase. Unlike the singleton validators
 * beside it, each instance carries the contract it validates.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage.InterruptWithError;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Validates logic {@link InterruptWithError} details.
 */
public final class InterruptWithErrorValidator implements ActionValidator {

    /**
     * Set once at construction; validate reads this contract, not its contractBase argument.
     */
    private final InterruptWithError contract;

    /**
     * Creates a validator for the given logic block action contract.
     *
     * @param contract The corresponding details of the logic block action.
     */
    InterruptWithErrorValidator(final InterruptWithError contract) {
        this.contract = contract;
    }

    @Override
    public void validate(@NonNull LogicBlockBuilderMain lbbMain, @NonNull final LBActionContractBase contractBase)
            throws ActionValidationException {
        // Because a non-empty input message fails here, validateMessageCreationActionBase always
        // takes its new-message branch, which requires a message style and a constant text data
        // item. Null and empty both pass.
        if (StringUtils.isNotEmpty(contract.getInputMessage())) {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.INTERRUPT_WITH_ERROR_INPUT_MESSAGE);
        }
        CreateMessageValidator.validateMessageCreationActionBase(lbbMain, contract);
    }

}
