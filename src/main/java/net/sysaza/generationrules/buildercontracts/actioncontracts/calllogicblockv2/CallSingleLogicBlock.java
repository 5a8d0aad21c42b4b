/*
 * Describes a call to a single, non-HD logic block. It adds whether the call runs in a new
 * transaction, an optional whole DSN to pass through, and explicit input field values. Instances
 * come from the no-argument constructor, which keeps the field defaults of false and an empty
 * list, or from Builder, whose values replace those defaults. dsnsUsed reports only the
 * passed-through DSN, and fieldsRead merges the fields read by the input values with those read by
 * the dynamic logic-block name contract.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2;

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

@NwDataEnabled
public class CallSingleLogicBlock extends CallLogicBlock{

    /**
     * The field initializers below still run on this path, so requireNewTxn starts false and
     * logicInsertInputs starts as an empty list.
     */
    public CallSingleLogicBlock(){

    }

    @NwDataField(key = "LbRequireNewTxn", description = "Whether the LB should be called in a new transaction.")
    Boolean requireNewTxn = false;

    @NwDataField(key = "sourceDocSourceName", description = "Optional. If we're passing a full DSN through to the called LB, this provides the name of that DSN to pass through.")
    String sourceDocSourceName;

    @NwDataField(key = "logicInsertInputs", description = "Optional. Specifies specific field values for the input doc.")
    List<LogicInsertInputs> logicInsertInputs = Collections.emptyList();

    /**
     * A null left by the builder in requireNewTxn reads as false.
     */
    public boolean getRequireNewTxn() {
        return Boolean.TRUE.equals(requireNewTxn);
    }

    public String getSourceDocSourceName() {
        return sourceDocSourceName;
    }

    public List<LogicInsertInputs> getLogicInsertInputs() {
        return logicInsertInputs;
    }

    /**
     * Field initializers run after super(b) returns and are then overwritten here, so a builder
     * setter that was never called turns the false and empty-list defaults into null.
     */
    private CallSingleLogicBlock(Builder b) {
        super(b);

        this.requireNewTxn = b.requireNewTxn;
        this.sourceDocSourceName = b.sourceDocSourceName;
        this.logicInsertInputs = b.logicInsertInputs;
    }

    public static class Builder extends CallLogicBlock.Builder<Builder> {

        protected Boolean requireNewTxn;
        protected String sourceDocSourceName;
        protected List<LogicInsertInputs> logicInsertInputs;

        public Builder(final LogicActionID actionId, String snippetKey) {
            super(actionId, snippetKey);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setRequireNewTxn(Boolean requireNewTxn) {
            this.requireNewTxn = requireNewTxn;
            return me();
        }

        public Builder setSourceDocSourceName(String sourceDocSourceName) {
            this.sourceDocSourceName = sourceDocSourceName;
            return me();
        }

        public Builder setLogicInsertInputs(final List<LogicInsertInputs> logicInsertInputs) {
            this.logicInsertInputs = logicInsertInputs;
            return me();
        }

        @Override
        public CallSingleLogicBlock build(){
            return new CallSingleLogicBlock(this);
        }
        
    }

    /**
     * A null or empty sourceDocSourceName gives the empty set, while "src" gives {"src"}.
     */
    @Override
    public @NonNull Set<String> dsnsUsed() {
        return StringUtils.isEmpty(this.sourceDocSourceName) ? Collections.emptySet() : Set.of(this.sourceDocSourceName);
    }

    /**
     * Merges the fields referenced by the insert inputs with those of the dynamic name contract;
     * unlike the HD variant, no current-row nwId entry is added.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs),
                ReadsFieldsFromDSNs.getFieldsUsedFromNullable(logicBlockNameDynamic));
    }

}
