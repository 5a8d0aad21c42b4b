/*
 * Describes an action that queues a compensating transaction for a named logic block and table,
 * passing in a DSN and a timeout input. When the DSN is named, it is reported both as used in full
 * and as a read of its nwId field. The fields read by the inputs are merged into the same map.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>queues a compensating transaction.
 *
 * <p>takes a timeout input describing the timeout time of the transaction.</p>
 */
@NwDataEnabled
public class QueueCompensatingTransaction extends LBActionContractBase implements ReadsFieldsFromDSNs, UsesFullDSNs {
	@NwDataField(key = "DocSourceName", description = "The dsn passed into the compensating transaction.")
	String docSourceName;
	@NwDataField(key = "logicBlockName")
	String logicBlockName;
	@NwDataField(key = "logicSchema")
	String table;
	@NwDataField(key = "logicInstanceInputs", description = "Should be a singleton list with a number describing the timeout time of the transaction.")
	List<LogicBlockActionVariableContract> inputs;

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	public String getLogicBlockName() {
		return logicBlockName;
	}

	public String getTable() {
		return table;
	}

	public String getDocSourceName() {
		return docSourceName;
	}

	/**
	 * The nwId read is added only for a non-empty DSN name and is merged with the input reads. For
	 * example, DSN "order" with inputs reading nothing gives {order=[nwId]}.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return LBInterfaceUtils.combineFieldUsageMaps(StringUtils.isEmpty(docSourceName)
						? Collections.emptyMap()
						: Map.of(docSourceName, Set.of("nwId")),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs));
	}

	/**
	 * Uses the same emptiness test as fieldsRead, so the DSN is never reported as used without
	 * also being reported as read.
	 */
	@Override
	public @NonNull Set<String> dsnsUsed() {
		return StringUtils.isEmpty(docSourceName) ? Collections.emptySet() : Set.of(docSourceName);
	}
}
