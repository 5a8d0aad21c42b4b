/*
 * Holds the fields and logic shared by the interpolated message actions: a list of insert inputs,
 * a literal message, a style, a merge text template and a document source name. As in
 * MessageCreationActionBase, subclasses extend both this class and its self-typed Builder, and the
 * protected constructor copies all builder fields when a subclass builder's build runs. fieldsRead
 * and dsnsUsed derive their results from these fields, and isAsyncMessageType classifies an action
 * by its style. Unlike that class, it has no data item, source type or cleaned message, and it
 * does not implement MentionsDataItems.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.logicblocks.LBMessageTypes;
import net.sysaza.metadata.tables.NwGenericObject;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public abstract class MessageCreationActionBaseV2 extends LBActionContractBase
		implements UsesFullDSNs, ReadsFieldsFromDSNs {

	//inputs merged, in list order, into the placeholders of mergeTextTemplate
	@NwDataField(key = "logicInsertInputs")
	final List<LogicInsertInputs> logicInsertInputs;

	//direct message text
	@NwDataField(key = "inputMessage")
	final String inputMessage;

	/**
	 * Stored under the key "messageType", which differs from the Java name. Its value must be a
	 * String for isAsyncMessageType to work.
	 */
	@NwDataField(key = "messageType")
	final LogicBlockActionVariableContract messageStyle;

	//text template whose placeholders are filled from logicInsertInputs
	@NwDataField(key = "mergeTextTemplate")
	final String mergeTextTemplate;

	//Dynamic Document Methods
	@NwDataField(key = "DocSourceName")
	final String docSourceName;

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Inline Auto-Implemented Methods
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public List<LogicInsertInputs> getLogicInsertInputs() {
		// Returns a read-only view of the builder's list, not a copy. If a null list was set on
		// the builder, this call throws NullPointerException.
		return Collections.unmodifiableList(logicInsertInputs);
	}

	public String getInputMessage() {
		return inputMessage;
	}

	public LogicBlockActionVariableContract getMessageStyle() {
		return messageStyle;
	}

	public String getMergeTextTemplate() {
		return mergeTextTemplate;
	}

	public String getDocSourceName() {
		return docSourceName;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Builder Pattern
	////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	//Abstract class, so not instantiated directly. Only used to smooth
	//  out builder declaration and means by which inheriting classes can inherit fields.
	////////////////////////////////////////////////////////////////////////////////
	public MessageCreationActionBaseV2() {
		// An empty list rather than null, so getLogicInsertInputs works on an instance made by
		// this constructor.
		this.logicInsertInputs = Collections.emptyList();
		this.inputMessage = null;
		this.messageStyle = null;
		this.mergeTextTemplate = null;
		this.docSourceName = null;
	}

	/**
	 * Subclass constructors call this first. It takes each field as it was set on the builder when
	 * build ran.
	 */
	protected <B extends Builder<?>> MessageCreationActionBaseV2(@NonNull B b) {
		super(b);
		this.logicInsertInputs = b.logicInsertInputs;
		this.inputMessage = b.inputMessage;
		this.messageStyle = b.messageStyle;
		this.mergeTextTemplate = b.mergeTextTemplate;
		this.docSourceName = b.docSourceName;
	}

	@SuppressWarnings("unchecked")
	protected abstract static class Builder<B extends Builder<?>>
			extends LBActionContractBase.LBActionContractBaseBuilder<B> {
		protected List<LogicInsertInputs> logicInsertInputs = Collections.emptyList();
		protected String inputMessage;
		protected LogicBlockActionVariableContract messageStyle;
		protected String mergeTextTemplate;
		protected String docSourceName;

		/**
		 * Passes the same type string and LEAF action type as MessageCreationActionBase;
		 * subclasses vary only the id.
		 */
		protected Builder(LogicActionID id) {super(id, "br:executableaction", LBActionContractBase.ActionType.LEAF);}

		/**
		 * Returning B lets inherited setters chain straight into subclass-only setters such as
		 * setMessageSeverity.
		 */
		@Override
		protected abstract @NonNull B me();

		//Optional. Default - Empty list
		public B setLogicInsertInputs(List<LogicInsertInputs> logicInsertInputs) {
			this.logicInsertInputs = logicInsertInputs;
			return me();
		}

		//Optional
		public B setInputMessage(String inputMessage) {
			this.inputMessage = inputMessage;
			return me();
		}

		/**
		 * Not marked optional, because isAsyncMessageType dereferences the style without a null
		 * check.
		 */
		public B setMessageStyle(LogicBlockActionVariableContract messageStyle) {
			this.messageStyle = messageStyle;
			return me();
		}

		//Optional
		public B setMergeTextTemplate(String mergeTextTemplate) {
			this.mergeTextTemplate = mergeTextTemplate;
			return me();
		}

		//Optional
		public B setDocSourceName(String docSourceName) {
			this.docSourceName = docSourceName;
			return me();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Utility Methods
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		// Merges three maps: the insert inputs, the document source, and the style. When
		// docSourceName is non-empty, the document source maps to all generic-object system field
		// names. The template string and the literal message contribute nothing to the result.
		return LBInterfaceUtils.combineFieldUsageMaps(
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs),
				StringUtils.isEmpty(docSourceName) ? Collections.emptyMap()
						: Map.of(docSourceName, NwGenericObject.getSystemFieldNames()),
				ReadsFieldsFromDSNs.getFieldsUsedFromNullable(messageStyle)
		);
	}

	/**
	 * The docSourceName value is reported as a DSN name. Null or "" yields an empty set.
	 */
	@Override
	public @NonNull Set<String> dsnsUsed() {
		// The guard also keeps null out of Set.of, which throws on null elements.
		return StringUtils.isEmpty(docSourceName) ? Collections.emptySet()
				: Set.of(docSourceName);
	}

	/**
	 * Follows the same rule as MessageCreationActionBase.isAsyncMessageType. It needs a non-null
	 * style whose value is a String, and only SUMMARY, PROGRESS or DATA_TRANSFORM give true.
	 */
	public static boolean isAsyncMessageType(@NonNull MessageCreationActionBaseV2 contract) {
		var messageType = LBMessageTypes.getEnum((String) contract.getMessageStyle().getValue());
		return messageType == LBMessageTypes.SUMMARY
				|| messageType == LBMessageTypes.PROGRESS
				|| messageType == LBMessageTypes.DATA_TRANSFORM;
	}

}
