/*
 * Describes a data-mapped action that reads the messages table into a DSN and carries nested
 * actions for the data-found and no-data paths. Like the other contracts, it hands itself to a
 * visitor through accept and reports its nested actions through calledActions.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>queries the messages table into a dsn</p>
 */
@NwDataEnabled
public class QueryMessages extends LBActionContractBase implements ContainsNestedActions {
	@NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
	String  docSourceName;
	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	List<NestedLogicAction> logicInstanceTrue;
	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	List<NestedLogicAction> logicInstanceFalse;
	@NwDataField(key = "logicSchema", description = "the table from which the errors are retrieved")
	String table;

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

	/**
	 * Both branch lists are merged through combineLists, so callers walking the action tree see
	 * nested actions from either path.
	 */
	@Override
	public @NonNull List<NestedLogicAction> calledActions() {
		return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}
}
