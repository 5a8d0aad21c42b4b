/*
 * Defines the interrupting error action, which declares no fields of its own: every value it
 * carries comes from MessageCreationActionBase and its Builder. The only thing its builder
 * supplies is the LogicActionID passed to the base builder. Its field reads, DSN use and mentioned
 * data items are therefore exactly those of the base class. accept hands the instance to the
 * visitor typed as this class.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.createmessage;

import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.main.LogicActionID;

import org.checkerframework.checker.nullness.qual.NonNull;

public final class InterruptWithError extends MessageCreationActionBase {

    /**
     * Every base field keeps the default set by the base no-arg constructor, which Java runs
     * implicitly before this body.
     */
    @SuppressWarnings("nullness:initialization") //Reflection instantiated
    public InterruptWithError() {}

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
    private InterruptWithError(@NonNull Builder b) {super(b);}

    public static final class Builder extends MessageCreationActionBase.Builder<Builder> {
        public Builder() {super(LogicActionID.InterruptWithError);}

        @Override
        protected @NonNull Builder me() {return this;}

        public InterruptWithError build() {
            return new InterruptWithError(this);
        }
    }
}
