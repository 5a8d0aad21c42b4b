/*
 * Describes an action that queues a logic block for background execution, along with its table,
 * call mode, optional sequential execution key, source DSN, insert inputs and an immediate-submit
 * flag. Instances come either from the public no-argument constructor, which sets defaults, or
 * from QueueBackgroundLogicBlockBuilder, whose values are copied as is. fieldsRead merges the
 * field reads of the key and the insert inputs. dsnsUsed reports the source DSN as used in full
 * when it is named.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * <p>Queue a background logic block to be executed later.
 */
@NwDataEnabled
public class QueueBackgroundLogicBlock extends LBActionContractBase implements ReadsFieldsFromDSNs, UsesFullDSNs {
	@NwDataField(key = "callingThisLogicBlock")
	final String callingThisLogicBlock;
	@NwDataField(key = "logicSchema")
	final String table;
	@NwDataField(key = "logicBlockCallMode")
	final String callMode;
	@NwDataField(key = "sequentialExecutionKey", description = "zero or one components representing the sequential execution key.")
	final List<LogicBlockActionVariableContract> sequentialExecutionKey;
	@NwDataField(key = "sourceDocSourceName")
	final String                           sourceDocSourceName;
	@NwDataField(key = "logicInsertInputs")
	final List<LogicInsertInputs>          logicInsertInputs;
	@NwDataField(key = "queueImmediately")
	final Boolean submitImmediate;

	/**
	 * The defaults here differ from the builder path. The lists start empty and submitImmediate
	 * starts true, whereas a builder that never calls the matching setters leaves those fields
	 * null.
	 */
	public QueueBackgroundLogicBlock() {
		this.callingThisLogicBlock = null;
		this.table = null;
		this.callMode = null;
		this.sequentialExecutionKey = Collections.emptyList();
		this.sourceDocSourceName = null;
		this.logicInsertInputs = Collections.emptyList();
		this.submitImmediate = true;
	}

	@Override
	public <T> T accept(final ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	public String getTable() {
		return table;
	}

	public String getCallingThisLogicBlock() {
		return callingThisLogicBlock;
	}

	/**
	 * Each collection is turned into a DSN-to-fields map on its own, and the two maps are then
	 * merged by combineFieldUsageMaps. A DSN named by both the key and the inputs therefore
	 * appears once in the result.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return LBInterfaceUtils.combineFieldUsageMaps(
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.sequentialExecutionKey),
				ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicInsertInputs));
	}

	/**
	 * Reports the source DSN only when its name is neither null nor "". This mirrors the guard in
	 * the other contracts, so Set.of never receives null.
	 */
	@Override
	public @NonNull Set<String> dsnsUsed() {
		return StringUtils.isEmpty(this.sourceDocSourceName) ? Collections.emptySet() : Set.of(this.sourceDocSourceName);
	}

	/**
	 * The builder class is final, so B can only be QueueBackgroundLogicBlockBuilder. super(b) runs
	 * first so the base fields are set before this class copies its own.
	 */
	private <B extends QueueBackgroundLogicBlockBuilder> QueueBackgroundLogicBlock(final B b) {
		super(b);

		this.callingThisLogicBlock = b.callingThisLogicBlock;
		this.table = b.table;
		this.callMode = b.callMode;
		this.sequentialExecutionKey = b.sequentialExecutionKey;
		this.sourceDocSourceName = b.sourceDocSourceName;
		this.logicInsertInputs = b.logicInsertInputs;
		this.submitImmediate = b.submitImmediate;
	}

	/**
	 * The caller supplies the snippet key, while the action ID and LEAF type are fixed. Every
	 * field starts null, including submitImmediate and both lists.
	 */
	public static final class QueueBackgroundLogicBlockBuilder extends LBActionContractBaseBuilder<QueueBackgroundLogicBlockBuilder> {
		String callingThisLogicBlock;
		String table;
		String callMode;
		List<LogicBlockActionVariableContract> sequentialExecutionKey;
		String sourceDocSourceName;
		List<LogicInsertInputs> logicInsertInputs;
		Boolean submitImmediate;

		public QueueBackgroundLogicBlockBuilder(final String snippetKey) {
			super(LogicActionID.QueueBackgroundLB, snippetKey, ActionType.LEAF);
		}

		@Override
		protected @NonNull QueueBackgroundLogicBlockBuilder me() {
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setCallingThisLogicBlock(final String callingThisLogicBlock) {
			this.callingThisLogicBlock = callingThisLogicBlock;
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setSubmitImmediate(final Boolean submitImmediate) {
			this.submitImmediate = submitImmediate;
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setTable(final String table) {
			this.table = table;
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setCallMode(final String callMode) {
			this.callMode = callMode;
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setSequentialExecutionKey(
				final List<LogicBlockActionVariableContract> sequentialExecutionKey) {
			this.sequentialExecutionKey = sequentialExecutionKey;
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setSourceDocSourceName(final String sourceDocSourceName) {
			this.sourceDocSourceName = sourceDocSourceName;
			return this;
		}

		public QueueBackgroundLogicBlockBuilder setLogicInsertInputs(final List<LogicInsertInputs> logicInsertInputs) {
			this.logicInsertInputs = logicInsertInputs;
			return this;
		}

		/**
		 * No validation is done; values not set on the builder reach the contract as null.
		 */
		public QueueBackgroundLogicBlock build() {
			return new QueueBackgroundLogicBlock(this);
		}
	}
}
