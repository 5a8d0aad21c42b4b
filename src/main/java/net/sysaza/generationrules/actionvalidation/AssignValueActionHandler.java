package net.sysaza.generationrules.actionvalidation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

/**
 * The check to validate the contents of AssignValueAction Javascript. The validation basically consists of: Making sure that
 * all the mandatory inputs and outputs are configured correctly in the given logic instance, and that the data type
 * ( <code>ValueType</code>) is proper.
 */
public class AssignValueActionHandler extends IOValidationHandler {

    private String logicActionId;

    /**
     * Creates a new instance of this class.
     *
     * @param logicActionId
     *            The Id of the validation handler.
     */
    AssignValueActionHandler(String logicActionId) {
	this.logicActionId = logicActionId;
    }

    /**
     * Outputs and inputs are paired by position: output i is checked together with input i. The
     * inputs list must therefore hold at least as many entries as the outputs list, or get(i)
     * throws IndexOutOfBoundsException.
     */
    @Override
    public List<LogicBlockValidationError> validate(Document logicActionValidation, Document logicInstance, int functionNo,
	    String logicActionDisplayName, Locale locale) throws NwException {
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	List<Document> logicInstanceOutputsArray = logicInstance.getList("logicInstanceOutputs", Document.class);
	List<Document> logicInstanceInputsArray = logicInstance.getList("logicInstanceInputs", Document.class);
	// Both rule documents must exist under PropertyValidation. A missing level makes getDocument
	// return null, and the chained call then throws NullPointerException.
	Document liiValidation = logicActionValidation.get("PropertyValidation", Document.class).get("LogicInstanceInputs", Document.class)
		.get("ValueType", Document.class);

	Document lioValidation = logicActionValidation.get("PropertyValidation", Document.class).get("LogicInstanceOutputs", Document.class)
		.get("ValueType", Document.class);
	// A copy, so that the DataType changes below stay out of the shared action catalogue.
	if (lioValidation != null) {
	    lioValidation = new Document(lioValidation);
	    Object newVarRules = lioValidation.get("New Variable");
	    if (newVarRules instanceof List) {
		lioValidation.put("New Variable", new ArrayList<>(NwDocumentUtils.safeTypeList(newVarRules, String.class)));
	    }
	}

	for (int i = 0; i < logicInstanceOutputsArray.size(); i++) {

	    String assignAction = logicInstanceOutputsArray.get(i).getString("AssignAction");
	    // A null, empty or "set" action (in any case) validates the paired input; "clear" and any
	    // other action skip it. The null test must come first so that equalsIgnoreCase is never
	    // called on null.
	    if (assignAction == null || assignAction.equalsIgnoreCase("set") || assignAction.isEmpty()) {
		lbValidationErrors.addAll(validateSingleLogicInstanceInput(logicInstanceInputsArray.get(i), liiValidation, i,
			logicActionDisplayName, functionNo, locale));
	    } else if (assignAction.equalsIgnoreCase("clear")) {
		// clearing has no input to validate
	    }

	    // A constant input makes the "New Variable" output rule require DataType, and any other
	    // non-null input value type drops that requirement. This must run before the output is
	    // validated below.
	    if (logicInstanceInputsArray.get(i).getString("ValueType") != null) {
		if (logicInstanceInputsArray.get(i).getString("ValueType").equalsIgnoreCase("constant")) {
		    Object newVarValidationList = lioValidation.get("New Variable");
		    if (newVarValidationList instanceof List) {

			List<String> newVarRuleList = NwDocumentUtils.safeTypeList(newVarValidationList, String.class);
			if (!newVarRuleList.contains("DataType")) {
			    newVarRuleList.add("DataType");
			}

		    }

		} else {
		    Object newVarValidationList = lioValidation.get("New Variable");
		    if (newVarValidationList instanceof List) {

			NwDocumentUtils.safeTypeList(newVarValidationList, String.class).remove("DataType");

		    }

		}
	    }

	    lbValidationErrors.addAll(validateSingleLogicInstanceOutput(logicInstanceOutputsArray.get(i), lioValidation, i,
		    logicActionDisplayName, functionNo, locale));

	}

	return lbValidationErrors;
    }

    /**
     * Returns the Id of the validation handler.
     *
     * @return The Id of the handler.
     */
    @Override
    public String getId() {
	return logicActionId;
    }

}
