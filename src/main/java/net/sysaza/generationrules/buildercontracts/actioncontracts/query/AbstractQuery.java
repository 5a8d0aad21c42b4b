/*
 * Shared state and DSN bookkeeping for query-style actions: the DSN the query produces, its table,
 * its filter expressions, its sort and limit criteria, and the nested actions for the found and
 * not-found paths. Instances come from the no-argument constructor, which sets null names and
 * empty lists, or from a subclass builder that copies the name, table and expressions. The four
 * reporting methods derive their answers from these fields, and subclasses extend fieldsRead and
 * dataItemsMentioned by calling the super version first.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.query;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.FetchDispositions;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.LogicQuery;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.RegularSort;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Base class for the variously-purposed queries available in LBM.
 */
public abstract class AbstractQuery extends LBActionContractBase implements
		ContainsNestedActions, ReadsFieldsFromDSNs, UsesFullDSNs, MentionsDataItems {

	@NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
	final String docSourceName;

	@NwDataField(key = "logicSchema", altKey = "TableSchema")
	final String table;

	@NwDataField(key = "Dispositions")
	final FetchDispositions fetchDispositions;

	@NwDataField(key = "logicExpression")
	final List<LogicExpressionContract> logicExpressions;

	@NwDataField(key = "complexExpression")
	final String complexExpression;

	@NwDataField(key = "logicQuery", description = "Any sort or limit criteria.")
	final List<LogicQuery> sortAndLimitCriteria;

	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	final List<NestedLogicAction> logicInstanceTrue;

	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	final List<NestedLogicAction> logicInstanceFalse;

	/**
	 * Lists default to empty rather than null, so a query made this way has no expressions, sort
	 * criteria or nested actions.
	 */
	public AbstractQuery() {
		this.docSourceName = null;
		this.table = null;
		this.fetchDispositions = null;
		this.logicExpressions = Collections.emptyList();
		this.complexExpression = null;
		this.sortAndLimitCriteria = Collections.emptyList();
		this.logicInstanceTrue = Collections.emptyList();
		this.logicInstanceFalse = Collections.emptyList();
	}

	public String getDocSourceName() {
		return docSourceName;
	}

	public String getTable() {
		return table;
	}

	public List<LogicExpressionContract> getLogicExpressions() {
		return logicExpressions;
	}

	@Override
	public @NonNull List<@NonNull NestedLogicAction> calledActions() {
		// Found-path and no-data-path nested actions are combined into one list.
		return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpressions);
	}

	@Override
	public @NonNull Set<@NonNull String> dsnsUsed() {
		// Reports the produced DSN only when dispositions are present, the name is set and
		// getRemoved is true. For example, "Orders" with getRemoved true yields {Orders}, while
		// null dispositions yield an empty set.
		if (fetchDispositions == null || docSourceName == null || !fetchDispositions.getRemoved()) {
			return Collections.emptySet();
		}

		return Set.of(docSourceName);
	}

	@Override
	public @NonNull Set<String> dataItemsMentioned() {
		// Wrapping the criteria in an Optional makes a null list yield an empty set. Only
		// RegularSort entries contribute, each adding the data items it mentions.
		return Optional.ofNullable(sortAndLimitCriteria)
			.stream()
			.flatMap(Collection::stream)
			.filter(RegularSort.class::isInstance)
			.flatMap(regularSort -> ((RegularSort) regularSort).dataItemsMentioned().stream())
			.collect(Collectors.toSet());
	}

	/**
	 * Copies only the name, table, logic expressions and complex expression from the builder.
	 * Dispositions stay null, so the base dsnsUsed returns an empty set.
	 */
	protected <B extends AbstractQueryBuilder<?>> AbstractQuery(final B builder) {
		super(builder);
		this.docSourceName = builder.docSourceName;
		this.table = builder.table;
		this.fetchDispositions = null;
		this.logicExpressions = builder.logicExpressions;
		this.complexExpression = builder.complexExpression;
		this.sortAndLimitCriteria = Collections.emptyList();
		this.logicInstanceTrue = Collections.emptyList();
		this.logicInstanceFalse = Collections.emptyList();
	}

	/**
	 * Self-typed builder: each setter returns me(), which a subclass overrides to return itself,
	 * so chained calls keep the concrete builder type.
	 */
	@SuppressWarnings("unused")
	public abstract static class AbstractQueryBuilder<B extends AbstractQueryBuilder<?>>
			extends LBActionContractBaseBuilder<B> {

		String docSourceName;
		String table;
		List<LogicExpressionContract> logicExpressions;
		String complexExpression;

		/**
		 * Every query builder registers as a DRIVER action type with the given action ID and
		 * snippet key.
		 */
		public AbstractQueryBuilder(final LogicActionID actionID, final String snippetKey) {
			super(actionID, snippetKey, ActionType.DRIVER);
		}

		public B setDocSourceName(final String docSourceName) {
			this.docSourceName = docSourceName;
			return me();
		}

		public B setTable(final String table) {
			this.table = table;
			return me();
		}

		public B setLogicExpressions(final List<LogicExpressionContract> logicExpressions) {
			this.logicExpressions = logicExpressions;
			return me();
		}

		public B setComplexExpression(final String complexExpression) {
			this.complexExpression = complexExpression;
			return me();
		}

		public abstract AbstractQuery build();
	}
}
