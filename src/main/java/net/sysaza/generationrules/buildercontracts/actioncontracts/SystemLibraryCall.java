/*
 * Describes a system library call whose single text-constant input selects the call, and declares
 * a fixed full-DSN dependency.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.Constant;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class SystemLibraryCall
    extends LBActionContractBase
    implements UsesFullDSNs
{
    @NwDataField(key = "logicInstanceInputs", description = "A single text constant telling us which call to make.")
    List<Constant> inputs;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Always returns the one name "lbdriver", whatever the inputs hold. The set comes from Set.of,
     * so it cannot be modified.
     */
    @Override
    public @NonNull Set<String> dsnsUsed() {
        return Set.of("lbdriver");
    }
}
