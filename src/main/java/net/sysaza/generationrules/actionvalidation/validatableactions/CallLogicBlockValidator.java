package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallHDLogicBlock;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallLogicBlock;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallSingleLogicBlock;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.parboiled.common.StringUtils;

/**
 * Validator for calling a logic block
 */
public class CallLogicBlockValidator implements ActionValidator {
    /**
     * Private constructor; use {@link #getInstance()}
     */
    private CallLogicBlockValidator() {}

    /** The singleton instance for this validator class */
    private static final CallLogicBlockValidator INSTANCE = new CallLogicBlockValidator();

    /**
     * Gets the one and only instance of this validator class
     *
     * @return the singleton instance of this validator class
     */
    static CallLogicBlockValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Checks run in a fixed order and stop at the first failure. That order decides which error
     * code a contract with several problems reports.
     */
    @Override
    public void validate(@NonNull final LogicBlockBuilderMain lbbMain,
                         @NonNull final LBActionContractBase contractBase) throws ActionValidationException {
        // Verify that the correct contract was passed
        final CallLogicBlock contract = ActionValidator.safeContractCast(CallLogicBlock.class, contractBase);

        // Ensure necessary input data is present
        if (StringUtils.isEmpty(contract.getDocSourceName())) {
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_DSN);
        } else if (StringUtils.isEmpty(contract.getLogicBlockTable())) {
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_SCHEMA);
        }

        // Validate any potential CDA mappings
        ActionValidationHelpers.validateCDAMappings(lbbMain, contract.getCdaMappings());

        // If we are not adopting all messages, we need to make sure that we have an error list
        if (!contract.getAdoptAllMessages() && StringUtils.isEmpty(contract.getErrorList())) {
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_ERROR_LIST);
        }
        //Dynamic version
        if (contract.getLogicActionID().equals(LogicActionID.CallLogicBlockDynamicV2)) {
            // The dynamic version takes the block name from a mapped component that must be TEXT.
            // The static name is not checked here. Both versions report a missing name as
            // MISSING_LB_NAME_MAP.
            if (contract.getLogicBlockNameDynamic() == null) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_LB_NAME_MAP);
            } else if (contract.getLogicBlockNameDynamic().getDataType() != LBContractDataTypes.TEXT) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.INVALID_DATATYPE_LB_NAME);
            }

            // The component is registered only after its data type passes, so a rejected name
            // component is never registered.
            ActionValidationHelpers.validateAndRegisterComponent(lbbMain, contract.getLogicBlockNameDynamic());
        } else {
            // Non-Dynamic version
            if (StringUtils.isEmpty(contract.getLogicBlockName())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_LB_NAME_MAP);
            }
        }

        // Only these two subtypes get extra checks. Any other CallLogicBlock gets only the common
        // checks above.
        if (contract instanceof CallHDLogicBlock) {
            // Perform an HD contract verification
            CallLogicBlockValidator.validateCallHDLB(lbbMain, ((CallHDLogicBlock) contract));
        } else if (contract instanceof CallSingleLogicBlock) {
            // Perform a single DSN contract verification
            CallLogicBlockValidator.validateCallSingleLB(lbbMain, (CallSingleLogicBlock) contract);
        }
    }

    /**
     * Validate the properties passed in for an HD logic block
     *
     * @param logicBlockBuilderMain the main object
     * @param contract              the attribute to validate
     * @throws NwAppLBADCallLBException if any validation fails
     */
    private static void validateCallHDLB(final LogicBlockBuilderMain logicBlockBuilderMain,
                                         @NonNull final CallHDLogicBlock contract) throws ActionValidationException {

        // When an HD structure name is given, the header and detail DSNs and the detail table are
        // not required. The header table is required in both cases.
        if (StringUtils.isEmpty(contract.getHdStructureName())) {
            if (StringUtils.isEmpty(contract.getHeaderSourceDocSourceName())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_HEADER_DSN);
            }
            // Emptiness is tested before existence, so checkIfDsnExists is only called with a
            // non-empty name.
            if (!logicBlockBuilderMain.checkIfDsnExists(contract.getHeaderSourceDocSourceName())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.INVALID_HEADER_DSN,
                        contract.getHeaderSourceDocSourceName());
            }
            if (StringUtils.isEmpty(contract.getDetailSourceDocSourceName())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_DETAIL_DSN);
            }
            if (!logicBlockBuilderMain.checkIfDsnExists(contract.getDetailSourceDocSourceName())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.INVALID_DETAIL_DSN,
                        contract.getDetailSourceDocSourceName());
            }
            if (StringUtils.isEmpty(contract.getDetailTable())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_HD_DETAIL_TABLE_SCHEMA);
            }
        }
        if (StringUtils.isEmpty(contract.getHeaderTable())) {
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_HD_HEADER_TABLE_SCHEMA);
        }
    }

    /**
     * Validate the properties passed in for a single logic block
     *
     * @param logicBlockBuilderMain the main object
     * @param contract              the attribute to validate
     * @throws NwAppLBADCallLBException if any validation fails
     */
    private static void validateCallSingleLB(final LogicBlockBuilderMain logicBlockBuilderMain,
                                             @NonNull final CallSingleLogicBlock contract) throws ActionValidationException {

        // The source DSN is optional and is checked for existence only when one is given.
        if (StringUtils.isNotEmpty(contract.getSourceDocSourceName())) {
            if (!logicBlockBuilderMain.checkIfDsnExists(contract.getSourceDocSourceName())) {
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.INVALID_SOURCE_DOC_SOURCE_NAME,
                        contract.getSourceDocSourceName());
            }
        }
        // Logic insert inputs are checked whether or not a source DSN was supplied.
        ActionValidationHelpers.validateLogicInsertInputs(logicBlockBuilderMain, contract.getLogicActionID(),
                contract.getLogicInsertInputs());
    }

}
