package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataField;

/**
 * A {@link LogicBlockActionVariableContract} that specifies a New Variable.
 * 
 */
public final class NewVariable extends LogicBlockActionVariableContract {

    /**
     * Shares the "DocSourceName" key with Field. NewVariable keeps the base fieldsRead and
     * fieldsWrittenTo, so this name never appears in the field usage maps.
     */
    @NwDataField(key = "DocSourceName", description = "If this new variable is a Number or Constant, then the "
            + "appdev can use this to specify a dataItemTemplate to provide precision for their new variable.")
    private final String docSourceName;
    
    /**
     * Keeps the no-argument path that data deserialization uses. docSourceName starts null.
     */
    private NewVariable() {
        super();
        docSourceName = null;
    }

    /**
     * @return the name of the data source that this new variable is from
     */
    @Override
    public String getDocSourceName() {
        return docSourceName;
    }
    
    private NewVariable(Builder b) {
        super(b);
        docSourceName = b.docSourceName;
    }

    /**
     * A builder for {@link NewVariable}.
     * 
     */
    public static class Builder extends LogicBlockActionVariableContractBuilder {

        private String docSourceName;

        /**
         * Fixes the value type to NEW_VARIABLE. The overridden setValueType below cannot change
         * it.
         */
        public Builder() {
            valueType = ValueType.NEW_VARIABLE;
        }

        /** Ignores the given value type; it is always {@link ValueType#NEW_VARIABLE}. */
        @Override
        public Builder setValueType(ValueType valueType) {
            return this;
        }

        /**
         * @param docSourceName the name of the data source to set
         * @return this builder instance
         */
        public Builder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public NewVariable build() {
            return new NewVariable(this);
        }
    }
}
