/*
 * Defines the interpolated interrupting error action, which declares no fields of its own and
 * takes every value from MessageCreationActionBaseV2 and its Builder. The builder contributes only
 * its LogicActionID. The private builder constructor delegates entirely to the base class, and the
 * public no-arg constructor leaves every base field at the base defaults. accept passes the
 * instance to the visitor typed as this class.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.createmessagev2;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.main.LogicActionID;

import org.checkerframework.checker.nullness.qual.NonNull;

public class InterruptWithInterpolatedError extends MessageCreationActionBaseV2 {

	@SuppressWarnings("nullness:initialization") //Reflection instantiated
	public InterruptWithInterpolatedError() {
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Inline Auto-Implemented Methods
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Builder Pattern
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private InterruptWithInterpolatedError(InterruptWithInterpolatedError.@NonNull Builder b) {
		super(b);
	}

	public static final class Builder extends MessageCreationActionBaseV2.Builder<Builder> {

		public Builder() {
			super(LogicActionID.InterruptWithInterpolatedError);
		}

		@Override
		protected @NonNull Builder me() {
			return this;
		}

		public InterruptWithInterpolatedError build() {
			return new InterruptWithInterpolatedError(this);
		}
	}
}
