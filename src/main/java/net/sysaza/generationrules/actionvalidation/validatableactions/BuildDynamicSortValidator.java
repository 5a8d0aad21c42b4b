/*
 * Checks a dynamic sort contract and records each newly declared sort name in the main object's
 * dynamic sort collection, which is state shared by all validations run against that object. The
 * type and name are checked first, and then the rules for the chosen type apply. Calls must come
 * in order, because a NEW contract registers its name and only a later EXISTING contract can then
 * find it. For example, NEW "a" followed by EXISTING "a" passes, but EXISTING "b" with no earlier
 * NEW "b" fails.
 */
package net.sysaza.generationrules.actionvalidation.validatableactions;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionBuildDynamicSortException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.BuildDynamicSort;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Validates a "building dynamic sort" action contract
 */
public class BuildDynamicSortValidator implements ActionValidator {

    /**
     * Private constructor; use {@link #getInstance()}
     */
    private BuildDynamicSortValidator() {
    }

    /** The singleton instance for this validator class */
    private static final BuildDynamicSortValidator INSTANCE = new BuildDynamicSortValidator();

    /**
     * Gets the one and only instance of this validator class
     *
     * @return the singleton instance of this validator class
     */
    static BuildDynamicSortValidator getInstance() {
        return INSTANCE;
    }

    @Override
    public void validate(@NonNull final LogicBlockBuilderMain lbbMain,
                         @NonNull final LBActionContractBase contractBase) throws ActionValidationException {
        final BuildDynamicSort contract = ActionValidator.safeContractCast(BuildDynamicSort.class, contractBase);
        // A missing type is reported before a missing name, so a contract lacking both gets
        // MISSING_TYPE. This null check also keeps the switch below from running on a null value.
        if (contract.getDynamicSortType() == null) {
            throw new NwAppLBActionBuildDynamicSortException(
                    NwAppLBActionBuildDynamicSortException.ErrorCode.MISSING_TYPE);
        } else if (StringUtils.isEmpty(contract.getDynamicSortName())) {
            throw new NwAppLBActionBuildDynamicSortException(
                    NwAppLBActionBuildDynamicSortException.ErrorCode.MISSING_NAME);
        }

        switch (contract.getDynamicSortType()) {
            case NEW:
                // Only a new sort needs a table; an existing sort only refers to a sort set up
                // earlier by name.
                if (StringUtils.isEmpty(contract.getTable())) {
                    throw new NwAppLBActionBuildDynamicSortException(
                            NwAppLBActionBuildDynamicSortException.ErrorCode.MISSING_TABLE);
                }
                //ensures a new dynamic sort is not getting initialized with the same name as an already set up dynamic sort
                if (lbbMain.getDynamicSorts().contains(contract.getDynamicSortName())) {
                    throw new NwAppLBActionBuildDynamicSortException(
                            NwAppLBActionBuildDynamicSortException.ErrorCode.DUPLICATE_NAME,
                            contract.getDynamicSortName());
                }
                // The name is added only after every check has passed, so a rejected NEW contract
                // leaves the collection unchanged.
                lbbMain.getDynamicSorts().add(contract.getDynamicSortName());
                break;
            case EXISTING:
                if (!lbbMain.getDynamicSorts().contains(contract.getDynamicSortName())) {
                    throw new NwAppLBActionBuildDynamicSortException(
                            NwAppLBActionBuildDynamicSortException.ErrorCode.MISSING_SORT,
                            contract.getDynamicSortName());
                }
                break;
            // Any other sort type passes with no further checks.
            default:
                break;
        }
    }
}
