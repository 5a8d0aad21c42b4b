package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Loop actions give conditional execution. This action reads DSN fields through its logic expressions. The nested
 * blocks within a loop are on the 'true' path.
 */
@NwDataEnabled
public class Loop extends LBActionContractBase implements ContainsNestedActions, ReadsFieldsFromDSNs {

    /**
     * A list of logic expressions.
     */
    @NwDataField(key = "logicExpression")
    List<LogicExpressionContract> logicExpressions;

    /**
     * Not part of fieldsRead. Only the entries in logicExpressions are reported as reads.
     */
    @NwDataField(key = "complexExpression")
    String complexExpression;

    @Override
    public <T> T accept(final ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Blocks that execute on the 'true' path.
     */
    @NwDataField(key = "logicInstanceTrue", description = "Nested actions in the 'true' path.")
    List<NestedLogicAction> logicInstanceTrue = Collections.emptyList();

    public List<LogicExpressionContract> getLogicExpressions() {
        return logicExpressions;
    }

    /**
     * Only the 'true' path is reported, since a Loop holds no other nested list. It is empty until
     * data fills logicInstanceTrue.
     */
    @Override
    public @NonNull List<NestedLogicAction> calledActions() {
        return logicInstanceTrue;
    }

    /**
     * logicExpressions has no default, so this receives null until the field is populated.
     */
    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpressions);
    }

}
