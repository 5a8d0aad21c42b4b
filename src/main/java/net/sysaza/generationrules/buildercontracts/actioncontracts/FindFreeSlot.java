/*
 * Describes a free-slot search action in the same data-mapped form as the date search: annotated
 * fields take their values from input keys, variable-contract lists carry the time zone, range,
 * duration and flags, and two nested-action lists form the found and not-found paths. accept
 * dispatches to the visitor, calledActions merges the two paths, and fieldsRead merges the DSN
 * field usage of the eight variable lists.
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
public class FindFreeSlot extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions  {

	@NwDataField(key = "DocSourceName", description = "The name of the DSN created by this action")
	String docSourceName;

	/**
	 * The data key is "logicSchema", while Java code reads the value as table through getTable.
	 */
	@NwDataField(key = "logicSchema")
	String table;

	@NwDataField(key = "calendarInputs")
	List<LogicBlockActionVariableContract> calendarInputs;
	
	public String getDocSourceName() {
		return docSourceName;
	}

	public String getTable() {
		return table;
	}
	
	/**
	 * visit(this) resolves to the visitor overload for FindFreeSlot, so the visitor's handler for
	 * this type runs.
	 */
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}
	
	/**
	 * Unlike the date search, this mapping is flagged treatEmptyStringAsNull; the field starts
	 * false if nothing is assigned.
	 */
	@NwDataField(key = "includeSubscriptions", treatEmptyStringAsNull = true)
	boolean includeSubscriptions = false;
	
	@NwDataField(key = "timeZone", description = "Should have at most one Text element")
	List<LogicBlockActionVariableContract> timeZones;
	
	/**
	 * Keys here are "startDateTime" and "endDateTime" and expect DateTime elements, where the date
	 * search uses "startDate" and "endDate" with Date elements.
	 */
	@NwDataField(key = "startDateTime", description = "Should have one DateTime element")
	List<LogicBlockActionVariableContract> startDateTime;
	
	@NwDataField(key = "endDateTime", description = "Should have one DateTime element")
	List<LogicBlockActionVariableContract> endDateTime;

	@NwDataField(key = "intendedDuration", description = "Should have one Time Duration element")
	List<LogicBlockActionVariableContract> intendedDuration;
	
	@NwDataField(key = "reserve", description = "Should have at most one TrueFalse element")
	List<LogicBlockActionVariableContract> reserve;
	
	@NwDataField(key = "durationIsMin", description = "Should have at most one TrueFalse element")
	List<LogicBlockActionVariableContract> durationIsMin;

	@NwDataField(key = "searchBackwards", description = "should have at most one TrueFalse element")
	List<LogicBlockActionVariableContract> searchBackwards;
	
	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	List<NestedLogicAction> logicInstanceTrue;
	
	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	List<NestedLogicAction> logicInstanceFalse;
	
	
	
	/**
	 * Joins the true-path and false-path nested actions through combineLists, true path first.
	 */
	@Override
	public @NonNull List<NestedLogicAction> calledActions()
	{
		return 	ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}

	/**
	 * Merges the field usage of the eight variable-contract lists with combineFieldUsageMaps;
	 * includeSubscriptions, table and docSourceName add nothing to the map, and a new variable
	 * list must be added here for its reads to be reported.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return LBInterfaceUtils.combineFieldUsageMaps(
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.calendarInputs),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.timeZones), 
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.startDateTime),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.endDateTime),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.intendedDuration),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.reserve),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.durationIsMin),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.searchBackwards) );
	} 
}
