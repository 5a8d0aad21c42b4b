package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts;

/**
 * A {@link LogicBlockActionVariableContract} that directly provides a value.
 * 
 */
public class Constant extends LogicBlockActionVariableContract {

}
