/*
 * Describes an action that inserts a record into a subtable of a parent doc source and names the
 * new doc source that the insert creates. Instances come from the no-arg constructor, which leaves
 * every field null, or from the Builder, whose private-constructor path copies each builder field
 * into the final fields. fieldsRead merges the parent subtable field with whatever the insert
 * inputs read, so dependency analysis sees both.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * This class comes from br:addtosubtable
 * <p>
 * Inserts a subtable record in the parent doc source.
 */
@NwDataEnabled
public class AddSubtableRecord extends LBActionContractBase implements ReadsFieldsFromDSNs {

    @NwDataField(key = "parentDocSourceName", description = "The DSN whose subtable we're inserting to.")
    final String parentDocSourceName;

    @NwDataField(key = "parentFieldName", description = "The name of the subtable we're inserting to.")
    final String parentFieldName;

    /**
     * Uses the data key "DocSourceName" with a capital D, unlike the other keys in this class.
     */
    @NwDataField(key = "DocSourceName", description = "The name of the new doc source that this action will create.")
    final String docSourceName;

    @NwDataField(key = "logicInsertInputs", description = "The field mappings to include in our inserted record.")
    final List<LogicInsertInputs> logicInsertInputs;

    /**
     * Neither this field nor docSourceName contributes to fieldsRead.
     */
    @NwDataField(key = "cdaMappings")
    final List<String> cdaMappings;

    public AddSubtableRecord() {
        this.parentDocSourceName = null;
        this.parentFieldName = null;
        this.docSourceName = null;
        this.logicInsertInputs = null;
        this.cdaMappings = null;
    }

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getParentDocSourceName() {
        return parentDocSourceName;
    }

    public String getParentFieldName() {
        return parentFieldName;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public List<String> getCdaMappings() {
        return cdaMappings;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // The subtable field of the parent doc source is read, plus whatever the insert inputs read
        Map<String, Set<String>> subtableField =
                !StringUtils.isEmpty(parentDocSourceName) && !StringUtils.isEmpty(parentFieldName) ?
                        Map.of(parentDocSourceName, Set.of(parentFieldName)) :
                        Collections.emptyMap();

        // For example, parentDocSourceName "Order" and parentFieldName "Lines" give
        // {Order=[Lines]}, which is then merged with the map from logicInsertInputs; if either
        // name is null or empty, only the insert inputs' map counts.
        return LBInterfaceUtils.combineFieldUsageMaps(subtableField,
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs));
    }

    private AddSubtableRecord(Builder b) {
        // Gives the base class its shared state first; the fields are then assigned the builder's
        // references, so later changes to a list passed to a setter show up in the built instance.
        super(b);
        this.parentDocSourceName = b.parentDocSourceName;
        this.parentFieldName = b.parentFieldName;
        this.docSourceName = b.docSourceName;
        this.logicInsertInputs = b.logicInsertInputs;
        this.cdaMappings = b.cdaMappings;
    }

    public static final class Builder extends LBActionContractBaseBuilder<Builder> {

        private String parentDocSourceName;
        private String parentFieldName;
        private String docSourceName;
        private List<LogicInsertInputs> logicInsertInputs;
        private List<String> cdaMappings;

        public Builder() {
            // Every builder registers the action under LogicActionID.AddToSubtableRecord with
            // source "br:addtosubtable" and type LEAF.
            super(LogicActionID.AddToSubtableRecord, "br:addtosubtable", ActionType.LEAF);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }


        /**
         * The DSN whose subtable we're inserting to.
         */
        public Builder setParentDocSourceName(String parentDocSourceName) {
            this.parentDocSourceName = parentDocSourceName;
            // Returns me(), which is this, so setter calls chain and can end with build().
            return me();
        }

        /**
         * The name of the subtable we're inserting to.
         */
        public Builder setParentFieldName(String parentFieldName) {
            this.parentFieldName = parentFieldName;
            return me();
        }

        /**
         * The name of the new doc source that this action will create.
         */
        public Builder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return me();
        }

        /**
         * The field mappings to include in our inserted record.
         */
        public Builder setLogicInsertInputs(List<LogicInsertInputs> logicInsertInputs) {
            this.logicInsertInputs = logicInsertInputs;
            return me();
        }

        public Builder setCdaMappings(List<String> cdaMappings) {
            this.cdaMappings = cdaMappings;
            return me();
        }

        /**
         * Performs no validation, so any field whose setter was skipped is null in the result.
         */
        public AddSubtableRecord build() {
            return new AddSubtableRecord(this);
        }
    }
}
