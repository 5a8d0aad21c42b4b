/*
 * Query expression whose type is always RECEIVEDFILTER, carrying an id and the matchAllOnEmpty
 * flag, both fixed at construction because the class has no setters.
 */
package net.sysaza.generationrules.action;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;
import net.sysaza.utilities.logicblocks.LogicBlocks;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * The query expression for a received filter.
 *
 */
public class LogicBlockReceivedFilterQueryExpression implements LogicBlockQueryExpression {

    private String id;
    private boolean matchAllOnEmpty;

    /**
     * The id is marked non-null; the flag is handed back unchanged by isMatchAllOnEmpty.
     */
    public LogicBlockReceivedFilterQueryExpression(@NonNull final String id, final boolean matchAllOnEmpty) {
        this.id               = id;
        this.matchAllOnEmpty  = matchAllOnEmpty;
    }

    /**
     * This fixed type keeps these expressions out of
     * LogicBlockProcessedLogicAction.getRegularQueryExpressions.
     */
    @Override
    public @NonNull LogicBlockFetchExpressionType getType() {
        return LogicBlockFetchExpressionType.RECEIVEDFILTER;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @LogicBlocks
    public boolean isMatchAllOnEmpty() {
        return this.matchAllOnEmpty;
    }

}
