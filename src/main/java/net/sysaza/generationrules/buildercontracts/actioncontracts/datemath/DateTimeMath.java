/*
 * Describes a date-time arithmetic action that uses the same input and output keys as DateMath,
 * reporting the fields its inputs read and its outputs write and dispatching itself to an
 * ActionVisitor. It declares no builder or constructor, and its list fields have no initializer,
 * so they stay null until assigned.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.datemath;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class DateTimeMath extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {
	@NwDataField(key = "logicInstanceInputs", description = "First item is a DateTime, second is a number with the ModType and MathOperation.")
	List<DateMathActionVariableContract> inputs;
	@NwDataField(key = "logicInstanceOutputs", description = "One DateTime output.")
	List<LogicBlockActionVariableContract> outputs;

	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		// Resolves to the visit overload for DateTimeMath, so visitors can handle it apart from
		// DateMath.
		return visitor.visit(this);
	}

	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		// Passes the raw list, which is still null if it was never assigned.
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
	}

	@Override
	public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
		return WritesFieldsToDSNs.getFieldsUsedFromCollection(outputs);
	}

}
