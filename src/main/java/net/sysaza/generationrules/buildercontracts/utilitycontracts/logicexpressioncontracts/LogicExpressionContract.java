/*
 * Abstract base for query and conditional expressions, holding the expression type, ID, dynamic
 * expression name and value type. The data framework picks the subclass from "ExpressionType"
 * through implementationClassSupplier, and RegularQueryExpressionBase declares a further supplier
 * keyed on ValueType. Code builds instances through a self-typed builder whose subclass fixes
 * expressionType in its constructor; the protected constructor then copies all four values.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public abstract class LogicExpressionContract implements ReadsFieldsFromDSNs {

    private static final String EXPRESSION_TYPE = "ExpressionType";

    @NwDataField(key = EXPRESSION_TYPE)
    final LogicBlockFetchExpressionType expressionType;

    @NwDataField(key = "ID")
    final String id;
    
    @NwDataField(key = "DynamicExpressionName", description = "the name of the dynamic expression used")
    final String expressionName;
    
    @NwDataField(key = "ValueType", description = "the type of expression")
    final ValueType valueType;

    public LogicExpressionContract() {
        // With no builder, the type defaults to REGULAR, so an instance that is never filled still
        // counts as a regular expression.
        expressionType = LogicBlockFetchExpressionType.REGULAR; // default to a normal database contract
        id = null;
        expressionName = null;
        valueType = null;
    }

    /**
     * @return the expressionName
     */
    public String getExpressionName() {
        return expressionName;
    }

    /**
     * @return the valueType
     */
    public ValueType getValueType() {
        return valueType;
    }

    @NwDataImplementationClassSupplier
    public static Class<? extends LogicExpressionContract> implementationClassSupplier(Document inDoc) {
        // enumValueOf maps null, empty and unknown strings to REGULAR, so those documents take the
        // default branch and deserialize as RegularQueryExpressionBase.
        LogicBlockFetchExpressionType type = LogicBlockFetchExpressionType.enumValueOf(inDoc.getString(EXPRESSION_TYPE));
        if (type == null)
            return RegularQueryExpressionBase.class;
        switch (type) {
            case DYNAMIC:
                return DynamicQueryExpression.class;
            case RECEIVEDFILTER:
                return ReceivedFilter.class;
            default:
                return RegularQueryExpressionBase.class;
        }
    }
    
    
    /** {@inheritDoc} */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // No expression reads fields at this level; RegularQueryExpressionField adds its own field
        // to its parent's result.
        return Collections.emptyMap();
    }
    
    /**
     * B is the concrete builder type. Each shared setter returns me(), so chained calls keep the
     * subclass type; for example, RegularQueryExpressionBaseBuilder returns itself.
     */
    protected abstract static class LogicExpressionContractBuilder<B extends LogicExpressionContractBuilder<?>> {

        /**
         * Final and set only by the subclass builder's constructor, so callers cannot change which
         * variant a builder produces.
         */
        final LogicBlockFetchExpressionType expressionType;

        String id;
        
        String expressionName;
        
        ValueType valueType;
        
        protected LogicExpressionContractBuilder(LogicBlockFetchExpressionType expressionType) {
            this.expressionType = expressionType;
        }
        
        protected abstract B me();

        public B setId(String id) {
            this.id = id;
            return me();
        }
        
        public B setExpressionName(String expressionName) {
            this.expressionName = expressionName;
            return me();
        }
        
        public B setValueType(ValueType valueType) {
            this.valueType = valueType;
            return me();
        }
        
    }

    protected <B extends LogicExpressionContractBuilder<?>> LogicExpressionContract(B b) {
        this.expressionType = b.expressionType;
        this.id = b.id;
        this.expressionName = b.expressionName;
        this.valueType = b.valueType;
    }

}
