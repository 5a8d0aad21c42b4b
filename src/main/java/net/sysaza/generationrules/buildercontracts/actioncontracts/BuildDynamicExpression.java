/*
 * Describes an action that builds a named dynamic expression of a given DynamicObjectType against
 * a table, and reports only the fields read by its structured logicExpression list.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicExpressionContract;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Builds a dynamic expression in the data model.
 *
 */
@NwDataEnabled
@SuppressWarnings("UnusedDeclaration")
public class BuildDynamicExpression extends LBActionContractBase implements ReadsFieldsFromDSNs {

    @NwDataField(key = "DynamicExpressionType")
    DynamicObjectType dynamicExpressionType;

    @NwDataField(key = "DynamicExpressionName")
    String dynamicExpressionName;

    @NwDataField(key = "logicSchema", altKey = "TableSchema")
    String table;

    @NwDataField(key = "logicExpression")
    List<LogicExpressionContract> logicExpression;

    /**
     * Has no getter and is left out of fieldsRead, so any fields it refers to are not reported as
     * read.
     */
    @NwDataField(key = "complexExpression")
    String complexExpression;

    @Override
    public <T> T accept(ActionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public DynamicObjectType getDynamicExpressionType() {
        return dynamicExpressionType;
    }

    public String getDynamicExpressionName() {
        return dynamicExpressionName;
    }

    public String getTable() {
        return table;
    }

    @Override
    public @NonNull Map<String, Set<String>> fieldsRead() {
        // The type, the name and the table add nothing to the result; only the entries of
        // logicExpression contribute.
        return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(logicExpression);
    }
}
