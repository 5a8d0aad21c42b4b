/*
 * Shared base for actions that call another logic block, holding the called block's name (fixed or
 * dynamic), its table, the DSN being created, the call mode, message-adoption settings, the
 * archetype and the cda mappings. Concrete objects are either CallSingleLogicBlock or
 * CallHDLogicBlock. supplyImplementationClass picks between them from the LogicBlockArchetype
 * value of a BSON Document, and the generic Builder lets each subclass builder inherit the shared
 * setters while still returning its own type. All shared fields are final, so each is set once,
 * either to the no-argument defaults or from a builder.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockUtilities;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public abstract class CallLogicBlock extends LBActionContractBase implements ReadsFieldsFromDSNs, UsesFullDSNs{

    @NwDataField(key = "logicBlockName", description = "For call single LB, this provides the called LB's name.")
    final String logicBlockName;

    @NwDataField(key = "logicBlockToCall", description = "For a dynamic LB call, this provides the called LB's name.")
    final LogicBlockActionVariableContract logicBlockNameDynamic;

    @NwDataField(key = "logicSchema", description = "The table that the called LB is built over.")
    final String logicBlockTable;

    @NwDataField(key = "DocSourceName", description = "The name of the DSN we're creating.")
    final String docSourceName;

    @NwDataField(key = "logicBlockMode", description = "The mode the logic block will be called in")
    final LogicBlockUtilities.LogicBlockMode logicBlockMode;

    @NwDataField(key = "adoptAllMessages", description = "Whether or not the parent LB should adopt all messages from the child")
    final Boolean adoptAllMessages;

    @NwDataField(key = "errorList", description = "The name of the list to store errors on. Only used if adoptAllMessages is false")
    final String errorList;

    @NwDataField(key = "LogicBlockArchetype", description = "Describes whether or not this is an HD LB call.")
    final LogicBlockUtilities.LBArchetype lbArchetype;

    /**
     * cdaMappings carries no description; the list is stored and returned exactly as the builder
     * supplied it.
     */
    @NwDataField(key = "cdaMappings")
    final List<String> cdaMappings;

    /**
     * Because the fields are final, every one must be assigned here. The defaults are CURRENT
     * mode, adopting all messages and the SINGLE archetype, with all other fields null.
     */
    public CallLogicBlock() {
        logicBlockName = null;
        logicBlockNameDynamic = null;
        logicBlockTable = null;
        docSourceName = null;
        logicBlockMode = LogicBlockUtilities.LogicBlockMode.CURRENT;
        adoptAllMessages = true;
        errorList = null;
        lbArchetype = LogicBlockUtilities.LBArchetype.SINGLE;
        cdaMappings = null;
    }

    /**
     * No subclass overrides this, so single and HD calls both reach the visitor through the same
     * visit overload, chosen for the static type CallLogicBlock.
     */
    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Reads the string under "LogicBlockArchetype", the same key the lbArchetype field is
     * annotated with, and converts it with LBArchetype.enumValueOf. SINGLE maps to
     * CallSingleLogicBlock and HD to CallHDLogicBlock; any other constant raises
     * NwAppLBADCallLBException with MISSING_ARCHETYPE and that constant's enumValueFrom value.
     */
    @NwDataImplementationClassSupplier
    public static Class<? extends CallLogicBlock> supplyImplementationClass(Document doc) throws NwAppLBADCallLBException{

        final LogicBlockUtilities.LBArchetype lbArchetype = LogicBlockUtilities.LBArchetype.enumValueOf(doc.getString("LogicBlockArchetype"));

        switch (lbArchetype) {
            case SINGLE:
                return CallSingleLogicBlock.class;
            case HD:
                return CallHDLogicBlock.class;
            default:
                throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_ARCHETYPE, lbArchetype.enumValueFrom());
        }
    }

    /**
     * Called by each subclass's private constructor through super(b). The builder's values are
     * copied as they are, so a setting never made stays null here instead of taking the
     * no-argument defaults; for example, logicBlockMode is null rather than CURRENT.
     */
    protected <B extends Builder<?>> CallLogicBlock(B b) {
        super(b);

        this.logicBlockName = b.logicBlockName;
        this.logicBlockNameDynamic = b.logicBlockNameDynamic;
        this.logicBlockTable = b.logicBlockTable;
        this.docSourceName = b.docSourceName;
        this.logicBlockMode = b.logicBlockMode;
        this.adoptAllMessages = b.adoptAllMessages;
        this.errorList = b.errorList;
        this.lbArchetype = b.lbArchetype;
        this.cdaMappings = b.cdaMappings;
    }

    /**
     * B is the concrete builder type. Each setter returns me(), which subclasses implement as
     * return this, so chained calls keep the subclass type and its extra setters stay reachable.
     */
    public static abstract class Builder<B extends Builder<?>> extends LBActionContractBase.LBActionContractBaseBuilder<B> {

        protected String logicBlockName;
        protected LogicBlockActionVariableContract logicBlockNameDynamic;
        protected String logicBlockTable;
        protected String docSourceName;
        protected LogicBlockUtilities.LogicBlockMode logicBlockMode;
        protected Boolean adoptAllMessages;
        protected String errorList;
        protected LogicBlockUtilities.LBArchetype lbArchetype;
        protected List<String> cdaMappings;

        /**
         * Every call action built this way is given action type LEAF, with the id and snippet key
         * passed straight to the base builder.
         */
        protected Builder(LogicActionID id, String snippetKey){
            super(id, snippetKey, LBActionContractBase.ActionType.LEAF);
        }

        @Override
        protected abstract @NonNull B me();

        public B setLogicBlockName(String logicBlockName) {
            this.logicBlockName = logicBlockName;
            return me();
        }

        public B setLogicBlockNameDynamic(LogicBlockActionVariableContract logicBlockNameDynamic){
            this.logicBlockNameDynamic = logicBlockNameDynamic;
            return me();
        }

        public B setLogicBlockTable(final String logicBlockTable) {
            this.logicBlockTable = logicBlockTable;
            return me();
        }

        public B setDocSourceName(final String docSourceName) {
            this.docSourceName = docSourceName;
            return me();
        }

        public B setLogicBlockMode(final LogicBlockUtilities.LogicBlockMode logicBlockMode){
            this.logicBlockMode = logicBlockMode;
            return me();
        }

        public B setAdoptAllMessages(Boolean adoptAllMessages) {
            this.adoptAllMessages = adoptAllMessages;
            return me();
        }

        public B setErrorList(final String errorList) {
            this.errorList = errorList;
            return me();
        }

        public B setLBArcheType(final LogicBlockUtilities.LBArchetype lbArchetype) {
            this.lbArchetype = lbArchetype;
            return me();
        }

        public B setCdaMappings(List<String> cdaMappings) {
            this.cdaMappings = cdaMappings;
            return me();
        }

        /**
         * Each concrete builder implements this by calling its own private constructor, which in
         * turn passes the builder to the protected constructor above.
         */
        public abstract CallLogicBlock build();
        
    }

    public String getLogicBlockName() {
        return logicBlockName;
    }

    public LogicBlockActionVariableContract getLogicBlockNameDynamic() {
        return logicBlockNameDynamic;
    }

    public String getLogicBlockTable() {
        return logicBlockTable;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    public LogicBlockUtilities.LogicBlockMode getLogicBlockMode() {
        return logicBlockMode;
    }

    public boolean getAdoptAllMessages() {
        return adoptAllMessages;
    }

    public String getErrorList() {
        return errorList;
    }

    public LogicBlockUtilities.LBArchetype getLbArchetype() {
        return lbArchetype;
    }

    public List<String> getCdaMappings() {
        return cdaMappings;
    }

}
