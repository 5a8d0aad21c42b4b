/*
 * Holds the fields every action contract shares (action ID, guid, snippet key, action type,
 * disabled flag and comment) and the visitor entry point each subclass implements. A subclass is
 * created either through the no-arg constructor or through a builder derived from
 * LBActionContractBaseBuilder, whose values the protected constructor copies.
 * supplyImplementationClass picks the concrete subclass for an input Document, and ActionType
 * converts between its constants and the texts "Leaf" and "Driver".
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.LogicBlockActionContractSupplier;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@NwDataEnabled
public abstract class LBActionContractBase  {

    /**
     * Same text as the key of the guid field below.
     */
    public static final String GUID_KEY = "guid";

    @NwDataField(key = "LogicActionId")
    protected final LogicActionID logicActionID;

    @NwDataField(key = "guid")
    protected final String guid;

    @NwDataField(key = "snippetKey")
    protected final String snippetKey;

    @NwDataField(key = "logicActionType")
    private final ActionType actionType;
    
    @NwDataField(key="disabled", description="Whether or not this action is disabled")
    final boolean disabled;

    @NwDataField(key = "logicActionComment", description = "Used by appdevs to add comments to their actions. We include it here "
    		+ "so that we retain it when transforming via the contracts. Also, if we ever switch over the diff tool to use contracts, this'll "
    		+ "allow us to diff comments.")
    protected final String actionComment;
	
	
	public String getGuid() {
		return guid;
	}
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Each subclass returns visitor.visit(this) so the overload for its own type runs.
	 */
	public abstract <T> T accept(ActionVisitor<T> visitor);

    @SuppressWarnings("unused")
    public LBActionContractBase() {
        this.logicActionID = null;
        this.guid = null;
        this.snippetKey = null;
        this.actionType = null;
        this.disabled = false;
        this.actionComment = null;
    }

    @NwDataImplementationClassSupplier
    public static Class<? extends LBActionContractBase> supplyImplementationClass(Document inDoc) throws NwAppLBGenerationException {
        return LogicBlockActionContractSupplier.supplyActionContract(inDoc);
    }

    public LogicActionID getLogicActionID() {
		return logicActionID;
	}

	/**
	 * Copies the six base values from the builder; subclass constructors call this through
	 * super(b) before copying their own fields.
	 */
	protected <B extends LBActionContractBaseBuilder<?>> LBActionContractBase(final B b) {
        this.logicActionID = b.logicActionID;
        this.guid = b.guid;
        this.snippetKey = b.snippetKey;
        this.actionType = b.actionType;
        this.disabled = b.disabled;
        this.actionComment = b.actionComment;
    }

    /**
     * B is the concrete builder type, so setGuid and the other setters here return it through me()
     * and chains keep the subclass setters; for example, new
     * Insert.Builder().setGuid(g).setTableSchema(t) compiles because setGuid returns
     * Insert.Builder.
     */
    protected static abstract class LBActionContractBaseBuilder<B extends LBActionContractBaseBuilder<?>> {
        final LogicActionID logicActionID;
        final String snippetKey;
        final ActionType actionType;
        String guid;
        boolean disabled;
        String actionComment;

        /**
         * ID, snippet key and type are fixed here; guid, disabled and actionComment stay null,
         * false and null until set.
         */
        protected LBActionContractBaseBuilder(final LogicActionID logicActionID, final String snippetKey, final ActionType actionType) {
            this.logicActionID = logicActionID;
            this.snippetKey = snippetKey;
            this.actionType = actionType;
        }

        protected abstract @NonNull B me();

        public B setGuid(String guid) {
            this.guid = guid;
            return me();
        }
        public B setDisabled(boolean disabled) {
            this.disabled = disabled;
            return me();
        }
        public B setActionComment(String actionComment) {
            this.actionComment = actionComment;
            return me();
        }
    }

    protected static enum ActionType {
        LEAF("Leaf"), DRIVER("Driver");

        final String value;
		static final Map<String, ActionType> ENUM_MAP;
		static {
			// Keyed on value, not on the constant name, so "Leaf" maps to LEAF.
			ENUM_MAP = Arrays.stream(ActionType.values()).collect(Collectors.toMap(vt->vt.value, vt->vt));
		}

        ActionType(final String value){
            this.value = value;
        }

        @NwDataEnumValueFrom
        public @NonNull String enumValueFrom() {
            return this.value;
        }

        @NwDataEnumValueOf
        public static @Nullable ActionType enumValueOf(final String in) {
            if (StringUtils.isEmpty(in)) {
                return null;
            }

            return ENUM_MAP.get(in);
        }
    }
}
