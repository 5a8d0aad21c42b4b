/*
 * Describes an update action for one DSN. It is built either by the no-arg constructor, which
 * leaves the DSN null, or by Builder. It implements none of the field-usage interfaces, so it
 * reports no DSN reads or writes through them.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class Update
    extends LBActionContractBase
{
    @NwDataField(key = "DocSourceName", description = "The DSN to update.")
    final String docSourceName;

    public Update() {
        this.docSourceName = null;
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    private Update(final Builder b) {
        super(b);
        this.docSourceName = b.docSourceName;
    }

    /**
     * Passes the Update action ID, a fixed string and ActionType.LEAF to the base builder. build
     * copies docSourceName, which stays null when the setter is never called.
     */
    public static final class Builder
        extends LBActionContractBaseBuilder<Builder>
    {
        private String docSourceName;

        public Builder() {
            super(LogicActionID.Update, "br:update_schema", ActionType.LEAF);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        public Builder setDocSourceName(final String docSourceName) {
            this.docSourceName = docSourceName;
            return me();
        }

        public Update build() {
            return new Update(this);
        }
    }
}
