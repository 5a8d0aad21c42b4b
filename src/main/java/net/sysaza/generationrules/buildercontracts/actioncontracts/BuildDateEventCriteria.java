/*
 * Describes an action that builds an event criteria list from four lists of input variables, and
 * reports the union of the fields those lists read as its own field reads.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Builds a list of event criteria.
 */
@NwDataEnabled
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class BuildDateEventCriteria extends LBActionContractBase implements ReadsFieldsFromDSNs {

    /**
     * The name of the event criteria; unlike other BuildXXX actions this name is an input for this action.
     */
    @NwDataField(key = "eventCriteriaName")
    String eventCriteriaName;

    // Each of the four lists is used only by fieldsRead, which passes each list to the shared
    // helper in turn.
    @NwDataField(key = "nameMatches")
    List<LogicBlockActionVariableContract> nameMatches;

    @NwDataField(key = "descriptionMatches")
    List<LogicBlockActionVariableContract> descriptionMatches;

    @NwDataField(key = "propertyMatchValues")
    List<LogicBlockActionVariableContract> propertyMatchValues;

    @NwDataField(key = "propertyMatchKeys")
    List<LogicBlockActionVariableContract> propertyMatchKeys;

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // The four per-list maps are merged into one; eventCriteriaName is not counted as a field
        // read, even though it is an input.
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(nameMatches),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(descriptionMatches),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(propertyMatchValues),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(propertyMatchKeys));
    }
}
