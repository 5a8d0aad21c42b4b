/*
 * Holds the settings of a leaf bulk-update action as data: a target table schema, filter
 * expressions, a complex expression string, insert inputs and output variables, each mapped to a
 * stored key by NwDataField. Instances come either from the private no-argument constructor, which
 * leaves every field null, or from Builder, whose setters fill private fields that build copies
 * into the final fields. Visitors reach the action through accept, and the two field-usage methods
 * report which DSN fields it reads and writes.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
@SuppressWarnings("NullAway.Init")
public final class BulkUpdate extends LBActionContractBase implements ReadsFieldsFromDSNs, WritesFieldsToDSNs {

    @NwDataField(key = "logicSchema", altKey = "TableSchema")
    final String table;

    @NwDataField(key = "logicExpression")
    final List<LogicExpressionContract> logicExpression;

    @NwDataField(key = "complexExpression")
    final String complexExpression;

    @NwDataField(key = "logicInsertInputs")
    final List<LogicInsertInputs> logicInsertInputs;

    @NwDataField(key = "logicInstanceOutputs")
    final List<LogicBlockActionVariableContract> logicInstanceOutputs;

    /**
     * Assigns null to every final field, since Java requires each final field to be set in every
     * constructor.
     */
    @SuppressWarnings("all")
    private BulkUpdate() {
        table = null;
        logicExpression = null;
        complexExpression = null;
        logicInsertInputs = null;
        logicInstanceOutputs = null;
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        // Double dispatch: the visitor's overload for this type handles the action, and its result
        // is returned unchanged.
        return visitor.visit(this);
    }

    public String getTable() {
        return table;
    }

    public List<LogicInsertInputs> getLogicInsertInputs() {
        return logicInsertInputs;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpression),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs));
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        // Only the output variables count as writes.
        return WritesFieldsToDSNs.getFieldsUsedFromCollection(logicInstanceOutputs);
    }

    /**
     * Copies each builder value into the matching final field by reference, so a list passed to a
     * setter is the same list object the built action holds.
     */
    private BulkUpdate(BulkUpdate.Builder b) {
        super(b);
        this.table = b.table;
        this.logicExpression = b.logicExpression;
        this.complexExpression = b.complexExpression;
        this.logicInsertInputs = b.logicInsertInputs;
        this.logicInstanceOutputs = b.logicInstanceOutputs;
    }

    @SuppressWarnings("unchecked")
    public static final class Builder extends BulkUpdate.LBActionContractBaseBuilder<BulkUpdate.Builder> {
        private String table;
        private List<LogicExpressionContract> logicExpression;
        private String complexExpression;
        private List<LogicInsertInputs> logicInsertInputs;
        private List<LogicBlockActionVariableContract> logicInstanceOutputs;

        public Builder() {
            // Fixes the action identity in the base builder: the BulkUpdate ID, the br:bulkupdate
            // snippet key and the LEAF action type.
            super(LogicActionID.BulkUpdate, "br:bulkupdate", ActionType.LEAF);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setTable(String table) {
            this.table = table;
            return this;
        }

        public Builder setLogicExpression(List<LogicExpressionContract> logicExpression) {
            this.logicExpression = logicExpression;
            return this;
        }

        public Builder setComplexExpression(String complexExpression) {
            this.complexExpression = complexExpression;
            return this;
        }

        public Builder setLogicInsertInputs(List<LogicInsertInputs> logicInsertInputs) {
            this.logicInsertInputs = logicInsertInputs;
            return this;
        }

        public Builder setLogicInstanceOutputs(List<LogicBlockActionVariableContract> logicInstanceOutputs) {
            this.logicInstanceOutputs = logicInstanceOutputs;
            return this;
        }

        /**
         * Each call creates a new BulkUpdate from the builder's current values; any field never
         * set stays null.
         */
        public BulkUpdate build() {
            return new BulkUpdate(this);
        }
    }
}
