/*
 * Describes the old call-logic-block action and rewrites it as a V2 call action plus any follow-up
 * actions. supplyImplementationClass uses the stored "LogicBlockArchetype" string to pick the
 * concrete subclass. Each subclass supplies a V2 builder through getV2Builder, and getV2 fills
 * that builder with the fields shared by all archetypes. convertToV2 inspects the error-path
 * nested actions and chooses one of three rewrite shapes, or returns null when none fits or
 * logErrors is set. The data layer fills fields through the annotated keys, while the builder sets
 * only docSourceName and updateDelete.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException;
import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.AddAllMessages;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Conditional;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.RethrowError;
import net.sysaza.generationrules.buildercontracts.actioncontracts.SetMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallLogicBlock;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.ConditionalOperator;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.RegularQueryExpressionBase;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.logicblocks.LBMessageSeverity;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Base class for the old "CallLogicBlock" action. It contains the fields used by all archetypes and the logic for
 * converting to the "CallLogicBlockV2" action.
 */
@NwDataEnabled
public abstract class CallLogicBlockBaseOldLame extends LBActionContractBase
        implements ReadsFieldsFromDSNs, UsesFullDSNs, ContainsNestedActions {
    /**
     * Both getV2 and convertToV2 build the message list name from this value plus "MessageList",
     * so "Orders" becomes "OrdersMessageList".
     */
    @NwDataField(key = "DocSourceName", description = "The name of the DSN we're creating.")
    String docSourceName;

    public CallLogicBlockBaseOldLame() { }

    /**
     * Only docSourceName and updateDelete are copied from the builder, after the base constructor
     * has run. Every other field keeps its initializer: empty lists, false flags and the SINGLE
     * archetype.
     */
    public <B extends CallLogicBlockBaseOldLameBuilder> CallLogicBlockBaseOldLame(B b) {
        super(b);
        docSourceName = b.docSourceName;
        updateDelete = b.updateDelete;
    }

    /**
     * The visit overload is chosen at compile time from the static type of this class, so both
     * subclasses reach the same visitor method.
     */
    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Starts as an empty list, so fieldsRead has a non-null collection when nothing assigns it.
     */
    @NwDataField(key = "logicInsertInputs",
                 description = "Optional. Specifies specific field values for the input doc.")
    List<LogicInsertInputs> logicInsertInputs = Collections.emptyList();

    /**
     * calledActions returns this list, and convertToV2 classifies it to decide how the old error
     * path maps onto V2 actions.
     */
    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the error path.")
    List<NestedLogicAction> logicInstanceFalse = Collections.emptyList();

    /**
     * When this is true, convertToV2 skips every rewrite and returns null.
     */
    @NwDataField(key = "logErrors", treatEmptyStringAsNull = true,
                 description = "Boolean which alters error handling behavior for this LB call.")
    boolean logErrors;

    @NwDataField(key = "LbRequireNewTxn", description = "Whether the LB should be called in a new transaction.")
    boolean requireNewTxn;

    /**
     * Defaults to SINGLE. supplyImplementationClass reads the same key directly from the document
     * to pick the subclass.
     */
    @NwDataField(key = "LogicBlockArchetype",
                 description = "Describes whether or not this is an HD LB call.")
    LogicBlockUtilities.LBArchetype lbArchetype = LogicBlockUtilities.LBArchetype.SINGLE;

    /**
     * getV2 reads only the first element, taking the mode and the static LB name from it and
     * ignoring any later entries.
     */
    @NwDataField(key = "updateDelete",
                 description = "This provides some extra details on how to call the LB. For a static LB call, this also provides the LB's name.")
    List<CallLogicBlockUpdateDelete> updateDelete;

    @NwDataField(key = "logicBlockToCall",
                 description = "For a dynamic LB call, this provides the called LB's name.")
    LogicBlockActionVariableContract logicBlockToCall;

    /**
     * CallSingleLogicBlock declares its own field with this name, which hides this one there, so
     * this getter returns only the base field.
     */
    @NwDataField(key = "logicSchema", description = "The table the LB is built over")
    String table;

    public String getDocSourceName() {
        return docSourceName;
    }

    public boolean getLogErrors() {
        return logErrors;
    }

    public List<CallLogicBlockUpdateDelete> getUpdateDelete() {
        return updateDelete;
    }

    public LogicBlockActionVariableContract getLogicBlockToCall() {
        return logicBlockToCall;
    }

    public String getTable() {
        return table;
    }

    /**
     * Maps SINGLE to CallSingleLogicBlock and HD to CallHDLogicBlock. Any other archetype value
     * throws MISSING_ARCHETYPE, carrying the value returned by enumValueFrom.
     */
    @NwDataImplementationClassSupplier
    public static Class<? extends CallLogicBlockBaseOldLame> supplyImplementationClass(Document doc)
            throws NwAppLBADCallLBException {
        LogicBlockUtilities.LBArchetype lbArchetype =
                LogicBlockUtilities.LBArchetype.enumValueOf(doc.getString("LogicBlockArchetype"));
        switch (lbArchetype) {
        case SINGLE:
            return CallSingleLogicBlock.class;
        case HD:
            return CallHDLogicBlock.class;
        default:
            throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_ARCHETYPE,
                    lbArchetype.enumValueFrom());
        }
    }

    /**
     * Merges the fields read by the insert inputs with those read by the dynamic LB-name variable.
     * When logicBlockToCall is null, it contributes an empty list instead.
     */
    @Override
    public @NonNull Map<@NonNull String, @NonNull Set<@NonNull String>> fieldsRead() {
        return LBInterfaceUtils.combineFieldUsageMaps(
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs),
                ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicBlockToCall == null ? List.of() :
                        List.of(logicBlockToCall)));
    }

    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return logicInstanceFalse;
    }

    /**
     * Subclasses return a V2 builder already set with their archetype-specific fields, and getV2
     * then adds the common fields before building.
     */
    abstract <T extends CallLogicBlock.Builder<?>> T getV2Builder(LogicActionID logicActionID);

    /**
     * me() returns this so the chained setters inherited from the base builder keep this builder
     * type. The constructor always registers the action as ActionType.DRIVER.
     */
    public static class CallLogicBlockBaseOldLameBuilder extends LBActionContractBaseBuilder<CallLogicBlockBaseOldLameBuilder> {
        String docSourceName;
        List<CallLogicBlockUpdateDelete> updateDelete;
        @Override
        protected @NonNull CallLogicBlockBaseOldLameBuilder me() {
            return this;
        }

        protected CallLogicBlockBaseOldLameBuilder(LogicActionID logicActionID, String snippetKey) {
            super(logicActionID, snippetKey, ActionType.DRIVER);
        }

        public CallLogicBlockBaseOldLameBuilder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return this;
        }

        /**
         * Replaces any earlier list with a new one-element list, so calling this twice keeps only
         * the last element.
         */
        public CallLogicBlockBaseOldLameBuilder
        setUpdateDelete(CallLogicBlockUpdateDelete updateDeleteElement) {
            updateDelete = new ArrayList<>();
            updateDelete.add(updateDeleteElement);
            return this;
        }
    }

    private CallLogicBlock getV2(boolean adoptAllMessages) {
        // Checked first because getNewActionId and the test-LB comparison below both depend on the
        // ID.
        Objects.requireNonNull(logicActionID, "Logic action ID is null. Is this a real logic action?");
        LogicBlockUtilities.LogicBlockMode mode = null;
        String name = null;
        // Mode and name stay null unless a non-null first updateDelete entry exists.
        if (updateDelete != null && !updateDelete.isEmpty() && updateDelete.get(0) != null) {
            mode = updateDelete.get(0).getLogicBlockMode();
            name = updateDelete.get(0).getLogicBlockName();
        }
        // A test LB call gets no error list and always adopts all messages, whatever the caller
        // passes.
        boolean isTestLB = LogicActionID.TestLogicBlock.equals(logicActionID);
        // Every call produces a fresh random GUID, so each converted action gets a new identity.
        return getV2Builder(getNewActionId(logicActionID)).setGuid(UUID.randomUUID().toString())
                .setDisabled(isDisabled()).setActionComment(actionComment).setDocSourceName(docSourceName)
                .setErrorList(isTestLB ? null : docSourceName + "MessageList")
                .setLogicBlockName(name).setLogicBlockMode(mode)
                .setLogicBlockNameDynamic(logicBlockToCall)
                .setAdoptAllMessages(isTestLB || adoptAllMessages).build();
    }

    /**
     * Runs only when logErrors is false. It strips the logic-instance wrappers and drops disabled
     * and Comment actions. If nothing remains, it emits the V2 call followed by the enabled
     * leftovers, which are only comments. If everything left is a RethrowError, it emits the V2
     * call with adoptAllMessages set and drops the rethrows. If everything left is a SetMessage
     * and at least one has ERROR severity, it emits the V2 call, a message copy and an error
     * check. Any other mix returns null.
     */
    public @Nullable List<NestedLogicAction> convertToV2() {
        if (!getLogErrors()) {
            var nestedLogicActions = calledActions();
            var nonDisabledAndNonCommentNestedActions =
                    ContainsNestedActions.stripLogicInstance(nestedLogicActions).stream()
                            .filter(action -> !action.isDisabled())
                            .filter(action -> action.getLogicActionID() != LogicActionID.Comment)
                            .collect(Collectors.toUnmodifiableList());
            if (nonDisabledAndNonCommentNestedActions.isEmpty()) {
                List<NestedLogicAction> newActions = new ArrayList<>();
                var newAction = getV2(false);
                newActions.add(new NestedLogicAction(newAction));
                newActions.addAll(ContainsNestedActions.stripLogicInstance(nestedLogicActions).stream()
                                          .filter(action -> !action.isDisabled())
                                          .map(NestedLogicAction::new)
                                          .collect(Collectors.toUnmodifiableList()));
                return newActions;
            } else if (nonDisabledAndNonCommentNestedActions.stream()
                    .allMatch(RethrowError.class::isInstance)) {
                List<NestedLogicAction> newActions = new ArrayList<>();
                var newAction = getV2(true);
                newActions.add(new NestedLogicAction(newAction));
                newActions.addAll(ContainsNestedActions.stripLogicInstance(nestedLogicActions).stream()
                                          .filter(action -> !action.isDisabled())
                                          .filter(action -> !(action instanceof RethrowError))
                                          .map(NestedLogicAction::new)
                                          .collect(Collectors.toUnmodifiableList()));
                return newActions;
            } else if (nonDisabledAndNonCommentNestedActions.stream()
                    .allMatch(SetMessage.class::isInstance) &&
                    nonDisabledAndNonCommentNestedActions.stream()
                            .anyMatch(action -> ((SetMessage) action).getMessageDetails().getMessageSeverity() ==
                                    LBMessageSeverity.ERROR)) {
                List<NestedLogicAction> newActions = new ArrayList<>();
                var newAction = getV2(false);
                newActions.add(new NestedLogicAction(newAction));
                // Matches the ErrorList name that getV2 sets for non-test calls, so the copy and
                // the check read the list the V2 call writes.
                String outputMessageListName = docSourceName + "MessageList";
                // Copies every message from the call's list into "currentLB" and inherits this
                // action's disabled state.
                var copyMessagesAction = new AddAllMessages.Builder()
                        .setGuid(UUID.randomUUID().toString())
                        .setDisabled(isDisabled())
                        .setInputMessageList(outputMessageListName)
                        .setOutputMessageList("currentLB")
                        .build();
                newActions.add(new NestedLogicAction(copyMessagesAction));
                // The complex expression "1" refers to the single expression with ID "1", which
                // tests the message list for errors. The true branch holds the original wrapped
                // actions whose inner action is enabled, without stripping.
                var errorCheckConditional = new Conditional.ConditionalBuilder()
                        .setGuid(UUID.randomUUID().toString())
                        .setDisabled(isDisabled())
                        .setComplexExpression("1")
                        .setComplexJSON(new Document("expressionIDs", List.of("1")))
                        .setLogicExpressions(List.of(new RegularQueryExpressionBase.RegularQueryExpressionBaseBuilder()
                                                             .setValueType(ValueType.LIST)
                                                             .setValue(outputMessageListName)
                                                             .setConditionalOperator(ConditionalOperator.MESSAGE_LIST_CONTAINS_ERRORS)
                                                             .setId("1")
                                                             .build()))
                        .setLogicInstanceTrue(nestedLogicActions.stream()
                                                      .filter(action -> !action.getAction().isDisabled())
                                                      .collect(Collectors.toUnmodifiableList()))
                        .build();
                newActions.add(new NestedLogicAction(errorCheckConditional));
                return newActions;
            }
        }
        // Null tells the caller that no V2 rewrite applies to this action.
        return null;
    }

    /**
     * Maps each of the three old call IDs to its V2 counterpart and returns null for any other ID.
     */
    public static LogicActionID getNewActionId(@NonNull LogicActionID oldActionId) {
        return switch (oldActionId) {
            case CallLogicBlock -> LogicActionID.CallLogicBlockV2;
            case CallLogicBlockDynamic -> LogicActionID.CallLogicBlockDynamicV2;
            case TestLogicBlock -> LogicActionID.TestLogicBlockV2;
            default -> null;
        };
    }
}
