/*
 * A distinct query action that adds a list of distinct fields to the shared query state and
 * reports them as fields read from the produced DSN.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.query;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class QueryDistinct extends AbstractQuery {

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	/**
	 * Defaults to an empty list, in which case fieldsRead adds nothing beyond the base result.
	 */
	@NwDataField(key = "distinctFields")
	final List<String> distinctFields = Collections.emptyList();

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		// The distinct entry is added only when both the DSN name and the list are non-empty. For
		// example, "Rows" with [id, id] gives {Rows: {id}}, because the HashSet drops duplicates.
		return LBInterfaceUtils.combineFieldUsageMaps(
			super.fieldsRead(),
			!StringUtils.isEmpty(docSourceName) && !CollectionUtils.isEmpty(distinctFields)
				? Map.of(docSourceName, new HashSet<>(distinctFields)) : Collections.emptyMap()
		);
	}
}
