/*
 * Describes an action that searches calendars for busy slots between a start and an end DateTime.
 * It produces a DSN with the given table schema and branches on whether any slots were found. Its
 * variable inputs are split across five lists: calendars, time zone, start, end and search
 * direction. fieldsRead scans each list on its own, then merges the five maps. calledActions joins
 * the found and no-data nested lists.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class FindBusySlots extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions {
    @NwDataField(key = "DocSourceName",
            description = "The DSN created by this action")
    String docSourceName;

    @NwDataField(key = "logicSchema")
    String table;

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "calendarInputs")
    List<LogicBlockActionVariableContract> calendarInputs;

    /**
     * Plain String with no enum mapping, so any text is accepted here.
     */
    @NwDataField(key = "searchType")
    String searchType;

    /**
     * Primitive, so unlike the list fields it cannot be null. It starts as false.
     */
    @NwDataField(key = "includeSubscriptions")
    boolean includeSubscriptions = false;

    @NwDataField(key = "timeZone", description = "Should have at most one Text element")
    List<LogicBlockActionVariableContract> timeZones;

    @NwDataField(key = "startDateTime", description = "Should have one DateTime element")
    List<LogicBlockActionVariableContract> startDateTime;

    @NwDataField(key = "endDateTime", description = "Should have one DateTime element")
    List<LogicBlockActionVariableContract> endDateTime;

    @NwDataField(key = "searchBackwards", description = "Should have at most one TrueFalse element.")
    List<LogicBlockActionVariableContract> searchBackwards;

    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
    List<NestedLogicAction> logicInstanceTrue;

    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
    List<NestedLogicAction> logicInstanceFalse;

    public String getDocSourceName() {
        return docSourceName;
    }

    public String getTable() {
        return table;
    }

    /**
     * Both branch lists go through combineLists, giving callers a single list of nested actions
     * for either outcome.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Each of the five variable lists is scanned separately, and combineFieldUsageMaps merges the
     * results. A DSN referenced from several lists, for example both startDateTime and
     * endDateTime, ends up as one key because a Map holds each key once. The produced DSN and the
     * table are not counted as reads.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(calendarInputs),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(timeZones),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(startDateTime),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(endDateTime),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(searchBackwards)
        );
    }
}
