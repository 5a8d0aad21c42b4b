/*
 * Describes an action that fetches a table lookup named by a field of another DSN into a new DSN,
 * with nested actions for the found and not-found paths. The lookup's source DSN and field are
 * reported as a read dependency, and the two branch lists are exposed through calledActions.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>queries the table lookup provided by a field of another dsn.</p>
 */
@NwDataEnabled
public class QueryTableLookup extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions {
	@NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
	String docSourceName;
	@NwDataField(key = "logicSchema", altKey = "TableSchema")
	String table;
	@NwDataField(key = "SchemaLookupDocSourceName", description = "The DSN providing the table lookup to fetch.")
	String schemaLookupDocSourceName;
	@NwDataField(key = "SchemaLookupTableSchema", description = "The table of the DSN providing the table lookup to fetch.")
	String schemaLookupTableSchema;
	@NwDataField(key = "SchemaLookupField", description = "The name of the table lookup.")
	String schemaLookupField;
	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	List<NestedLogicAction> logicInstanceTrue;
	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	List<NestedLogicAction> logicInstanceFalse;

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	public String getDocSourceName() {
		return docSourceName;
	}

	public String getTable() {
		return table;
	}

	@Override
	public @NonNull List<NestedLogicAction> calledActions() {
		return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}

	/**
	 * isAnyEmpty is true when either value is null or "". For example, DSN "cust" with field
	 * "region" gives {cust=[region]}, while a missing field gives an empty map.
	 * schemaLookupTableSchema plays no part in the result.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return StringUtils.isAnyEmpty(schemaLookupDocSourceName, schemaLookupField)
				? Collections.emptyMap()
				: Map.of(schemaLookupDocSourceName, Set.of(schemaLookupField));
	}
}
