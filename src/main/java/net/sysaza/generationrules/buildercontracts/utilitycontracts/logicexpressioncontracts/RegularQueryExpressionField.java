/*
 * A regular expression whose value names a field in the data source given by DocSourceName; it
 * reports that field as read, on top of what its parent reports. The builder fills only
 * docSourceName, so docSourceType and logicSchemaAlias stay null on built instances.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * A {@link RegularQueryExpressionVariableConstant} in which the value is
 * specified as a field.
 * 
 */
@NwDataEnabled
public class RegularQueryExpressionField extends RegularQueryExpressionVariableConstant {
    
    @NwDataField(key = "DocSourceName")
    final String docSourceName;

    @NwDataField(key = "docSourceType") 
    final String docSourceType;
    
    @NwDataField(key = "logicSchemaAlias") 
    final String logicSchemaAlias;
    
    public RegularQueryExpressionField() {
        super();
        docSourceName = null;
        docSourceType = null;
        logicSchemaAlias = null;
    }
    
    /** {@inheritDoc} */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // Adds a one-entry map only when docSourceName is non-null and the value is a String. For
        // example, source "Orders" with value "Total" gives {Orders=[Total]}, which is passed
        // along with super.fieldsRead() to combineFieldUsageMaps. The instanceof test also keeps a
        // null value out of Set.of, which rejects nulls.
        return LBInterfaceUtils.combineFieldUsageMaps(
                docSourceName != null && value instanceof String ? Map.of(docSourceName, Set.of((String) value)) : Collections.emptyMap(),
                super.fieldsRead()
        );
    }
    
    private RegularQueryExpressionField(RegularQueryExpressionFieldBuilder b) {
        super(b);
        this.docSourceName = b.docSourceName;
        docSourceType = null;
        logicSchemaAlias = null;
    }

    /**
     * A builder for {@link RegularQueryExpressionField}.
     * 
     */
    public static class RegularQueryExpressionFieldBuilder extends RegularQueryExpressionVariableConstantBuilder {

        String docSourceName;
        public RegularQueryExpressionFieldBuilder setDocSourceName(String docSourceName) {
            this.docSourceName = docSourceName;
            return this;
        }
        
        @Override
        public RegularQueryExpressionField build() {
            return new RegularQueryExpressionField(this);
        }
    }


}
