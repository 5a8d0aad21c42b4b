package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidator;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public class LogicBlockActionAssignValues extends LogicBlockActionTypeBase {

    /**
     * Constructor<br>
     * ORDER is important<br>
     * -- initialize and validate values<br>
     * -- set remaining logic actions
     */
    protected LogicBlockActionAssignValues(
	LogicBlockBuilderMain lbbMain,
	int levelNo,
	int seqNo,
	int parentActionNumber,
	  boolean trueFalsePath,
	  Document logicActionInstance) {

	super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
	      LogicBlockActionClassification.LEAF);
	// The PLA is created here so that parseActionSpecific can add variable definitions to it.
	this.createPLAForExecutableAction();

    }
    
    /*
     * Parse out the AssignValues Specific Attributes
     *
     */
    @Override
    public void parseActionSpecific() throws NwException {
	// A copy is taken before validation, because validation can add components to lbbMain. Copying
	// keeps those later additions out of the snapshot.
	final List<LogicBlockActionVariableDefinition> preexistingComponents =
	    new ArrayList<>(lbbMain.getComponents());
	
	ActionValidator.validate(lbbMain, this.logicActionInstance);

	// Registration runs before rendering, so the PLA already lists the new variables when snippets
	// are rendered.
	registerNewComponentsOnThePLA(preexistingComponents);

	renderSnippetsForExecutableAction();
    }

    /**
     * Accommodate snippets created during the execution of this action type
     *
     * @param preexistingComponents components that existed before this action was validated
     */
    private void registerNewComponentsOnThePLA(final Collection<LogicBlockActionVariableDefinition> preexistingComponents) {
	// Only components added during validation and marked as new variables are attached. Components
	// that existed earlier are matched with equals and left out.
	lbbMain.getComponents().stream()
	    .filter(c -> !preexistingComponents.contains(c))
	    .filter(LogicBlockActionVariableDefinition::isNewVariable)
	    .forEach(c -> this.pla.getVariableDefinitions().add(c));
    }
}
