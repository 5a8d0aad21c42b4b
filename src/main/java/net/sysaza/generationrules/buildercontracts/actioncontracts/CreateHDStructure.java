/*
 * Describes an action that creates an HD structure. It carries the structure's name, table schema,
 * header table, optional header DSN and structure type. Instances come either from the public
 * no-arg constructor or from the nested Builder, whose build step sends every builder value
 * through the private constructor. Visitors reach the action through accept. dsnsUsed reports at
 * most one DSN, the header DSN.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.Set;

import net.sysaza.generationrules.action.LogicBlockHDStructure;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CreateHDStructure extends LBActionContractBase implements UsesFullDSNs {
    /**
     * Leaves every field declared in this class null. The Builder path goes through the private
     * constructor instead.
     */
    public CreateHDStructure() {
        super();
    }

    /**
     * Double dispatch: the call resolves to the visit overload taking CreateHDStructure, so each
     * visitor handles this action type in its own method.
     */
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "HDStructureName", description = "The name of the new HD structure.")
    String hdStructureName;

    /**
     * Read under HDTableSchema, with logicSchema accepted as the alternative key.
     */
    @NwDataField(key = "HDTableSchema", altKey = "logicSchema", description = "The table shape of the HD structure.")
    String hdTable;

    @NwDataField(key = "HDHeaderTableSchema", description = "The header table.")
    String headerTable;

    /**
     * The only field that feeds dsnsUsed.
     */
    @NwDataField(key = "HeaderDocSourceName", description = "Optionally passed in as the header DSN if creating an" +
            " HD of type existing")
    String headerDocSourceName;

    @NwDataField(key = "HDStructureType")
    LogicBlockHDStructure.HDStructureType type;

    public String getHdStructureName() {
        return hdStructureName;
    }

    public String getHdTable() {
        return hdTable;
    }

    public String getHeaderTable() {
        return headerTable;
    }

    /**
     * A null or empty header DSN gives an empty set. Otherwise the result is a one-element
     * immutable set, so headerDocSourceName hdr yields {hdr}.
     */
    @Override
    public @NonNull Set<String> dsnsUsed() {
        return StringUtils.isEmpty(headerDocSourceName) ? Collections.emptySet() : Set.of(headerDocSourceName);
    }

    /**
     * The base constructor takes the shared builder state first. Then all five payload values are
     * copied, including type and headerDocSourceName, which have no getters here.
     */
    private CreateHDStructure(Builder builder) {
        super(builder);

        this.hdStructureName = builder.hdStructureName;
        this.hdTable = builder.hdTable;
        this.headerTable = builder.headerTable;
        this.headerDocSourceName = builder.headerDocSourceName;
        this.type = builder.type;
    }

    public static final class Builder extends LBActionContractBaseBuilder<Builder> {
        private String hdStructureName;
        private String hdTable;
        private String headerTable;
        private String headerDocSourceName;
        private LogicBlockHDStructure.HDStructureType type;

        /**
         * Lets the generic base builder return the concrete Builder from its own setters, so a
         * chain can still reach the setters below.
         */
        @Override
        protected @NonNull Builder me() {
            return this;
        }

        /**
         * Fixes the action id, the key and the LEAF action type for every instance built this way.
         * Callers set only the payload fields.
         */
        public Builder() {
            super(LogicActionID.CreateHDStructure, "br:create_hd_structure", ActionType.LEAF);
        }

        /**
         * Each setter stores the value as given, with no checks, and returns this for chaining.
         */
        public Builder setHDStructureName(final String hdStructureName) {
            this.hdStructureName = hdStructureName;
            return this;
        }

        public Builder setHDTable(final String hdTable) {
            this.hdTable = hdTable;
            return this;
        }

        public Builder setHeaderTable(final String headerTable) {
            this.headerTable = headerTable;
            return this;
        }

        public Builder setHeaderDocSourceName(String headerDocSourceName) {
            this.headerDocSourceName = headerDocSourceName;
            return this;
        }

        public Builder setType(LogicBlockHDStructure.HDStructureType type) {
            this.type = type;
            return this;
        }

        public CreateHDStructure build() {
            return new CreateHDStructure(this);
        }
    }
}
