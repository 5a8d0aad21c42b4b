/*
 * Validates a Loop Message List action in three checks, stopping at the first failure. The
 * document source name must be non-empty and not yet known to the builder. The input message list
 * must name a list the builder already holds. A logic schema must be present. The method only
 * reads builder state and registers nothing.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LoopMessageList;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Validates {@link LoopMessageList} actions.
 */
public class LoopMessageListValidator implements ActionValidator {

    private LoopMessageListValidator() {
    }

    /**
     * Created eagerly; the class has no instance state, so one instance serves every caller.
     */
    private static final LoopMessageListValidator INSTANCE = new LoopMessageListValidator();

    /**
     * Gets the singleton validator for Loop Message List actions.
     *
     * @return the validator for Loop Message List actions.
     */
    static LoopMessageListValidator getInstance() {
        return INSTANCE;
    }

    @Override
    public void validate(@NonNull final LogicBlockBuilderMain lbbMain, @NonNull final LBActionContractBase contractBase)
            throws ActionValidationException {
        final LoopMessageList contract = ActionValidator.safeContractCast(LoopMessageList.class, contractBase);
        // StringUtils.isEmpty treats null and "" alike, and both give EMPTY_DSN_NAME.
        if (StringUtils.isEmpty(contract.getDocSourceName())) {
            throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.EMPTY_DSN_NAME);
        } else if (lbbMain.checkIfDsnExists(contract.getDocSourceName())) {
            // The name must be new: if checkIfDsnExists reports it, DSN_ALREADY_EXISTS is thrown
            // with that name. This is the reverse of RethrowErrorValidator, which requires an
            // existing DSN.
            throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.DSN_ALREADY_EXISTS,
                    contract.getDocSourceName());
        }

        // Validation for the Loop Message List's source list that is about to be looped through.
        if (StringUtils.isEmpty(contract.getInputMessageList())) {
            // Null or empty is caught before the builder lookup, so containsMessageListName only
            // ever receives a non-empty name.
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_INPUT_MESSAGE_LIST);
        } else if (!lbbMain.containsMessageListName(contract.getInputMessageList())) {
            // An unknown list name is reported together with the name that was looked up.
            throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.LIST_DOESNT_EXIST,
                    contract.getInputMessageList());
        }

        // Only presence is checked; the schema's content is not inspected here.
        if (StringUtils.isEmpty(contract.getLogicSchema())) {
            throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_LOGIC_SCHEMA);
        }
    }
}
