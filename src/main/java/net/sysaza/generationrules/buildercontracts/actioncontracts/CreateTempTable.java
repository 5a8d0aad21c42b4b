/*
 * Describes a leaf action that creates a temp table. It carries a table schema, the DSN it
 * produces, and two optional Boolean flags. The nested Builder offers setters for the schema and
 * the DSN only, and build passes those through the private constructor.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class CreateTempTable extends LBActionContractBase {
    public CreateTempTable() {super();}

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @NwDataField(key = "logicSchema")
    String table;

    @NwDataField(key = "DocSourceName", description = "Name of the TT DSN created by this action.")
    String docSourceName;

    /**
     * Boxed Boolean, so an absent value stays null rather than false. With treatEmptyStringAsNull,
     * an empty string is treated as null as well.
     */
    @NwDataField(key = "allowMultiple", treatEmptyStringAsNull = true, description = "Whether this temp table " +
            "supports more than one entry.")
    Boolean allowMultiple;

    @NwDataField(key = "shared", treatEmptyStringAsNull = true, description = "Whether this temp table is shared " +
            "across logic block calls.")
    Boolean shared;

    public String getTable() {
        return table;
    }

    public String getDocSourceName() {
        return docSourceName;
    }

    /**
     * The base constructor takes the shared builder state first, then the two payload fields are
     * copied.
     */
    private CreateTempTable(Builder builder) {
        super(builder);
        this.table = builder.table;
        this.docSourceName = builder.docSourceName;
    }

    public static final class Builder extends LBActionContractBase.LBActionContractBaseBuilder<Builder> {
        String table;
        String docSourceName;

        /**
         * Fixes the id CreateTempTableSchema, the key and LEAF for every built instance.
         */
        public Builder() {
            super(LogicActionID.CreateTempTableSchema, "br:create_temp_tableschema", ActionType.LEAF);
        }

        @Override
        protected @NonNull Builder me() {
            return this;
        }

        /**
         * Returns me() rather than this. Both give the same object here.
         */
        public Builder setTable(String table) {
            this.table = table;
            return me();
        }

        public Builder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return me();
        }

        public CreateTempTable build() {
            return new CreateTempTable(this);
        }
    }
}
