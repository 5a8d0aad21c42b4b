/*
 * The plain query action. It adds nothing to the shared query state, so its field, DSN,
 * nested-action and data-item reporting is that of the base class, and its only addition is
 * routing visitors to its own visit overload. QueryBuilder takes the action ID from the caller, so
 * one builder can serve several action IDs.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.query;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class Query extends AbstractQuery implements ContainsNestedActions, ReadsFieldsFromDSNs, UsesFullDSNs {

	public Query() {
		super();
	}

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	private <B extends QueryBuilder> Query(final B builder) {
		super(builder);
	}

	public static final class QueryBuilder extends AbstractQueryBuilder<QueryBuilder> {

		public QueryBuilder(final LogicActionID actionID, final String snippetKey) {
			super(actionID, snippetKey);
		}

		@Override
		protected @NonNull QueryBuilder me() {
			return this;
		}

		@Override
		public Query build() {
			return new Query(this);
		}
	}
}
