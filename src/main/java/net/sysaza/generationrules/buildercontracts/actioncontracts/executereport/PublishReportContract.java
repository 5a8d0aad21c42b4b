/*
 * Describes one publish target of a report action and reports the DSN fields read by its four
 * values (record name, destination, description and org unit), each of which is a variable
 * contract.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.executereport;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class PublishReportContract implements ReadsFieldsFromDSNs {

	@NwDataField(
		key = "ReportPublishName",
		description = "Name of the record to publish to"
	)
	LogicBlockActionVariableContract name;

	@NwDataField(
		key = "ReportPublishDestinationName",
		description = "Name of the destination on the record to publish to"
	)
	LogicBlockActionVariableContract destinationName;

	@NwDataField(
		key = "ReportPublishDescription",
		description = "Description of the report"
	)
	LogicBlockActionVariableContract description;

	@NwDataField(
		key = "ReportPublishOrgUnit",
		description = "Org Unit of the report"
	)
	LogicBlockActionVariableContract orgUnit;

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		// Wraps the four values in an array and drops the unset ones so null entries never reach
		// the helper. It then passes the rest as an unmodifiable list, which is empty when all
		// four are unset.
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(
			Arrays.stream(new ReadsFieldsFromDSNs[] { name, destinationName, description, orgUnit })
				.filter(Objects::nonNull).collect(Collectors.toUnmodifiableList())
		);
	}
}
