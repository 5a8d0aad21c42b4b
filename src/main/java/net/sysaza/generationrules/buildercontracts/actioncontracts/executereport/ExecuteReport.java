/*
 * Holds the settings of a report-running action, bound from keyed data fields, and reports which
 * DSN fields and whole DSNs the action depends on. fieldsRead combines the field maps of the
 * insert inputs, attachments and publish targets, an nwId entry for the post-processing DSN, and
 * the maps of whichever success or failure events are set. dsnsUsed draws only on those two
 * events.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.executereport;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.queuebusinessevent.QueueBusinessEvent;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class ExecuteReport extends LBActionContractBase implements ReadsFieldsFromDSNs, UsesFullDSNs {

	@NwDataField(key = "reportApp")
	String reportApp;

	@NwDataField(key = "reportTable")
	String reportTable;

	@NwDataField(key = "logicInsertInputs")
	List<LogicInsertInputs> logicInsertInputs;

	@NwDataField(key = "attachments")
	List<ReportAttachmentContract> attachments;

	/**
	 * Bound from the DocSourceName key; when it is non-empty, fieldsRead records that this DSN's
	 * nwId field is read.
	 */
	@NwDataField(key = "DocSourceName")
	String postProcessingDocSourceName;

	@NwDataField(key = "successMessageEvent")
	QueueBusinessEvent successEvent;

	@NwDataField(key = "failureMessageEvent")
	QueueBusinessEvent failureEvent;

	@NwDataField(key = "publish")
	List<PublishReportContract> publish;

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		// An empty or null name contributes nothing; otherwise there is one entry, so a name
		// "Orders" gives {Orders: {nwId}}.
		final Map<String, Set<String>> postProcessingFieldsUsed =
			StringUtils.isEmpty(postProcessingDocSourceName) ?
				Collections.emptyMap() :
				Map.of(postProcessingDocSourceName, Set.of("nwId"));

		Map<String, Set<String>> fieldsUsed = LBInterfaceUtils.combineFieldUsageMaps(
			ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs),
			ReadsFieldsFromDSNs.getFieldsUsedFromCollection(attachments),
			postProcessingFieldsUsed,
			ReadsFieldsFromDSNs.getFieldsUsedFromCollection(publish)
		);

		// Each event is optional and is folded in only when present, so a missing event adds no
		// fields and is never dereferenced.
		if (successEvent != null) {
			fieldsUsed = LBInterfaceUtils.combineFieldUsageMaps(fieldsUsed, successEvent.fieldsRead());
		}
		if (failureEvent != null) {
			fieldsUsed = LBInterfaceUtils.combineFieldUsageMaps(fieldsUsed, failureEvent.fieldsRead());
		}
		return fieldsUsed;
	}

	@Override
	public @NonNull Set<@NonNull String> dsnsUsed() {
		// Starts from an empty mutable set and does not consult the inputs, attachments or publish
		// targets, so with neither event set the result is empty.
		Set<String> dsnsUsed = new HashSet<>();
		if (successEvent != null) {
			dsnsUsed = UsesFullDSNs.combineDSNUsageSets(dsnsUsed, successEvent.dsnsUsed());
		}
		if (failureEvent != null) {
			dsnsUsed = UsesFullDSNs.combineDSNUsageSets(dsnsUsed, failureEvent.dsnsUsed());
		}
		return dsnsUsed;
	}
}
