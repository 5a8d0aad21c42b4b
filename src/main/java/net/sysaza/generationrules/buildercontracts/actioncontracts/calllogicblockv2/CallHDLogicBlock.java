/*
 * Describes a call from one logic block to a header–detail logic block. On top of the shared call
 * settings it adds the header and detail DSN names, their table schemas, an optional HD structure
 * and the current-row DSN. Instances come either from the public no-argument constructor or from
 * Builder, whose setters fill protected fields that the private constructor copies after the
 * parent constructor has copied the shared ones. dsnsUsed and fieldsRead report what the call
 * depends on: the header and detail DSNs as whole sources, and the current row only through its
 * nwId field.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CallHDLogicBlock extends CallLogicBlock {

    @NwDataField(key = "HDStructureName", description = "Optional. If we're passing a full HD Structure through to the called LB, this provides the name of that HD structure to pass through.")
    String hdStructureName;

    @NwDataField(key = "HDHeaderTableSchema", description = "For HD, this describes the table shape of the record we're passing into the LB.")
    String headerTable;

    @NwDataField(key = "HDDetailTableSchema", description = "The name of the detail table passed to the called LB.")
    String detailTable;

    @NwDataField(key = "currentRow", description = "The DSN of the current row to pass to the called HD LB. The alternate key is used for the Call Primary LB action.")
    String currentRow;

    @NwDataField(key = "HeaderDocSourceName", description = "The name of the header DSN to pass into the called LB.")
    String headerSourceDocSourceName;

    @NwDataField(key = "DetailDocSourceName", description = "The name of the detail DSN to pass into the called LB.")
    String detailSourceDocSourceName;

    /**
     * Leaves every HD-specific field null, while the shared fields take the parent's no-argument
     * defaults.
     */
    public CallHDLogicBlock(){}

    public String getHdStructureName() {
        return hdStructureName;
    }

    public String getHeaderTable() {
        return headerTable;
    }

    public String getDetailTable() {
        return detailTable;
    }

    public String getCurrentRow() {
        return currentRow;
    }

    public String getHeaderSourceDocSourceName() {
        return headerSourceDocSourceName;
    }

    public String getDetailSourceDocSourceName() {
        return detailSourceDocSourceName;
    }

    /**
     * Reached only through Builder.build. super(b) copies the shared call settings first, then the
     * HD fields are copied, and any setter that was never called leaves its field null.
     */
    private CallHDLogicBlock(Builder b) {
        super(b);
        this.hdStructureName = b.hdStructureName;
        this.headerTable = b.headerTable;
        this.detailTable = b.detailTable;
        this.currentRow = b.currentRow;
        this.headerSourceDocSourceName = b.headerSourceDocSourceName;
        this.detailSourceDocSourceName = b.detailSourceDocSourceName;
    }

    /**
     * Binds the parent's self type to this class, so shared setters such as setLogicBlockName
     * return this Builder and can be chained with the HD setters below.
     */
    public static class Builder extends CallLogicBlock.Builder<Builder> {

        protected String hdStructureName;
        protected String headerTable;
        protected String detailTable;
        protected String currentRow;
        protected String headerSourceDocSourceName;
        protected String detailSourceDocSourceName;

        public Builder(final LogicActionID actionId, String snippetKey) {
            super(actionId, snippetKey);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setHdStructureName(String hdStructureName) {
            this.hdStructureName = hdStructureName;
            return this;
        }

        public Builder setHeaderTable(String headerTable) {
            this.headerTable = headerTable;
            return this;
        }

        public Builder setDetailTable(String detailTable){
            this.detailTable = detailTable;
            return this;
        }

        public Builder setCurrentRow(String currentRow) {
            this.currentRow = currentRow;
            return this;
        }

        public Builder setHeaderSourceDocSourceName(String headerSourceDocSourceName) {
            this.headerSourceDocSourceName = headerSourceDocSourceName;
            return this;
        }

        public Builder setDetailSourceDocSourceName(String detailSourceDocSourceName) {
            this.detailSourceDocSourceName = detailSourceDocSourceName;
            return this;
        }

        @Override
        public CallHDLogicBlock build(){
            return new CallHDLogicBlock(this);
        }
        
    }

    /**
     * Collects the header and detail DSN names and drops any that are null or empty; because the
     * result is a set, equal names count once. For example, header "Hdr" with detail "" gives
     * {"Hdr"}, and "Hdr" with "Hdr" also gives {"Hdr"}.
     */
    @Override
    public @NonNull Set<String> dsnsUsed() {
        return Arrays.stream(new String[]{headerSourceDocSourceName, detailSourceDocSourceName})
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());
    }

    /**
     * Builds the current-row usage first, then merges it with the fields read by the dynamic
     * logic-block name contract, which stays null when no dynamic name was set.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // With currentRow "row1" the map is {"row1": {"nwId"}}; with null or "" it is empty, so
        // nothing is recorded for the current row.
        final Map<String, Set<String>> currentRowUsage = StringUtils.isEmpty(currentRow)
            ? Collections.emptyMap()
            // Consider the alt key of the currentRow to be simply 'nwId'
            : Map.of(currentRow, Set.of("nwId"));

        return LBInterfaceUtils.combineFieldUsageMaps(
                currentRowUsage,
                ReadsFieldsFromDSNs.getFieldsUsedFromNullable(logicBlockNameDynamic));
    }

}
