/*
 * Describes a data-mapped action that fetches rows from a header-detail structure's detail table
 * into a named DSN. The annotated fields are filled from the matching keys. After that, the class
 * only answers questions about itself. accept hands the instance to a visitor. The other overrides
 * report the nested actions of the data-found and no-data branches, the DSN fields the filter
 * expressions read, whether the target DSN is used in full, and the data items named by regular
 * sorts.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.FetchDispositions;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.LogicQuery;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicquerycontracts.RegularSort;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>queries a structure's detail table and filters optionally by a list of conditions</p>
 *
 * <p>the fetched data will go to a specified dsn</p>
 */
@NwDataEnabled
public class QueryHeaderDetail extends LBActionContractBase implements ContainsNestedActions, ReadsFieldsFromDSNs,
		UsesFullDSNs, MentionsDataItems {
	@NwDataField(key = "HDStructureName", description = "The HD structure whose details we're fetching.")
	String hdStructureName;
	@NwDataField(key = "fetchCurrentRow", treatEmptyStringAsNull = true)
	boolean fetchCurrentRow;
	@NwDataField(key = "DocSourceName", description = "The DSN created by this action.")
	String docSourceName;
	/**
	 * The mapping key is logicSchema, with TableSchema given as the alternate key for the same
	 * value.
	 */
	@NwDataField(key = "logicSchema", altKey = "TableSchema", description = "The name of the detail table to fetch.")
	String table;
	@NwDataField(key = "Dispositions")
	FetchDispositions fetchDispositions;
	@NwDataField(key = "logicExpression")
	List<LogicExpressionContract> logicExpressions;
	@NwDataField(key = "complexExpression")
	String complexExpression;
	@NwDataField(key = "logicQuery", description = "Any sort or limit criteria.")
	List<LogicQuery> sortAndLimitCriteria;
	@NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
	List<NestedLogicAction> logicInstanceTrue;
	@NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
	List<NestedLogicAction> logicInstanceFalse;

	/**
	 * Double dispatch: visitor.visit(this) resolves to the visitor's overload for this class, and
	 * whatever type T that visitor produces is returned unchanged.
	 */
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

	public String getHdStructureName() {
		return hdStructureName;
	}

	@Override
	public @NonNull List<NestedLogicAction> calledActions() {
		return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
	}

	/**
	 * Only the filter expressions count as reads here; the sort and limit criteria are reported
	 * through dataItemsMentioned instead.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpressions);
	}

	/**
	 * The target DSN counts as used in full only when dispositions exist, a DSN name is set, and
	 * getRemoved() is true; a null in either field yields an empty set before getRemoved() is ever
	 * called.
	 */
	@Override
	public @NonNull Set<String> dsnsUsed() {
		if (fetchDispositions != null && docSourceName != null && fetchDispositions.getRemoved()) {
			return Set.of(docSourceName);
		}
		return Collections.emptySet();
	}

	/**
	 * A null criteria list becomes an empty stream, so the result is an empty set rather than an
	 * error. Only RegularSort entries contribute, and names repeated across sorts collapse into
	 * the set.
	 */
	@Override
	public @NonNull Set<String> dataItemsMentioned() {
		return Optional.ofNullable(sortAndLimitCriteria)
		               .stream()
		               .flatMap(Collection::stream)
		               .filter(RegularSort.class::isInstance)
		               .flatMap(regularSort -> ((RegularSort) regularSort).dataItemsMentioned().stream())
		               .collect(Collectors.toSet());
	}
}
