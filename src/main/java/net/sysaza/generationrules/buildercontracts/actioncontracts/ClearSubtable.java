/*
 * Holds the settings of a leaf action that clears one subtable, named by a parent DSN and the
 * subtable's field within it. Builder fills the two final fields. fieldsRead reports that parent
 * field as read only when both names are present. Visitors handle the action through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class ClearSubtable extends LBActionContractBase implements ReadsFieldsFromDSNs {

    @NwDataField(key = "parentDocSourceName",
            description = "The DSN that hosts this subtable.")
    final String parentDocSourceName;

    @NwDataField(key = "parentFieldName",
            description = "The name of the subtable within the parent DSN.")
    final String parentFieldName;

    @SuppressWarnings("all")
    private ClearSubtable() {
        parentDocSourceName = null;
        parentFieldName = null;
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getParentDocSourceName() {
        return parentDocSourceName;
    }

    public String getParentFieldName() {
        return parentFieldName;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Both names must be non-empty, and because Map.of and Set.of reject nulls the check also
        // keeps them from throwing; for example, orders and lines give {orders=[lines]}, while an
        // empty field name gives no entries.
        if (!StringUtils.isEmpty(parentDocSourceName) && !StringUtils.isEmpty(parentFieldName)) {
            return Map.of(parentDocSourceName, Set.of(parentFieldName));
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Copies the builder's two names into the final fields.
     */
    private ClearSubtable(ClearSubtable.Builder b) {
        super(b);
        this.parentDocSourceName = b.parentDocSourceName;
        this.parentFieldName = b.parentFieldName;
    }

    @SuppressWarnings("unchecked")
    public static final class Builder extends ClearSubtable.LBActionContractBaseBuilder<ClearSubtable.Builder> {
        private String parentDocSourceName;
        private String parentFieldName;

        public Builder() {
            // Fixes the ClearSubtable ID, the br:clearsubtable snippet key and the LEAF action
            // type in the base builder.
            super(LogicActionID.ClearSubtable, "br:clearsubtable", ActionType.LEAF);
        }

        @Override
        protected ClearSubtable.@NonNull Builder me() {
            return this;
        }

        /**
         * Setters return me(), which is this builder, so calls chain.
         */
        public ClearSubtable.Builder setParentDocSourceName(String parentDocSourceName) {
            this.parentDocSourceName = parentDocSourceName;
            return me();
        }

        public ClearSubtable.Builder setParentFieldName(String parentFieldName) {
            this.parentFieldName = parentFieldName;
            return me();
        }

        public ClearSubtable build() {
            return new ClearSubtable(this);
        }
    }
}
