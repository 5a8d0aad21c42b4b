/*
 * A regular query or conditional expression that compares a left-hand value using a
 * ConditionalOperator. Its own supplier refines deserialization by ValueType: FIELD goes to
 * RegularQueryExpressionField, TABLE and LIST go to this class, and everything else goes to
 * RegularQueryExpressionVariableConstant. Instances made by the builder get expressionType REGULAR
 * from RegularQueryExpressionBaseBuilder.
 */
package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.bson.Document;

/**
 * A regular {@link LogicExpressionContract} comparing a value by means of a
 * {@link ConditionalOperator}.
 * 
 */
@NwDataEnabled
public class RegularQueryExpressionBase extends LogicExpressionContract {

	@NwDataField(key = "ConditionalOperator")
	final ConditionalOperator conditionalOperator;

	@NwDataField(key = "LogicalOperator")
	final String logicalOperator;

	@NwDataField(key = "IsOptional")
	final Boolean optional;

	@NwDataField(key = "Value", unknownType = true, description = "Left hand side value of a query should always be a field name. However, this class is also "
	        + "used for conditionals, which can have a generic type on the LHS.")
	final Object value;

	public RegularQueryExpressionBase() {
		super();
		this.conditionalOperator = null;
		this.logicalOperator = null;
		this.optional = false;
		this.value = null;
	}

	public Object getValue() {
		return value;
	}

	@NwDataImplementationClassSupplier
	public static Class<? extends RegularQueryExpressionBase> supplyImplementationClass(Document doc) {
        String valueTypeRaw = doc.getString("ValueType");
        ValueType valueType = ValueType.enumValueOf(valueTypeRaw);
        // A null result from enumValueOf goes to RegularQueryExpressionVariableConstant, the same
        // class as the default branch.
        if (valueType == null)
            return RegularQueryExpressionVariableConstant.class;
        switch (valueType) {
            case TABLE:
            case LIST:
                return RegularQueryExpressionBase.class;
            case FIELD:
                return RegularQueryExpressionField.class;
            default:
                return RegularQueryExpressionVariableConstant.class;
        }
    }

    protected <B extends RegularQueryExpressionBaseBuilder> RegularQueryExpressionBase(B b) {
        super(b);
        this.conditionalOperator = b.conditionalOperator;
        // The builder has no logical operator or optional flag, so built instances always have a
        // null logicalOperator and an optional value of false.
        this.logicalOperator = null;
        this.optional = false;
        this.value = b.value;
    }

    public static class RegularQueryExpressionBaseBuilder extends LogicExpressionContractBuilder<RegularQueryExpressionBaseBuilder> {

        ConditionalOperator conditionalOperator;

        Object value;

        /**
         * Fixes expressionType to REGULAR for every expression this builder makes.
         */
        public RegularQueryExpressionBaseBuilder() {
            super(LogicBlockFetchExpressionType.REGULAR);
        }
        
        @Override
        protected RegularQueryExpressionBaseBuilder me() {
            return this;
        }

        public RegularQueryExpressionBaseBuilder setConditionalOperator(ConditionalOperator conditionalOperator) {
            this.conditionalOperator = conditionalOperator;
            return this;
        }

        /**
         * setValue and setConditionalOperator return this builder type rather than me(), so on a
         * subclass builder they drop the subclass type from the chain.
         */
        public RegularQueryExpressionBaseBuilder setValue(Object value) {
            this.value = value;
            return this;
        }

        public RegularQueryExpressionBase build() {
            return new RegularQueryExpressionBase(this);
        }
    }

}
