/*
 * Holds the name and table of a dynamic expression together with the number of the action it was
 * created on. The constructor rejects a null name with a NullPointerException and then stores all
 * three values unchanged.
 */
package net.sysaza.generationrules.action;

import java.util.Objects;

import org.checkerframework.checker.nullness.qual.NonNull;

public class LogicBlockDynamicExpression {
    private final String dynamicExpressionName;
    private final String dynamicExpressionTable;

    public @NonNull String getDynamicExpressionName() {
        return dynamicExpressionName;
    }

    public @NonNull String getDynamicExpressionTable() {
        return dynamicExpressionTable;
    }

    public int getActionNumberCreatedOn() {
        return actionNumberCreatedOn;
    }

    /**
     * Package-private and not final, so code in this package can change it after construction,
     * unlike the name and table.
     */
    int actionNumberCreatedOn;

    public LogicBlockDynamicExpression(@NonNull String dynamicExpressionName, @NonNull String dynamicExpressionTable, int actionNumber) {
        Objects.requireNonNull(dynamicExpressionName, "Can't create a dynamic expression with a null name.");
        Objects.requireNonNull(dynamicExpressionName, "Can't create a dynamic expression with a null table name.");
        this.dynamicExpressionName = dynamicExpressionName;
        this.dynamicExpressionTable = dynamicExpressionTable;
        this.actionNumberCreatedOn = actionNumber;
    }

}
