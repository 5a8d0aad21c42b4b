/*
 * Describes an action that queries a subtable into a new DSN, optionally reached through a field
 * of a parent DSN. The final fields are set once, either to null by the private no-argument
 * constructor or copied from a Builder. The Builder fixes the action ID, snippet key and DRIVER
 * type, collects values through chained setters, and build() creates the contract. The parent DSN
 * and field feed fieldsRead, and the two nested-action lists feed calledActions.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * queries a subtable, optionally reached through a field of a parent dsn.
 */
@NwDataEnabled
public class QuerySubtable extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions {
	@NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
	final String                docSourceName;
	@NwDataField(key = "DocSourceType", description = "We need to know the type here to differentiate between subtable subs and mains.")
	final String                type;
	@NwDataField(key = "parentDocSourceName")
	final String                parentDocSourceName;
	@NwDataField(key = "parentFieldName")
	final String parentFieldName;
	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	final List<NestedLogicAction> logicInstanceTrue;
	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	final List<NestedLogicAction> logicInstanceFalse;
	@NwDataField(key = "logicSchema", description = "the schema of the subtable to query")
	final String table;

	/**
	 * Assigns null to each final field, as Java requires for every constructor path; an instance
	 * made here holds no values of its own.
	 */
	private QuerySubtable() {
		docSourceName = null;
		type = null;
		parentDocSourceName = null;
		parentFieldName = null;
		logicInstanceTrue = null;
		logicInstanceFalse = null;
		table = null;
	}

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

	public String getParentDocSourceName() {
		return parentDocSourceName;
	}

	public String getParentFieldName() {
		return parentFieldName;
	}

	@Override
	public @NonNull List<NestedLogicAction> calledActions() {
		return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}

	/**
	 * A read is reported only when both parent names are non-empty. For example, parent "orders"
	 * with field "lines" gives {orders=[lines]}, and if either name is null or "" the result is an
	 * empty map. The check also keeps nulls away from Map.of and Set.of, which reject them.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return !StringUtils.isEmpty(parentDocSourceName) && !StringUtils.isEmpty(parentFieldName)
				? Map.of(parentDocSourceName, Set.of(parentFieldName))
				: Collections.emptyMap();
	}

	/**
	 * super(b) lets the base class take its shared state from the builder first. Each field is
	 * then assigned the builder's reference as is, so the lists are shared with the builder and
	 * not copied.
	 */
	private QuerySubtable(final Builder b) {
		super(b);

		docSourceName = b.docSourceName;
		type = b.type;
		parentDocSourceName = b.parentDocSourceName;
		parentFieldName = b.parentFieldName;
		logicInstanceTrue = b.logicInstanceTrue;
		logicInstanceFalse = b.logicInstanceFalse;
		table = b.table;
	}

	/**
	 * The constructor fixes the action identity, so callers only supply the per-instance values.
	 * Fields left unset stay null and pass straight into the built contract.
	 */
	public static final class Builder extends LBActionContractBaseBuilder<Builder> {
		String docSourceName;
		String type;
		String parentDocSourceName;
		String parentFieldName;
		List<NestedLogicAction> logicInstanceTrue;
		List<NestedLogicAction> logicInstanceFalse;
		String table;

		public Builder() {
			super(LogicActionID.QuerySubTable, "br:nonleafloopsubtable", LBActionContractBase.ActionType.DRIVER);
		}

		/**
		 * Returns this typed as Builder, so chained setters inherited from the base builder keep
		 * returning this subclass type.
		 */
		@Override
		protected @NonNull Builder me() {
			return this;
		}

		public Builder setDocSourceName(final String docSourceName) {
			this.docSourceName = docSourceName;
			return this;
		}

		public Builder setType(final String type) {
			this.type = type;
			return this;
		}

		public Builder setParentDocSourceName(final String parentDocSourceName) {
			this.parentDocSourceName = parentDocSourceName;
			return this;
		}

		public Builder setParentFieldName(final String parentFieldName) {
			this.parentFieldName = parentFieldName;
			return this;
		}

		public Builder setLogicInstanceTrue(final List<NestedLogicAction> logicInstanceTrue) {
			this.logicInstanceTrue = logicInstanceTrue;
			return this;
		}

		public Builder setLogicInstanceFalse(final List<NestedLogicAction> logicInstanceFalse) {
			this.logicInstanceFalse = logicInstanceFalse;
			return this;
		}

		public Builder setTable(final String table) {
			this.table = table;
			return this;
		}

		/**
		 * No checks are made here; a builder with nothing set produces a contract whose fields are
		 * all null.
		 */
		public QuerySubtable build() {
			return new QuerySubtable(this);
		}
	}
}
