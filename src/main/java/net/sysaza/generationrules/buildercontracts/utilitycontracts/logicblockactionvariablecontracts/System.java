package net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts;

/**
 * A {@link LogicBlockActionVariableContract} that specifies a system value.
 * 
 */
public class System extends LogicBlockActionVariableContract {

}
