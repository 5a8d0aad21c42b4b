/*
 * Holds the settings of one message-copying action. It can be built through its no-arg constructor
 * or through its fluent Builder, which tags the result with the AddAllMessages action ID, the
 * br:executableaction source and the LEAF type.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * This class comes from br:executableaction
 * <p>
 * Adds all of the messages from the input message list to the output message list.
 */
@NwDataEnabled
public class AddAllMessages extends LBActionContractBase {

    @NwDataField(key = "inputMessageList")
    final String inputMessageList;

    @NwDataField(key = "outputMessageList")
    final String outputMessageList;

    /**
     * Defaults outputMessageList to "currentLB", whereas a Builder that never calls
     * setOutputMessageList produces null there, so the two construction paths give different
     * defaults.
     */
    public AddAllMessages() {
        this.inputMessageList = null;
        this.outputMessageList = "currentLB";
    }

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        // Dispatches to ActionVisitor.visit(AddAllMessages), which is chosen by the static type of
        // this.
        return visitor.visit(this);
    }

    public String getInputMessageList() {
        return inputMessageList;
    }

    public String getOutputMessageList() {
        return outputMessageList;
    }

    private AddAllMessages(Builder b) {
        // Lets the base class take its shared state from the builder before the two message-list
        // names are copied.
        super(b);
        this.inputMessageList = b.inputMessageList;
        this.outputMessageList = b.outputMessageList;
    }

    public static final class Builder extends LBActionContractBaseBuilder<Builder> {

        private String inputMessageList;
        private String outputMessageList;

        @Override
        protected @NonNull Builder me() {
            return this;
        }
        public Builder(){
            super(LogicActionID.AddAllMessages, "br:executableaction", ActionType.LEAF);
        }

        public Builder setInputMessageList(String inputMessageList) {
            this.inputMessageList = inputMessageList;
            return this;
        }

        public Builder setOutputMessageList(String outputMessageList) {
            this.outputMessageList = outputMessageList;
            return this;
        }

        public AddAllMessages build() {
            return new AddAllMessages(this);
        }
    }
}
