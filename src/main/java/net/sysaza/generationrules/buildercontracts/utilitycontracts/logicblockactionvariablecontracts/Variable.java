package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts;

/**
 * A {@link LogicBlockActionVariableContract} that specifies an existing variable value.
 * 
 */
public class Variable extends LogicBlockActionVariableContract {

}
