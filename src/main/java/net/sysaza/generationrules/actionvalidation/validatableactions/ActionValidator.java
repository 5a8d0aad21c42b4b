package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.LBGenerationRuntimeException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.sys.NwSysDataUtilsException;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A functional interface, so the visitor can return lambdas and method references as validators.
 */
@FunctionalInterface
public interface ActionValidator {
	/**
	 * Do the actual validation. Must throw a {@link ActionValidationException} if the action contract is invalid.
	 *
	 * @param lbbMain  the {@link LogicBlockBuilderMain} instance
	 * @param contract the contract to validate
	 * @throws ActionValidationException if the action contract is invalid
	 */
	void validate(@NonNull LogicBlockBuilderMain lbbMain, @NonNull LBActionContractBase contract) throws ActionValidationException;

	/**
	 * Static method to <i>generically</i> validate the given action contract.<br><br>
	 * When validation succeeds, the given action contract was valid, if it failed, it was not.
	 *
	 * @param lbbMain    the {@link LogicBlockBuilderMain} instance
	 * @param actionJSON the action contract JSON
	 * @throws ActionValidationException     if the action contract is invalid
	 * @throws NwSysDataUtilsException       if the contract cannot be converted to object
	 */
	static void validate(@NonNull LogicBlockBuilderMain lbbMain, @NonNull Document actionJSON) throws ActionValidationException, NwSysDataUtilsException {
		// Throws NwSysDataUtilsException when the document cannot be converted to a contract
		// object, so validation never starts.
		final LBActionContractBase contract = NwDataUtils.documentToObject(LBActionContractBase.class, actionJSON);
		// accept() chooses the validator from the contract's runtime type, and the same contract
		// is then handed to it. As a result, its safeContractCast sees the class it expects.
		contract.accept(ActionValidationVisitor.getInstance()).validate(lbbMain, contract);
	}

	/**
	 * Cast an {@link LBActionContractBase} to an {@link LBActionContractBase} sub-class.<br><br>
	 * This method throws {@link LBGenerationRuntimeException} if the cast cannot be safely done. This is an internal error
	 * of the LBGeneration. The validator must be tested properly so that this would not happen in production.
	 *
	 * @param clazz    the class object of the expected form of the contract
	 * @param contract the action contract
	 * @return the action contract in the sub-class form
	 */
	static <T extends LBActionContractBase> @NonNull T safeContractCast(@NonNull final Class<T> clazz, @NonNull final LBActionContractBase contract) {
		// isAssignableFrom accepts clazz itself and any subclass of it. For example, a subclass of
		// AddAllMessages passes a cast to AddAllMessages.
		if (clazz.isAssignableFrom(contract.getClass())) {
			return clazz.cast(contract);
		}

		// A mismatch means a contract was routed to the wrong validator. This throws a runtime
		// LBGenerationRuntimeException rather than ActionValidationException, so it is not
		// reported as an invalid user contract.
		throw new LBGenerationRuntimeException(LBGenerationRuntimeException.ErrorCode.INCOMPATIBLE_ACTION_CONTRACT_VALIDATION,
				contract.getClass().getSimpleName(), clazz.getSimpleName());
	}
}
