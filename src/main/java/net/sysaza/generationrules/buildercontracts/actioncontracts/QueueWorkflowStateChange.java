/*
 * Describes an action that queues a workflow state change on one DSN. Its only analysis output is
 * a read of that DSN's nwId field, reported when a DSN name is present.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>queues a workflow state change on a dsn.</p>
 */
@NwDataEnabled
public class QueueWorkflowStateChange extends LBActionContractBase implements ReadsFieldsFromDSNs {
	@NwDataField(key = "DocSourceName", description = "The DSN to queue a workflow change on.")
	String docSourceName;

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	/**
	 * A null or "" name gives an empty map; otherwise, for example, "ticket" gives
	 * {ticket=[nwId]}.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return StringUtils.isEmpty(docSourceName) ? Collections.emptyMap() : Map.of(docSourceName, Set.of("nwId"));
	}
}
