/*
 * Checks an AddAllMessages action before generation: the input and output message list names must
 * both be non-empty and known to the builder, and they must differ.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.buildercontracts.actioncontracts.AddAllMessages;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

public class AddAllMessagesValidator implements ActionValidator {
	private AddAllMessagesValidator() {}

	private static final AddAllMessagesValidator INSTANCE = new AddAllMessagesValidator();

	static AddAllMessagesValidator getInstance() {
		return INSTANCE;
	}

	@Override
	public void validate(@NonNull final LogicBlockBuilderMain lbbMain, @NonNull final LBActionContractBase contractBase) throws ActionValidationException {
		// Throws LBGenerationRuntimeException, not ActionValidationException, if handed a contract
		// of another type.
		final AddAllMessages contract = ActionValidator.safeContractCast(AddAllMessages.class, contractBase);

		// validate the input message list name
		if (StringUtils.isEmpty(contract.getInputMessageList())
				|| !lbbMain.containsMessageListName(contract.getInputMessageList())) {
			// A null or empty name fails before the builder lookup, and the error reports the name
			// as given, which may be null.
			throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_LIST_NAME, contract.getInputMessageList());
		}

		// validate the output message list name
		if (StringUtils.isEmpty(contract.getOutputMessageList())
				|| !lbbMain.containsMessageListName(contract.getOutputMessageList())) {
			throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.MISSING_MESSAGE_LIST_NAME, contract.getOutputMessageList());
		}

		// Reached only with two known names. For example, input and output both named msgs fail
		// here with INVALID_MESSAGE_LIST_COPY.
		if (StringUtils.equals(contract.getInputMessageList(), contract.getOutputMessageList())) {
			throw new ActionValidationException(LogicBlockMessageHandlingException.ErrorCode.INVALID_MESSAGE_LIST_COPY, contract.getOutputMessageList());
		}
	}
}
