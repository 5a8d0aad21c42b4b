package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.RethrowError;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Handles {@link RethrowError}'s contract.
 */
public final class RethrowErrorValidator {

    /**
     * No public constructor exists in order to prevent instantiation.
     */
    private RethrowErrorValidator() {
    }

    /**
     * Validates the {@code RethrowError}'s contract.
     *
     * @param lbbMain         main instance of LogicBlockBuilder.
     * @param contractBase The logic block action's contract.
     * @throws ActionValidationException if any logic block action related validation error occurs.
     */
    public static void validate(@NonNull final LogicBlockBuilderMain lbbMain,
                                @NonNull final LBActionContractBase contractBase) throws ActionValidationException {
        // Unlike the other validators, this one is called statically and does not implement
        // ActionValidator.
        final RethrowError contract = ActionValidator.safeContractCast(RethrowError.class, contractBase);
        final String msgDocSourceName = contract.getDocSourceName();
        // A doc source name is optional. A null or empty name passes, and a non-empty one must
        // already be registered.
        if (StringUtils.isNotEmpty(msgDocSourceName)
                && !lbbMain.checkIfDsnExists(msgDocSourceName)) {
            throw new ActionValidationException(NwAppLBGenerationException.ErrorCode.DSN_DOESNT_EXIST,
                    msgDocSourceName);
        }
    }
}
