/*
 * Defines the message-creating action contract, which adds a severity and an output list name to
 * the fields it inherits from MessageCreationActionBase. Instances come either from the public
 * no-arg constructor or from Builder. Builder.build passes the builder to the private constructor,
 * so the base class copies the shared fields before this class copies its own two. accept lets a
 * visitor dispatch on the concrete type. fieldsRead merges the base class's field usage with the
 * fields the severity contract reads.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage;

import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class CreateMessage extends MessageCreationActionBase {
    @NwDataField(key = "messageSeverity")
    final LogicBlockActionVariableContract messageSeverity;

    @NwDataField(key = "outputMessageList")
    final String outputMessageList;

    @SuppressWarnings("nullness:initialization") //Reflection instantiated
    public CreateMessage() {
        this.messageSeverity = null;
        // This default applies only to instances made by the no-arg constructor. A Builder that
        // never calls setOutputMessageList produces an instance whose field is null.
        this.outputMessageList = "currentLB";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //Inline Auto-Implemented Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        // Here this is statically a CreateMessage, so the visit overload chosen at compile time is
        // the most specific one that accepts this type.
        return visitor.visit(this);
    }

    public LogicBlockActionVariableContract getMessageSeverity() {return messageSeverity;}

    public String getOutputMessageList() {return outputMessageList;}

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //Builder Pattern
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private CreateMessage(@NonNull Builder b) {
        // The base constructor copies every shared message field from the same builder, so each
        // setter inherited from the base Builder takes effect here.
        super(b);
        this.messageSeverity = b.messageSeverity;
        this.outputMessageList = b.outputMessageList;
    }

    public static final class Builder extends MessageCreationActionBase.Builder<Builder> {
        private LogicBlockActionVariableContract messageSeverity;
        private String outputMessageList;

        public Builder() {super(LogicActionID.CreateMessage);}

        @Override
        protected @NonNull Builder me() {return this;}

        /**
         * Returns this directly. Because Builder is final and me() returns this, the result
         * matches what the other setters return.
         */
        public Builder setMessageSeverity(LogicBlockActionVariableContract messageSeverity) {
            this.messageSeverity = messageSeverity;
            return this;
        }

        //Optional
        public Builder setOutputMessageList(String outputMessageList) {
            this.outputMessageList = outputMessageList;
            return  me();
        }

        public CreateMessage build() {
            return new CreateMessage(this);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //Utility Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // The severity is passed through the nullable-aware helper because the builder never
        // requires it to be set.
        return LBInterfaceUtils.combineFieldUsageMaps(
                super.fieldsRead(),
                ReadsFieldsFromDSNs.getFieldsUsedFromNullable(messageSeverity)
        );
    }
}
