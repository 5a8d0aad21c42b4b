/*
 * Describes an action that updates the return value from a single input variable, and reports the
 * DSN fields that input reads.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class UpdateReturnValue
    extends LBActionContractBase
    implements ReadsFieldsFromDSNs
{
    @NwDataField(key = "logicInstanceInputs", description = "Singleton list, updated return value.")
    List<LogicBlockActionVariableContract> inputs;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * All field usage comes from the inputs list through
     * ReadsFieldsFromDSNs.getFieldsUsedFromCollection; no other field of this class adds reads.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }
}
