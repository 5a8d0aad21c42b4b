/*
 * Describes an action that logs a statement along with selected input variables. Callers build it
 * through the nested Builder. The Builder's constructor fixes the LogMessage action ID, the
 * "br:executableaction" snippet key and the LEAF action type in the base builder. The setters then
 * collect the statement and inputs, and build() copies them into the final fields. fieldsRead
 * reports DSN field reads taken from the inputs, and accept dispatches to the visitor's LogMessage
 * overload.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Logging messages.
 */
public final class LogMessage extends LBActionContractBase implements ReadsFieldsFromDSNs {

    @NwDataField(key = "logStatement")
    final String logStatement;

    @NwDataField(key = "logicInstanceInputs", description = "Select log data.")
    final List<LogicBlockActionVariableContract> inputs;

    /**
     * The no-argument constructor leaves the statement null and the inputs as an empty list, so
     * fieldsRead on such an instance scans an empty collection rather than null.
     */
    private LogMessage() {
        logStatement = null;
        inputs = Collections.emptyList();
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs);
    }

    public String getLogStatement() {
        return logStatement;
    }

    public List<LogicBlockActionVariableContract> getInputs() {
        return inputs;
    }

    /**
     * The builder's list is taken by reference. If setInputs was never called, inputs stays null
     * here, unlike the no-argument path.
     */
    private LogMessage(final Builder b) {
        super(b);
        logStatement = b.logStatement;
        inputs = b.inputs;
    }

    public static final class Builder
        extends LBActionContractBaseBuilder<Builder> {

        private String logStatement;
        private List<LogicBlockActionVariableContract> inputs;

        public Builder() {
            super(LogicActionID.LogMessage, "br:executableaction", ActionType.LEAF);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setLogStatement( final String logStatement ) {
            this.logStatement = logStatement;
            return this;
        }

        public Builder setInputs( final List<LogicBlockActionVariableContract> inputs ) {
            this.inputs = inputs;
            return me();
        }

        public LogMessage build() {
            return new LogMessage( this );
        }

    }

}
