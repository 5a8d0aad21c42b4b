package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Loops through values on a list field of a message. {@link #docSourceName} is the doc source for our iteration. The
 * value at {@link #inputMessageList} is then iterated and for each value found there, the doc source
 * {@link #docSourceName} data set is built for the {@link #logicSchema} table. The current row can then be used by
 * nested logic blocks {@link #logicInstanceTrue}.
 */
@NwDataEnabled
public class LoopMessageList extends LBActionContractBase implements ContainsNestedActions {

    /**
     * Parent.field for an xso message list.
     */
    @NwDataField(key = "inputList")
    String inputMessageList;

    /**
     * Dsn we generate with this loop. Nested actions in this loop are unable to see our data unless this dsn has a
     * name.
     */
    @NwDataField(key = "DocSourceName")
    String docSourceName;

    /**
     * Which table are we building?
     */
    @NwDataField(key = "logicSchema")
    String logicSchema;

    /**
     * Blocks that execute when data is found.
     */
    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the data found path.")
    final List<NestedLogicAction> logicInstanceTrue;

    /**
     * Blocks that execute when no data is found.
     */
    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the no data path.")
    final List<NestedLogicAction> logicInstanceFalse;

    /**
     * This public form leaves every name null and both nested paths empty rather than null. Both
     * constructors do the same for the paths, so calledActions always has two lists to combine.
     */
    public LoopMessageList() {
        inputMessageList = null;
        docSourceName = null;
        logicSchema = null;
        logicInstanceTrue = Collections.emptyList();
        logicInstanceFalse = Collections.emptyList();
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getInputMessageList() {
        return inputMessageList;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public String getLogicSchema() {
        return logicSchema;
    }

    public List<NestedLogicAction> getLogicInstanceTrue() {
        return logicInstanceTrue;
    }

    public List<NestedLogicAction> getLogicInstanceFalse() {
        return logicInstanceFalse;
    }

    /**
     * Reports both the data found path and the no data path.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Only the three names are taken from the Builder. Both nested paths are set empty, so an
     * action built this way reports no called actions.
     */
    private LoopMessageList(final Builder b) {
        super(b);
        inputMessageList = b.inputMessageList;
        docSourceName = b.docSourceName;
        logicSchema = b.logicSchema;
        logicInstanceTrue = Collections.emptyList();
        logicInstanceFalse = Collections.emptyList();
    }

    public static class Builder
        extends LBActionContractBaseBuilder<Builder> {

        private String inputMessageList;
        private String docSourceName;
        private String logicSchema;

        /**
         * The snippet key comes from the caller, unlike LogMessage. The type is DRIVER, matching
         * the nested paths this action can hold.
         */
        public Builder( final String snippetKey ) {
            super(LogicActionID.LoopMessageList, snippetKey, ActionType.DRIVER);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        /**
         * Expected in parent.field form, naming the message list to iterate. The format is not
         * checked here.
         */
        public Builder setInputMessageList( final String inputMessageList ) {
            this.inputMessageList = inputMessageList;
            return this;
        }

        /**
         * If this stays null, nested actions cannot see the rows this loop builds, as the field's
         * contract states.
         */
        public Builder setDocSourceName( final String docSourceName ) {
            this.docSourceName = docSourceName;
            return this;
        }

        /**
         * Names the table built for each value found in the message list.
         */
        public Builder setLogicSchema( final String logicSchema ) {
            this.logicSchema = logicSchema;
            return this;
        }

        public LoopMessageList build() {
            return new LoopMessageList( this );
        }

    }

}
