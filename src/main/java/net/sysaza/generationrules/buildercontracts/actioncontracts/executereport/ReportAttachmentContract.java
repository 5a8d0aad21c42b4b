/*
 * Describes one report attachment and reports the DSN fields it reads. The attachment has a record
 * to attach to and an output format, plus a name and a regenerate flag that are each given as
 * variable-contract lists.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.executereport;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class ReportAttachmentContract implements ReadsFieldsFromDSNs {

	@NwDataField(
		key = "DocSourceName",
		description = "The record we'll attach to."
	)
	String docSourceName;

	@NwDataField(
		key = "outputType",
		description = "The output format for the attachment (e.g. pdf, csv, etc.). Corresponds to a list lookup of values."
	)
	String outputType;

	/**
	 * Declared as a list although a single Text value is expected; every element in the list still
	 * counts toward fieldsRead.
	 */
	@NwDataField(
		key = "attachmentName",
		description = "Should be a singleton Text."
	)
	List<LogicBlockActionVariableContract> attachmentNames;

	@NwDataField(
		key = "regenerateReport",
		description = "Should be a singleton TrueFalse."
	)
	List<LogicBlockActionVariableContract> regenerateReport;

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		// The attach-to record adds an nwId entry only when its name is non-empty. outputType is
		// not a DSN reference and plays no part here.
		return LBInterfaceUtils.combineFieldUsageMaps(
			StringUtils.isEmpty(docSourceName) ? Collections.emptyMap() : Map.of(docSourceName, Set.of("nwId")),
			ReadsFieldsFromDSNs.getFieldsUsedFromCollection(attachmentNames),
			ReadsFieldsFromDSNs.getFieldsUsedFromCollection(regenerateReport)
		);
	}
}
