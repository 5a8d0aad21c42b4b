/*
 * Describes an action that produces a random number between two bounds into an output variable,
 * each held as a list of variable contracts. The fields read by both bounds are merged into one
 * map, and the output list supplies the fields written, so dependency analysis sees both sides of
 * the action.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>creates a random number between bounds.</p>
 */
@NwDataEnabled
public class RandomNumber extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
	@NwDataField(key = "lowerBound", description = "Singleton list, lower bound of the random number. Should be a Number.")
	List<LogicBlockActionVariableContract> lowerBound;
	@NwDataField(key = "upperBound", description = "Singleton list, upper bound of the random number. Should be a Number.")
	List<LogicBlockActionVariableContract> upperBound;
	@NwDataField(key = "logicInstanceOutputs", description = "Singleton list, output random number. Should be a Number.")
	List<LogicBlockActionVariableContract> output;

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	/**
	 * The reads from each bound are gathered separately and then merged. A DSN field used by both
	 * bounds therefore appears once under its DSN.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return LBInterfaceUtils.combineFieldUsageMaps(ReadsFieldsFromDSNs.getFieldsUsedFromCollection(lowerBound),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(upperBound));
	}

	/**
	 * Writes come only from the output list. The bounds are never reported as written, even if
	 * they name DSN fields.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
		return WritesFieldsToDSNs.getFieldsUsedFromCollection(output);
	}
}
