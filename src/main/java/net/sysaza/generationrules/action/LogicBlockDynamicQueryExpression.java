/*
 * Implements LogicBlockQueryExpression for a query that refers to a dynamic expression by name.
 * The constructor throws NullPointerException for a null id or name. getType always reports
 * DYNAMIC, so callers can tell this kind apart before reading getDynamicExpressionName.
 */
package net.sysaza.generationrules.action;

import java.util.Objects;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.utilities.logicblocks.LogicBlocks;

import org.checkerframework.checker.nullness.qual.NonNull;

public class LogicBlockDynamicQueryExpression implements LogicBlockQueryExpression {

    private final String id;
    private final String dynamicExpressionName;

    public LogicBlockDynamicQueryExpression(@NonNull String id, @NonNull String dynamicExpressionName)
    {
        Objects.requireNonNull(id, "Can't build a dynamic query with a null id.");
        Objects.requireNonNull(dynamicExpressionName, "Can't build a dynamic query with a null dynamic expression name.");
        this.id = id;
        this.dynamicExpressionName = dynamicExpressionName;
    }

    @Override
    @LogicBlocks
    public @NonNull LogicBlockFetchExpressionType getType() {
        // Fixed for this class; it does not depend on the id or name.
        return LogicBlockFetchExpressionType.DYNAMIC;
    }

    @Override
    @LogicBlocks
    public @NonNull String getId() {
        return this.id;
    }

    @LogicBlocks
    @NonNull
    public String getDynamicExpressionName() {
        return dynamicExpressionName;
    }
}
