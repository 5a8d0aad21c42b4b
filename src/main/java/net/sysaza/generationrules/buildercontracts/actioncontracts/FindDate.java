/*
 * Describes a date-search action as a data-mapped contract: each annotated field is filled from
 * the input property named by its key, most inputs are lists of variable contracts, and two lists
 * of nested actions hold the found and not-found paths. Visitors reach it through accept, callers
 * list its nested actions through calledActions, and fieldsRead merges the DSN field usage of the
 * variable lists into one map.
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
public class FindDate extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions  {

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
	 * Double dispatch: visit(this) picks the visitor overload for FindDate at compile time, so
	 * each action type gets its own handler, and T is whatever that visitor returns.
	 */
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}
	
	/**
	 * Defaults to false when no value is assigned.
	 */
	@NwDataField(key = "includeSubscriptions")
	boolean includeSubscriptions = false;
	
	@NwDataField(key = "timeZone", description = "Should have at most one Text element")
	List<LogicBlockActionVariableContract> timeZones;
	
	@NwDataField(key = "startDate", description = "Should have one Date element")
	List<LogicBlockActionVariableContract> startDateTime;
	
	@NwDataField(key = "endDate", description = "Should have one Date element")
	List<LogicBlockActionVariableContract> endDateTime;
	
	@NwDataField(key = "searchBackwards", description = "Should have at most one TrueFalse element.")
	List<LogicBlockActionVariableContract> searchBackwards;
	
	/**
	 * The mapping uses the key "excludedBusyDates", not the field name excludeBusyDates, so code
	 * that looks the value up by key must use the key string.
	 */
	@NwDataField(key = "excludedBusyDates", description = "Should have at most one TrueFalse element.")
	List<LogicBlockActionVariableContract> excludeBusyDates;
	
	@NwDataField(key = "excludedDays", description = "Should have at most one multiselect Text element.")
	List<LogicBlockActionVariableContract> excludedDays;
	
	@NwDataField(key = "excludedDateInputs", description = "A list of Dates to exclude.")
	List<LogicBlockActionVariableContract> excludedDateInputs;
	
	@NwDataField(key = "offsetDays", description = "Should have at most one Number element.")
	List<LogicBlockActionVariableContract> offsetDays;
	
	/**
	 * Plain strings rather than variable contracts, so fieldsRead does not scan this list.
	 */
	@NwDataField(key = "excludeCriteria")
	List<String> excludeCriteria;	

	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	List<NestedLogicAction> logicInstanceTrue;
	
	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	List<NestedLogicAction> logicInstanceFalse;
	
	/**
	 * Joins the true-path and false-path nested actions through combineLists, passing the true
	 * path first.
	 */
	@Override
	public @NonNull List<NestedLogicAction> calledActions()
	{
		return 	ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}

	/**
	 * Runs getFieldsUsedFromCollection on each of the nine variable-contract lists, calendarInputs
	 * through offsetDays, and merges the resulting maps with combineFieldUsageMaps; a new variable
	 * list field has to be added to this call or its field reads are not reported.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return LBInterfaceUtils.combineFieldUsageMaps(
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.calendarInputs),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.timeZones),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.startDateTime),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.endDateTime),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.searchBackwards),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.excludeBusyDates),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.excludedDays),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.excludedDateInputs),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.offsetDays) );
	} 
	
}
