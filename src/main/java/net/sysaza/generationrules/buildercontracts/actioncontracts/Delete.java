/*
 * Describes a leaf action that deletes records from one DSN, carrying only that DSN's name. The
 * Builder takes the action id from its caller, so several delete actions share this contract.
 * fieldsRead reports the nwId field of the target DSN.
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
public final class Delete extends LBActionContractBase implements ReadsFieldsFromDSNs {
    /**
     * Final, so it is set once: to null by the private no-arg constructor, or to the Builder's
     * value.
     */
    @NwDataField(key = "DocSourceName", description = "The DSN to delete.")
    final String docSourceName;

    /**
     * Private, so outside code builds through Builder. The null assignment is required because the
     * field is final.
     */
    private Delete(){
        super();
        docSourceName = null;
    }

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    /**
     * A null or empty DSN gives an empty map. Otherwise there is one entry, so docSourceName
     * orders yields {orders: {nwId}}.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return StringUtils.isEmpty(docSourceName) ? Collections.emptyMap() : Map.of(docSourceName, Set.of("nwId"));
    }

    private Delete(Builder builder) {
        super(builder);
        this.docSourceName = builder.docSourceName;
    }

    public static final class Builder extends LBActionContractBase.LBActionContractBaseBuilder<Builder> {
        String docSourceName;

        /**
         * Unlike the other builders shown, this one takes the id as a parameter; the key and LEAF
         * stay fixed.
         */
        public Builder(LogicActionID logicActionID) {
            super(logicActionID, "br:delete_from_schema", ActionType.LEAF);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return this;
        }

        public Delete build() {
            return new Delete(this);
        }
    }
}
