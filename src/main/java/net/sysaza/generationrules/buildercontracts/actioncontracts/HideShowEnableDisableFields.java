/*
 * Carries the list of UI variable contracts an action works on, built either through the no-arg
 * constructor or in code through its Builder. dataItemsMentioned gathers the data items named by
 * every input into one set, and accept hands the action to a visitor.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.UIActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class HideShowEnableDisableFields extends LBActionContractBase implements MentionsDataItems {	

	@NwDataField(key = "logicInstanceInputs", description = "The list of fields to hide/show/enable/disable.")
	final List<UIActionVariableContract> inputs;

	@SuppressWarnings("unused")
	public HideShowEnableDisableFields() {
		super();
		this.inputs = null;
	}

	
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}
	
	//Implements MentionsDataItems
	@Override
	public @NonNull Set<String> dataItemsMentioned() {
		// Optional.ofNullable turns a null list into an empty stream, so a null list yields an
		// empty set; an item named by several inputs appears once because results are collected
		// into a set.
		return Optional.ofNullable(inputs).stream()
				.flatMap(Collection::stream)
				.flatMap(i -> i.dataItemsMentioned().stream())
				.collect(Collectors.toSet());
	}

	
	private HideShowEnableDisableFields(Builder b)  {
		super(b);
		this.inputs = b.inputs;
	}

	public static final class Builder extends LBActionContractBaseBuilder<Builder> {
		private List<UIActionVariableContract> inputs;
		@Override
		protected @NonNull Builder me() {
			return this;
		}
		
		/**
		 * Unlike the Insert builder, the action ID comes from the caller; the snippet key
		 * "br:executableaction" and the LEAF type are fixed.
		 */
		public Builder(final LogicActionID actionID) {
			super(actionID, "br:executableaction", LBActionContractBase.ActionType.LEAF);
		}

		public Builder setInputMessageList(final List<UIActionVariableContract> inputs) {
			this.inputs = inputs;
			return this;
		}
		
		public HideShowEnableDisableFields build() {
			return new HideShowEnableDisableFields(this);
		}
	}
	
}
