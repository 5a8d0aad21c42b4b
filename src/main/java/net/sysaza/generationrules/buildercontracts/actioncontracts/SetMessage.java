/*
 * Describes a set-message action: a list of log inputs plus a nested MessageDetails that gives the
 * message type, the severity, an optional DSN and a data item. Field usage is gathered from the
 * inputs and from MessageDetails, which reports the DSN's system fields. The data item is reported
 * separately through MentionsDataItems. Instances come either from the no-arg constructor, with an
 * empty input list and null details, or from Builder, which copies whatever was set and leaves
 * unset fields null.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.logicblocks.LBMessageSeverity;
import net.sysaza.logicblocks.LBMessageTypes;
import net.sysaza.metadata.tables.NwGenericObject;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class SetMessage
    extends LBActionContractBase
    implements ReadsFieldsFromDSNs, MentionsDataItems
{
    @NwDataField(key = "logicInstanceInputs", description = "Select log data.")
    final List<LogicBlockActionVariableContract> inputs;
    @NwDataField(key = "messageDetails")
    final MessageDetails messageDetails;

    /**
     * Both fields are final, so they are fixed here. messageDetails stays null, and both
     * fieldsRead and dataItemsMentioned handle that case.
     */
    public SetMessage() {
        this.inputs = Collections.emptyList();
        this.messageDetails = null;
    }

    private SetMessage(final Builder builder) {
        super(builder);
        this.inputs = builder.inputs;
        this.messageDetails = builder.messageDetails;
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public List<LogicBlockActionVariableContract> getInputs() {
        return inputs;
    }

    public MessageDetails getMessageDetails() {
        return messageDetails;
    }

    /**
     * Holds the message settings. Its own fieldsRead maps a non-empty docSourceName to
     * NwGenericObject.getSystemFieldNames() and otherwise returns an empty map.
     */
    @NwDataEnabled
    public final static class MessageDetails
        implements ReadsFieldsFromDSNs
    {
        @NwDataField(key = "messageType", description = "The type of message")
        final LBMessageTypes messageType;
        @NwDataField(key = "messageSeverity", description = "The severity of the message")
        final LBMessageSeverity messageSeverity;
        @NwDataField(key = "messageDocSourceName", description = "Optional dsn for the message. Will attach system fields from the DSN to the message.")
        final String docSourceName;

        @NwDataField(key = "dataItem", description = "The message data item.")
        final String dataItem;

        public MessageDetails() {
            messageType = null;
            messageSeverity = null;
            docSourceName = null;
            dataItem = null;
        }

        public LBMessageTypes getMessageType() {
            return messageType;
        }

        public LBMessageSeverity getMessageSeverity() {
            return messageSeverity;
        }

        public String getDocSourceName() {
            return docSourceName;
        }

        public String getDataItem() {
            return dataItem;
        }

        @Override
        public @NonNull Map<String, Set<String>> fieldsRead() {
            return StringUtils.isEmpty(docSourceName) ?
                    Collections.emptyMap() :
                    Map.of(docSourceName, NwGenericObject.getSystemFieldNames());
        }
    }

    /**
     * Merges the inputs' field usage with the details' usage. A null messageDetails contributes an
     * empty map instead of being dereferenced.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(inputs),
                messageDetails == null ?
                        Collections.emptyMap() :
                        messageDetails.fieldsRead()
        );
    }

    /**
     * Returns a one-element set holding the data item, or an empty set when messageDetails or its
     * dataItem is null; for example, dataItem "total" gives {total}. The Optional chain keeps
     * Set.of from ever being called on null, which would throw.
     */
    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        return Optional.ofNullable(messageDetails).map(MessageDetails::getDataItem).map(Set::of)
                .orElse(Collections.emptySet());
    }

    /**
     * Builder for SetMessage whose base builder receives the SetMessage action ID, a fixed string
     * and ActionType.LEAF. Unlike the no-arg constructor, it leaves inputs null rather than empty
     * when setInputs is never called.
     */
    public final static class Builder extends LBActionContractBaseBuilder<Builder> {
        List<LogicBlockActionVariableContract> inputs;
        MessageDetails messageDetails;

        public Builder() {
            super(LogicActionID.SetMessage, "br:executableaction", ActionType.LEAF);
        }

        /**
         * Returns this builder typed as Builder, so chained calls to base-builder setters keep the
         * subclass type.
         */
        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setInputs(List<LogicBlockActionVariableContract> inputs) {
            this.inputs = inputs;
            return this;
        }

        public Builder setMessageDetails(MessageDetails messageDetails) {
            this.messageDetails = messageDetails;
            return this;
        }

        public SetMessage build() {
            return new SetMessage(this);
        }
    }
}
