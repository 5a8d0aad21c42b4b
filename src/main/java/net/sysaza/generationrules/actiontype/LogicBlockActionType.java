package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.action.LogicBlockDisabledLogicAction;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.utilities.exceptions.NwException;

/**
 * Contract each logic action type implements so the builder can generate its Java model and
 * template line.
 */
interface LogicBlockActionType {

    /**
     * Generates the appropriate Java Model document and Template line which makes up the Java
     * Source Code for the respective application. Once this method is executed, the Java
     * Model document and Template line are created and set within LogicBlockAction.
     */
    void parseLogicAction() throws NwException;

    /**
     * Controls whether parsing also generates Java source code.
     */
    void setGenerateJavaSourceCode(@SuppressWarnings("SameParameterValue") final boolean generate);

    /**
     * Results are exposed separately for processed and disabled logic actions.
     */
    LogicBlockProcessedLogicAction getLogicBlockProcessedLogicAction();

    LogicBlockDisabledLogicAction getLogicBlockDisabledLogicAction();
}
