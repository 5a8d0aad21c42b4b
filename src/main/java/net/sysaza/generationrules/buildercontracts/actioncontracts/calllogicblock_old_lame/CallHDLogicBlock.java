/*
 * Describes a call to a logic block built over an HD table. It reports the DSNs and fields it uses
 * and converts itself into a builder for the calllogicblockv2 CallHDLogicBlock. dsnsUsed and
 * fieldsRead supply the usage data, with fieldsRead extending the base class result, while
 * getV2Builder copies the schema, structure and DSN fields across. The nested builder sets only
 * the HD table and current row; in a builder-made instance the remaining fields stay null.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CallHDLogicBlock extends CallLogicBlockBaseOldLame {

    @NwDataField(key = "HDStructureName", description = "Optional. If we're passing a full HD Structure through to the called LB, this provides the name of that HD strcuture to pass through.")
    String hdStructureName;

    @NwDataField(key = "HDTableSchema", description = "The HD table that the called LB is built over.")
    String hdTable;

    @NwDataField(key = "logicSchema", description = "The table that the called LB is built over.")
    String logicSchema;

    @NwDataField(key = "HDHeaderTableSchema", description = "For HD, this describes the table shape of the record we're passing into the LB.")
    String headerTable;

    /**
     * Only a String form is carried into the v2 builder; an array form becomes null there.
     */
    @NwDataField(key = "HDDetailTableSchema", description = "It sounds like this is deprecated but I'm not sure if it's still prevalent. Pre-multi-detail, this was the HD's one detail table. This property comes up either as a string or as an array of strings with one or more values in it.", unknownType = true)
    Object detailTable;

    @NwDataField(key = "currentRow", altKey = "testHarnessCurrentRow", description = "The DSN of the current row to pass to the called HD LB. The alternate key is used for the Call Primary LB action.")
    String currentRow;

    @NwDataField(key = "HeaderDocSourceName", description = "The name of the header DSN to pass into the called LB.")
    String headerSourceDocSourceName;

    @NwDataField(key = "DetailDocSourceName", description = "The name of the detail DSN to pass into the called LB.")
    String detailSourceDocSourceName;

    public CallHDLogicBlock() {}

    /**
     * Takes only hdTable and currentRow from the builder; hdStructureName, logicSchema,
     * headerTable, detailTable and both source DSN fields remain null.
     */
    public CallHDLogicBlock(CallHDLogicBlockBuilder b) {
        super(b);
        this.hdTable = b.hdTable;
        this.currentRow = b.currentRow;
    }

    @Override
    public @NonNull Set<String> dsnsUsed() {
        // With no structure name, the header and detail DSNs are reported, skipping null or empty
        // ones, so header "Hdr" with detail null gives {"Hdr"}. When a structure name is set, no
        // DSNs are reported.
        if (StringUtils.isEmpty(this.hdStructureName)) {
            return Arrays.stream(new String[]{ this.headerSourceDocSourceName, this.detailSourceDocSourceName })
                    .filter(StringUtils::isNotEmpty)
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        final Map<String, Set<String>> currentRowFieldsUsed = new HashMap<>();
        // A non-empty current row reads only nwId from that DSN. For example, currentRow "row1"
        // gives {"row1": {"nwId"}}, which is merged with the base class's read fields.
        if (!StringUtils.isEmpty(currentRow)) {
            currentRowFieldsUsed.put(currentRow, Set.of("nwId"));
        }

        return LBInterfaceUtils.combineFieldUsageMaps(currentRowFieldsUsed, super.fieldsRead());
    }

    /**
     * Adds hdTable and currentRow to the base builder; the constructor passes the action ID and
     * snippet key through to it.
     */
    public static class CallHDLogicBlockBuilder extends CallLogicBlockBaseOldLameBuilder {
        String hdTable;
        String currentRow;

        public CallHDLogicBlockBuilder(LogicActionID logicActionID, String snippetKey) {
            super(logicActionID, snippetKey);
        }

        /**
         * These overrides only narrow the return type so chaining keeps access to the HD-specific
         * setters.
         */
        @Override
        public CallHDLogicBlockBuilder setDocSourceName(String docSourceName) {
            super.setDocSourceName(docSourceName);
            return this;
        }

        @Override
        public CallHDLogicBlockBuilder setUpdateDelete(CallLogicBlockUpdateDelete updateDelete) {
            super.setUpdateDelete(updateDelete);
            return this;
        }

        public CallHDLogicBlockBuilder setHDTable(String hdTable) {
            this.hdTable = hdTable;
            return this;
        }

        public CallHDLogicBlockBuilder setCurrentRow(String currentRow) {
            this.currentRow = currentRow;
            return this;
        }

        public CallHDLogicBlock build() {
            return new CallHDLogicBlock(this);
        }
    }

    @Override
    net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallHDLogicBlock.Builder getV2Builder(final LogicActionID logicActionID) {
        // Returns an unbuilt v2 builder with the HD archetype and a fixed snippet key. The table
        // falls back to logicSchema only when hdTable is null, not when it is empty. detailTable
        // is passed only when it is a String.
        return new net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallHDLogicBlock.Builder(logicActionID, "br:executableaction")
                .setLBArcheType(LogicBlockUtilities.LBArchetype.HD)
                .setLogicBlockTable(this.hdTable == null ? this.logicSchema : this.hdTable)
                .setHdStructureName(this.hdStructureName)
                .setHeaderTable(this.headerTable)
                .setDetailTable(this.detailTable instanceof String ? (String) this.detailTable : null)
                .setCurrentRow(currentRow)
                .setHeaderSourceDocSourceName(this.headerSourceDocSourceName)
                .setDetailSourceDocSourceName(this.detailSourceDocSourceName);
    }
}
