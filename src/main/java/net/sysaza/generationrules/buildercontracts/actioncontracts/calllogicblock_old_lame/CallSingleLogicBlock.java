/*
 * Implements the single-LB archetype that supplyImplementationClass selects for SINGLE. It adds an
 * optional pass-through DSN name and its own table field read from either key. It reports that DSN
 * as used and supplies the V2 single-LB builder that the base getV2 completes.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame;

import java.util.Collections;
import java.util.Set;

import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Represents an old call to a single LB.
 */
@NwDataEnabled
public class CallSingleLogicBlock extends CallLogicBlockBaseOldLame {
    public CallSingleLogicBlock() { }

    @NwDataField(key = "sourceDocSourceName",
                 description = "Optional. If we're passing a full DSN through to the called LB, this provides " +
                         "the name of that DSN to pass through.")
    String sourceDocSourceName;

    /**
     * This field can be read from either logicSchema or TableSchema. It hides the base class field
     * named table, and getTable and getV2Builder below read this one.
     */
    @NwDataField(key = "logicSchema", altKey = "TableSchema",
                 description = "The table shape that we're passing into the called LB (should be the " +
                         "same as the called LB's table).")
    String table;

    /**
     * Returns the subclass field, which is read from logicSchema or TableSchema, rather than the
     * hidden base field.
     */
    @Override
    public String getTable() {
        return table;
    }

    /**
     * A null or empty sourceDocSourceName yields an empty set. Otherwise the result is a
     * one-element set holding that name.
     */
    @Override
    public @NonNull Set<@NonNull String> dsnsUsed() {
        return StringUtils.isEmpty(sourceDocSourceName)
                ? Collections.emptySet()
                : Set.of(sourceDocSourceName);
    }

    /**
     * Builds the V2 single-LB builder with the snippet key "br:executableaction" and archetype
     * SINGLE, then copies the insert inputs, the new-transaction flag, this subclass's table and
     * the source DSN. getV2 then sets the common fields and builds the action.
     */
    @Override
    net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallSingleLogicBlock.Builder getV2Builder(LogicActionID logicActionID) {
        return new net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallSingleLogicBlock.Builder(logicActionID, "br:executableaction")
                        .setLBArcheType(LogicBlockUtilities.LBArchetype.SINGLE)
                        .setLogicInsertInputs(logicInsertInputs)
                        .setRequireNewTxn(requireNewTxn)
                        .setLogicBlockTable(table)
                        .setSourceDocSourceName(sourceDocSourceName);
    }
}
