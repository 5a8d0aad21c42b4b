/*
 * A fetch cube action that extends the shared query with lists of roll-up and empty data items.
 * Both lists feed fieldsRead, as fields of the produced DSN, and dataItemsMentioned. dsnsUsed
 * reports the produced DSN without checking dispositions. The no-argument constructor leaves both
 * lists empty; FetchCubeBuilder passes the shared settings to the base builder constructor.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.query;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A Fetch Cube Action's logic.
 */
@NwDataEnabled
public final class FetchCube extends AbstractQuery implements UsesFullDSNs, MentionsDataItems {

	public FetchCube() {
		super();
		this.rollUps = Collections.emptyList();
		this.empties = Collections.emptyList();
	}

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@NwDataField(key = "rollUps")
	final List<String> rollUps;

	@NwDataField(key = "empties")
	final List<String> empties;

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		// Roll-ups become fields of the produced DSN only when both the name and the list are
		// non-empty. For example, "Cube1" with [a, b] gives {Cube1: {a, b}}, and the HashSet
		// collapses duplicates.
		final Map<String, Set<String>> rollupsUsed = !StringUtils.isEmpty(docSourceName) && !CollectionUtils.isEmpty(rollUps)
			? Map.of(docSourceName, new HashSet<>(rollUps)) : Collections.<String, Set<String>>emptyMap();

		final Map<String, Set<String>> emptiesUsed = !StringUtils.isEmpty(docSourceName) && !CollectionUtils.isEmpty(empties)
			? Map.of(docSourceName, new HashSet<>(empties)) : Collections.<String, Set<String>>emptyMap();

		// Adds the filter-expression fields from the base class; the roll-up and empty entries for
		// the same DSN are combined first.
		return LBInterfaceUtils.combineFieldUsageMaps(super.fieldsRead(),
			LBInterfaceUtils.combineFieldUsageMaps(rollupsUsed, emptiesUsed));
	}

	@Override
	public @NonNull Set<String> dataItemsMentioned() {
		// Adds roll-ups and empties onto the set returned by the base method, skipping either list
		// when it is null.
		var dataItems = super.dataItemsMentioned();
		Optional.ofNullable(rollUps).ifPresent(dataItems::addAll);
		Optional.ofNullable(empties).ifPresent(dataItems::addAll);
		return dataItems;
	}

	@Override
	public @NonNull Set<@NonNull String> dsnsUsed() {
		return Set.of(docSourceName);
	}

	private <B extends FetchCubeBuilder> FetchCube(final B builder) {
		super(builder);
		this.rollUps = builder.rollUps;
		this.empties = builder.empties;
	}

	public static final class FetchCubeBuilder extends AbstractQueryBuilder<FetchCubeBuilder> {

		List<String> rollUps;

		List<String> empties;

		public FetchCubeBuilder(final String snippetKey) {
			super(LogicActionID.FetchCube, snippetKey);
		}

		@Override
		protected @NonNull FetchCubeBuilder me() {
			return this;
		}

		/**
		 * Returns this directly instead of me(); for this builder both give the same object.
		 */
		public FetchCubeBuilder setRollUps(final List<String> rollUps) {
			this.rollUps = rollUps;
			return this;
		}

		public FetchCubeBuilder setEmpties(final List<String> empties) {
			this.empties = empties;
			return this;
		}

		@Override
		public FetchCube build() {
			return new FetchCube(this);
		}
	}
}
