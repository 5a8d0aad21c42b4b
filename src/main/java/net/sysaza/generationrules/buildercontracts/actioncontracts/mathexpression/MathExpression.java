/*
 * Holds a math action: the field inputs its formula reads, the feel expression, and the output
 * variable it writes. fieldsRead and fieldsWrittenTo split the action's DSN usage into a read side
 * taken from the field inputs and a write side taken from the output list.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.mathexpression;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.Field;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class MathExpression extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {

	@NwDataField(
		key = "output",
		description = "List of output, 1 Component, Must be type Number, Currency, or Time/Duration"
	)
	List<LogicBlockActionVariableContract> output;

	@NwDataField(
		key = "fieldInputs",
		description = "Optional list of Numerics, 0 to N Components, All of the fields that are used in the expression formula (No variables, system, or constants)"
	)
	List<Field> fieldInputs;

	/**
	 * Neither usage method consults this field, so fields named only inside the formula text are
	 * not reported unless they also appear in fieldInputs.
	 */
	@NwDataField(key = "feelExpression")
	FeelExpression feelExpression;

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(fieldInputs);
	}

	@Override
	public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsWrittenTo() {
		// Uses the write-side helper of WritesFieldsToDSNs, so output entries are counted as
		// written, not read.
		return WritesFieldsToDSNs.getFieldsUsedFromCollection(output);
	}
}
