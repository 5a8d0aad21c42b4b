/*
 * Describes an action that inserts rows into a context table, mapped from data through the
 * annotated keys; it accepts visitors and reports DSN field reads from its insert inputs alone.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class InsertToContextTable extends LBActionContractBase implements ReadsFieldsFromDSNs {

	@NwDataField(key = "DocSourceName", description = "The doc source name created by this action")
	String docSourceName;

	@NwDataField(key = "logicSchema")
	String table;

	// Reuses the same input contract as Insert
	@NwDataField(key = "logicInsertInputs")
	List<LogicInsertInputs> insertInputs;
	
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}
	
	
	/**
	 * Field usage comes only from insertInputs; docSourceName and table add nothing to the map.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.insertInputs);				
	}

}
