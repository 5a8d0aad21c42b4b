/*
 * Validates a Log Message action by registering its inputs, if it has any, with the builder and
 * then requiring a non-empty log statement. A missing statement raises
 * LogMessageValidationException, whose error codes report TRACE as their log severity.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LogMessage;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

public class LogMessageValidator implements ActionValidator{

    private LogMessageValidator(){
    }
    private static final LogMessageValidator INSTANCE = new LogMessageValidator();
    public static LogMessageValidator getInstance() {
        return INSTANCE;
    }
    @Override
    public void validate(@NonNull final LogicBlockBuilderMain lbbMain,
                         @NonNull final LBActionContractBase contractBase)
            throws ActionValidationException {
        final LogMessage contract = ActionValidator.safeContractCast(LogMessage.class, contractBase);
        // Null and empty input lists are both skipped, so a log action may have no inputs at all.
        if (contract.getInputs() != null && !contract.getInputs().isEmpty()) {
            ActionValidationHelpers.validateAndRegisterComponents(lbbMain, contract.getInputs());
        }
        // Runs after registration, so when a missing statement throws, the inputs have already
        // been registered with lbbMain.
        if(StringUtils.isEmpty(contract.getLogStatement())){
            throw new LogMessageValidationException(
                    LogMessageValidationException.ErrorCode.MISSING_LOG_MESSAGE);
        }

    }


}
