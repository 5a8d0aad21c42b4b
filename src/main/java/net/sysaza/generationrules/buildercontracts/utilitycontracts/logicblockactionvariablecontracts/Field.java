package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A {@link LogicBlockActionVariableContract} that specifies a field name.
 * 
 */
public final class Field extends LogicBlockActionVariableContract {

    @NwDataField(key = "DocSourceName", description = "The name of the data source that this field is a part of.")
    private final String docSourceName;

    /**
     * Keeps the no-argument path that data deserialization uses, like the base class default
     * constructor. docSourceName starts null here.
     */
    private Field() {
        super();
        docSourceName = null;
    }

    /**
     * @return the name of the data source that this field is from
     */
    @Override
    public String getDocSourceName() {
        return docSourceName;
    }

    /** {@inheritDoc} */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Reports a field only when value is a non-empty String and docSourceName is non-empty.
        // For example, value "Amount" with docSourceName "Orders" gives {Orders=[Amount]}. A null,
        // blank or non-text value, or a missing source, gives an empty map.
        if (value instanceof String && !StringUtils.isEmpty((String) value)) {
            return StringUtils.isEmpty(docSourceName) ? Collections.emptyMap() : Map.of(docSourceName, Set.of((String) value));
        }
        return Collections.emptyMap();
    }
    
    /** {@inheritDoc} */
    @Override
    public @NonNull Map<String, Set<String>> fieldsWrittenTo() {
        // Uses the same rule as fieldsRead, so a Field reports the same source and field pair as
        // both read and written.
        if (value instanceof String && !StringUtils.isEmpty((String) value)) {
            return StringUtils.isEmpty(docSourceName) ? Collections.emptyMap() : Map.of(docSourceName, Set.of((String) value));
        }
        return Collections.emptyMap();
    }
    
    private Field(Builder b) {
        super(b);
        docSourceName = b.docSourceName;
    }

    /**
     * A builder for {@link Field}.
     * 
     */
    public static class Builder extends LogicBlockActionVariableContractBuilder {

        private String docSourceName;

        /**
         * Fixes the value type to FIELD. The overridden setValueType below cannot change it.
         */
        public Builder() {
            valueType = ValueType.FIELD;
        }

        /** Ignores the given value type; it is always {@link ValueType#FIELD}. */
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
        public Field build() {
            return new Field(this);
        }
    }
    
    
}
