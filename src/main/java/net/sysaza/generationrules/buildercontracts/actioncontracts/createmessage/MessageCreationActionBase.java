/*
 * Holds the fields and logic shared by the message actions in this package: input variables, a
 * literal message, a style, an optional data item, a document source name, a source type and a
 * cleaned message. Subclasses extend both this class and its generic Builder. The builder's
 * self-type parameter and me() let inherited setters return the concrete builder, and the
 * protected constructor copies every builder field in one step when the subclass's build runs.
 * fieldsRead, dsnsUsed and dataItemsMentioned derive their results only from these fields.
 * isAsyncMessageType classifies an action by the value of its style.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.logicblocks.LBMessageSourceType;
import net.sysaza.logicblocks.LBMessageTypes;
import net.sysaza.metadata.tables.NwGenericObject;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public abstract class MessageCreationActionBase extends LBActionContractBase
        implements UsesFullDSNs, ReadsFieldsFromDSNs, MentionsDataItems {
    //Presentation
    @NwDataField(key = "logicInstanceInputs")
    final List<LogicBlockActionVariableContract> logicInstanceInputs;

    @NwDataField(key = "inputMessage")
    final String inputMessage;

    /**
     * Stored under the data key "messageType" although the Java name is messageStyle.
     * isAsyncMessageType reads its value as a String naming a message type.
     */
    @NwDataField(key = "messageType")
    final LogicBlockActionVariableContract messageStyle;

    /**
     * Optional. When it is set, its value, cast to String, is the only entry dataItemsMentioned
     * returns.
     */
    @NwDataField(key = "dataItem")
    final LogicBlockActionVariableContract dataItem;

    //Dynamic Document Methods
    @NwDataField(key = "DocSourceName")
    final String docSourceName;

    @NwDataField(key = "messageSourceType")
    final LBMessageSourceType messageSourceType;

    @NwDataField(key = "cleanedMessage",
            description = "This is the field that builder uses to populate the action summary. "
                    + "It is built from the help text of the data item specified in the message action. "
                    + "We need to track/populate this field in the Set Message transform but "
                    + "should not need it after the transform is ran since builder should populate "
                    + "it for us in all non-transformed actions.")
    final String cleanedMessage;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //Inline Auto-Implemented Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public List<LogicBlockActionVariableContract> getLogicInstanceInputs() {
        // Returns a read-only view, not a copy. The builder keeps the caller's list as given, so
        // later changes to that list show through here. If a null list was set on the builder,
        // this call throws NullPointerException.
        return Collections.unmodifiableList(logicInstanceInputs);
    }

    public String getInputMessage() {return inputMessage;}

    public LogicBlockActionVariableContract getMessageStyle() {return messageStyle;}

    public LogicBlockActionVariableContract getDataItem() {return dataItem;}

    public String getDocSourceName() {return docSourceName;}

    public String getCleanedMessage() {return cleanedMessage;}

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //Builder Pattern
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    //Abstract class, so not instantiated directly. Only used to smooth
    //  out builder declaration and means by which inheriting classes can inherit fields.
    ////////////////////////////////////////////////////////////////////////////////
    public MessageCreationActionBase() {
        // An empty list rather than null, so getLogicInstanceInputs can wrap it without throwing
        // on an instance made by this constructor.
        this.logicInstanceInputs = Collections.emptyList();
        this.inputMessage = null;
        this.messageStyle = null;
        this.dataItem = null;
        this.docSourceName = null;
        this.messageSourceType = null;
        this.cleanedMessage = null;
    }

    /**
     * Generic over the builder type so that any subclass builder can be passed in. Each subclass
     * constructor calls this first, and it takes the builder's fields as they stand when build is
     * called.
     */
    protected <B extends Builder<?>> MessageCreationActionBase(@NonNull B b) {
        super(b);
        this.logicInstanceInputs = b.logicInstanceInputs;
        this.inputMessage = b.inputMessage;
        this.messageStyle = b.messageStyle;
        this.dataItem = b.dataItem;
        this.docSourceName = b.docSourceName;
        this.messageSourceType = b.messageSourceType;
        this.cleanedMessage = b.cleanedMessage;
    }

    @SuppressWarnings("unchecked")
    protected abstract static class Builder<B extends Builder<?>>
            extends LBActionContractBase.LBActionContractBaseBuilder<B> {
        /**
         * Starts as a shared immutable empty list; setLogicInstanceInputs replaces it with the
         * caller's list without copying.
         */
        protected List<LogicBlockActionVariableContract> logicInstanceInputs = Collections.emptyList();
        protected String inputMessage;
        protected LogicBlockActionVariableContract messageStyle;
        protected LogicBlockActionVariableContract dataItem;
        protected String docSourceName;
        protected LBMessageSourceType messageSourceType;
        protected String cleanedMessage;

        /**
         * Every message action builder in this package passes the same type string and the LEAF
         * action type; subclasses vary only the id.
         */
        protected Builder(LogicActionID id) {super(id, "br:executableaction", LBActionContractBase.ActionType.LEAF);}

        /**
         * Subclasses return this, so the setters below can return B and chains stay typed as the
         * concrete builder. For example, new
         * CreateMessage.Builder().setInputMessage(...).setMessageSeverity(...) compiles because
         * setInputMessage returns CreateMessage.Builder.
         */
        @Override
        protected abstract @NonNull B me();

        //Optional. Default - Empty list
        public B setLogicInstanceInputs(List<LogicBlockActionVariableContract> logicInstanceInputs) {
            this.logicInstanceInputs = logicInstanceInputs;
            return me();
        }

        //Optional
        public B setInputMessage(String inputMessage) {
            this.inputMessage = inputMessage;
            return me();
        }

        /**
         * Unlike the other setters, this one is not marked optional. isAsyncMessageType
         * dereferences the style without a null check.
         */
        public B setMessageStyle(LogicBlockActionVariableContract messageStyle) {
            this.messageStyle = messageStyle;
            return me();
        }

        //Optional
        public B setDataItem(LogicBlockActionVariableContract dataItem) {
            this.dataItem = dataItem;
            return me();
        }

        //Optional
        public B setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return me();
        }

        //Optional
        public B setMessageSourceType(LBMessageSourceType messageSourceType) {
            this.messageSourceType = messageSourceType;
            return me();
        }

        //Optional
        public B setCleanedMessage(String cleanedMessage) {
            this.cleanedMessage = cleanedMessage;
            return me();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //Utility Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Merges four usage maps. A non-empty docSourceName maps to every system field name of a
        // generic object: docSourceName "Orders" adds the entry Orders ->
        // NwGenericObject.getSystemFieldNames(). The isEmpty guard also keeps a null key out of
        // Map.of, which rejects null.
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInstanceInputs),
                StringUtils.isEmpty(docSourceName) ? Collections.emptyMap()
                        : Map.of(docSourceName, NwGenericObject.getSystemFieldNames()),
                ReadsFieldsFromDSNs.getFieldsUsedFromNullable(messageStyle),
                ReadsFieldsFromDSNs.getFieldsUsedFromNullable(dataItem)
        );
    }

    /**
     * The docSourceName value is reported as a DSN name. Null or "" yields an empty set.
     */
    @Override
    public @NonNull Set<String> dsnsUsed() {
        // Besides handling empty input, the guard keeps null out of Set.of, which throws on null
        // elements.
        return StringUtils.isEmpty(docSourceName) ? Collections.emptySet()
                : Set.of(docSourceName);
    }

    /**
     * Requires a non-null message style whose value is a String; otherwise the dereference or the
     * cast throws. Returns true only when that String maps to SUMMARY, PROGRESS or DATA_TRANSFORM,
     * so any other resulting type gives false.
     */
    public static boolean isAsyncMessageType(@NonNull MessageCreationActionBase contract) {
        var messageType = LBMessageTypes.getEnum((String) contract.getMessageStyle().getValue());
        return messageType == LBMessageTypes.SUMMARY
                || messageType == LBMessageTypes.PROGRESS
                || messageType == LBMessageTypes.DATA_TRANSFORM;
    }

    @Override
    public @NonNull Set<String> dataItemsMentioned() {
        // An unset data item yields an empty set. A set item must hold a non-null String value,
        // because a non-String makes the cast fail and Set.of rejects null.
        return Optional.ofNullable(dataItem)
                .map(item -> Set.of((String) item.getValue()))
                .orElse(Collections.emptySet());
    }
}
