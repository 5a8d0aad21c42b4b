/*
 * Holds the settings of a driver action: condition expressions, a complex expression string and a
 * BSON document, plus nested actions for its true and false paths. The public no-argument
 * constructor starts with empty lists and null expression values, while ConditionalBuilder fills
 * the fields of built instances. fieldsRead reports the DSN fields read by the expression list
 * only. calledActions exposes the nested actions of both paths, and visitors reach the action
 * through accept.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class Conditional extends LBActionContractBase implements ReadsFieldsFromDSNs, ContainsNestedActions {

    @NwDataField(key = "logicExpression")
    final List<LogicExpressionContract> logicExpressions;

    @NwDataField(key = "complexExpression")
    final String complexExpression;

    @NwDataField(key = "complexJSON")
    final Document complexJSON;

    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the 'true' path.")
    final List<NestedLogicAction> logicInstanceTrue;

    @NwDataField(key = "logicInstanceFalse", description = "Nested actions in the 'false' path.")
    final List<NestedLogicAction> logicInstanceFalse;

    @SuppressWarnings("all")
    public Conditional() {
        logicExpressions = Collections.emptyList();
        complexExpression = null;
        logicInstanceTrue = Collections.emptyList();
        logicInstanceFalse = Collections.emptyList();
        complexJSON = null;
    }

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public List<LogicExpressionContract> getLogicExpressions() {
        return logicExpressions;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpressions);
    }

    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return ContainsNestedActions.combineLists(logicInstanceTrue, logicInstanceFalse);
    }

    /**
     * Generic in the builder type, but because ConditionalBuilder is final only ConditionalBuilder
     * itself fits the bound; the expressions, true path and JSON are copied from it by reference.
     */
    private <B extends ConditionalBuilder> Conditional(B b) {
        super(b);
        this.logicExpressions = b.logicExpressions;
        this.complexExpression = b.complexExpression;
        this.logicInstanceTrue = b.logicInstanceTrue;
        this.logicInstanceFalse = Collections.emptyList();
        this.complexJSON = b.complexJSON;
    }

    /**
     * Its fields are package-private so the Conditional constructor can read them directly; each
     * setter returns this for chaining.
     */
    public static final class ConditionalBuilder extends Conditional.LBActionContractBaseBuilder<Conditional.ConditionalBuilder> {
        List<LogicExpressionContract> logicExpressions;
        String complexExpression;
        List<NestedLogicAction> logicInstanceTrue;
        Document complexJSON;

        public ConditionalBuilder() {
            // Default builder: the Conditional ID, a null snippet key and the DRIVER action type.
            super(LogicActionID.Conditional, null, ActionType.DRIVER);
        }

        public ConditionalBuilder(LogicActionID actionID, String snippetKey) {
            // Lets callers supply another action ID and snippet key while keeping the DRIVER
            // action type.
            super(actionID, snippetKey, ActionType.DRIVER);
        }

        @Override
        protected Conditional.@NonNull ConditionalBuilder me() {
            return this;
        }

        public Conditional.ConditionalBuilder setLogicExpressions(List<LogicExpressionContract> logicExpressions) {
            this.logicExpressions = logicExpressions;
            return this;
        }

        public Conditional.ConditionalBuilder setComplexExpression(String complexExpression) {
            this.complexExpression = complexExpression;
            return this;
        }

        public Conditional.ConditionalBuilder setLogicInstanceTrue(List<NestedLogicAction> logicInstanceTrue) {
            this.logicInstanceTrue = logicInstanceTrue;
            return this;
        }

        public Conditional.ConditionalBuilder setComplexJSON(Document complexJSON) {
            this.complexJSON = complexJSON;
            return this;
        }

        /**
         * Builds a new Conditional from the builder's current values on each call.
         */
        public Conditional build() {
            return new Conditional(this);
        }
    }
}
