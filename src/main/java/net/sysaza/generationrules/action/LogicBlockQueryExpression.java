/*
 * Common contract for logic block query expressions: a fetch type, used to filter subtypes, and an
 * id.
 */
package net.sysaza.generationrules.action;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicexpressioncontracts.LogicBlockFetchExpressionType;

import org.checkerframework.checker.nullness.qual.NonNull;

public interface LogicBlockQueryExpression {

    @NonNull LogicBlockFetchExpressionType getType();

    String getId();
}
