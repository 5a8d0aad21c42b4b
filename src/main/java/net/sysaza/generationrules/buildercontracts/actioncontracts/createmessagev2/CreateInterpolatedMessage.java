/*
 * Defines the interpolated variant of the message-creating action, adding a severity and an output
 * list name to the template-based fields of MessageCreationActionBaseV2. Built instances go
 * through Builder.build, which hands both the builder and its severity to the private constructor.
 * The base constructor copies the shared fields first, and then this class sets its two. The
 * private no-arg constructor leaves the severity null, the base fields at their defaults and the
 * output list at its default. accept lets a visitor dispatch on this concrete type.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CreateInterpolatedMessage extends MessageCreationActionBaseV2 {
	@NwDataField(key = "messageSeverity")
	final LogicBlockActionVariableContract messageSeverity;

	@NwDataField(key = "outputMessageList")
	final String outputMessageList;
	
	@SuppressWarnings("nullness:initialization") //Reflection instantiated
	private CreateInterpolatedMessage() {
		this.messageSeverity = null;
		// This default applies only to the no-arg path. A built instance whose builder never set
		// the output list holds null instead.
		this.outputMessageList = "currentLB";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Inline Auto-Implemented Methods
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	public LogicBlockActionVariableContract getMessageSeverity() {
		return messageSeverity;
	}

	public String getOutputMessageList() {
		return outputMessageList;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Builder Pattern
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private CreateInterpolatedMessage(@NonNull Builder b, LogicBlockActionVariableContract messageSeverity) {
		super(b);
		this.messageSeverity = messageSeverity;
		this.outputMessageList = b.outputMessageList;
	}

	public static final class Builder extends MessageCreationActionBaseV2.Builder<Builder> {
		private LogicBlockActionVariableContract messageSeverity;
		private String outputMessageList;

		public Builder() {super(LogicActionID.CreateInterpolatedMessage);}

		@Override
		protected @NonNull Builder me() {return this;}

		/**
		 * Returns this, which is equivalent to me() in this final builder.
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

		public CreateInterpolatedMessage build() {
			// The severity travels as a separate constructor argument, while the output list is
			// read from the builder. Both hold the values set on the builder at the moment build
			// runs.
			return new CreateInterpolatedMessage(this, messageSeverity);
		}
	}
}
