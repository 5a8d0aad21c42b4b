/*
 * Single shared validator for the interpolated interrupt action: it casts the contract, refuses
 * any input message, then hands the remaining checks to
 * CreateInterpolatedMessageValidator.validateMessageCreationActionBaseV2.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2.InterruptWithInterpolatedError;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

public class InterruptWithInterpolatedErrorValidator implements ActionValidator{
    private InterruptWithInterpolatedErrorValidator(){

    }

    /**
     * Created eagerly; the class has no instance state, so one instance serves every caller.
     */
    private final static InterruptWithInterpolatedErrorValidator INSTANCE = new InterruptWithInterpolatedErrorValidator();

    static InterruptWithInterpolatedErrorValidator getInstance(){
        return INSTANCE;
    }

    @Override
    public void validate(@NonNull LogicBlockBuilderMain lbbMain, @NonNull LBActionContractBase contractBase) throws ActionValidationException {
        final InterruptWithInterpolatedError contract = ActionValidator.safeContractCast(InterruptWithInterpolatedError.class, contractBase);
        // A non-empty input message fails with INTERRUPT_WITH_ERROR_INPUT_MESSAGE before any V2
        // check runs, the same rule InterruptWithErrorValidator applies; null or empty continues.
        if (StringUtils.isNotEmpty(contract.getInputMessage())) {
            throw new ActionValidationException(
                    LogicBlockMessageHandlingException.ErrorCode.INTERRUPT_WITH_ERROR_INPUT_MESSAGE);
        }
        CreateInterpolatedMessageValidator.validateMessageCreationActionBaseV2(lbbMain, contract);
    }
}
