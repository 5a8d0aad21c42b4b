package net.sysaza.generationrules.actionvalidation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.NwDocumentUtils;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

/**
 * Class to validate the logic instance inputs and outputs. This may be used by all the logic block validation action
 * handlers to validate their respective logic instance inputs and outputs before any further validation. In general
 * this validation includes ensuring that compulsory inputs or outputs exist in the logic block calls.
 */
public abstract class IOValidationHandler implements LogicBlockValidationBaseActionHandler {

    /**
     * Function to validate the inputs of the given logic instance.
     *
     * @param logicActionValidation
     *            The mongo object related to the logic action.
     * @param logicInstance
     *            The mongo object related to the logic instance(Javascript content and configuration)
     * @param logicActionDisplayName
     *            The logic action display Name.
     * @param functionNo
     *            The serial number of the block event.
     * @param locale
     *            The language and locale information of the given block.
     * @return A list of {@link LogicBlockValidationError} containing information about the errors specific to each LR
     *         action.
     */
    protected List<LogicBlockValidationError> validateLogicInstanceInputs(Document logicActionValidation, Document logicInstance,
	    String logicActionDisplayName, int functionNo, Locale locale) {
	// The counter is the zero-based position of each input and is reported as the error's section
	// index, so the first input is index 0.
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	List<Document> logicInstanceInputsArray = logicInstance.getList("logicInstanceInputs", Document.class);
	int counter = 0;
	// Each key of this document is a value type name, and its value is the list of property names
	// that an input of that type must carry.
	Document liiValidation = logicActionValidation.get("PropertyValidation", Document.class).get("LogicInstanceInputs", Document.class)
		.get("ValueType", Document.class);
	for (Document logicInput : logicInstanceInputsArray) {
	    lbValidationErrors.addAll(validateSingleLogicInstanceInput(logicInput, liiValidation, counter,
		    logicActionDisplayName, functionNo, locale));
	    counter++;
	}
	return lbValidationErrors;
    }

    /**
     * Function to validate a single input of a logic instance.
     *
     * @param  logicInput
     *            The given input for which the validation will be done.
     * @param  liiActionValidation
     *            The sub-schema that describes how the registered logic-block input object should looks like.
     * @param  counter
     *            A counter that is used to indicate the current sequential number of the given input.
     * @param  logicActionDisplayName
     *            The logic action display Name.
     * @param  functionNo
     *            The serial number of the block event.
     * @param  locale
     *            The language and locale information of the given block.
     * @return            A list of {@link LogicBlockValidationError} containing information about the errors specific to each LR
     *         action.
     */
    protected List<LogicBlockValidationError> validateSingleLogicInstanceInput(Document logicInput,
	    Document liiActionValidation, int counter, String logicActionDisplayName, int functionNo, Locale locale) {
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	String valueType = logicInput.getString("ValueType");
	// check value type key within each logicInstanceinputs object
	if (StringUtils.isEmpty(valueType)) {
	    // With a null ValueType, this is the only error: no key below can match null, so no
	    // property is checked.
	    lbValidationErrors.add(new LogicBlockValidationError.Builder(LogicBlockValidationError.ErrorCode.MISSING_PROPERTY,
		    logicActionDisplayName, functionNo, "ValueType", locale).actionSection("Input").actionSectionIndex(counter)
		    .build());
	}

	// Keys are matched ignoring case, and the break stops at the first match. If two keys differ
	// only by case, only the first in document order applies. A ValueType with no matching key
	// passes without any checks.
	for (Map.Entry<String, Object> validationValueType : liiActionValidation.entrySet()) {
	    if (validationValueType.getKey().equalsIgnoreCase(valueType)) {
		List<String> requiredProperties = NwDocumentUtils.safeTypeList(validationValueType.getValue(),
			String.class);
		for (String property : requiredProperties) {
		    // An absent key and an explicit null are both reported as missing. Any other value
		    // goes on to the type-specific checks.
		    if (logicInput.get(property) == null) {
			lbValidationErrors.add(new LogicBlockValidationError.Builder(
				LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,
				property, locale).actionSection("Input").actionSectionIndex(counter).build());
		    } else {
			lbValidationErrors.addAll(validateLogicInstanceInputProperties(logicInput, property, counter,
				logicActionDisplayName, functionNo, locale));
		    }
		}
		break;
	    }
	}
	return lbValidationErrors;

    }

    /**
     * Function to validate the properties for the registered logic block input object.
     *
     * @param  logicInput
     *            The given input for which the validation will be done.
     * @param  property
     *            The property (comes from by-passing the registered logic-block sub=schema) for which the validation
     *            will be done.
     * @param  counter
     *            A counter that is used to indicate the current sequential number of the given input
     * @param  logicActionDisplayName
     *            The logic action display Name.
     * @param  functionNo
     *            The serial number of the block event.
     * @param  locale
     *            The language and locale information of the given block.
     * @return            A list of {@link LogicBlockValidationError} containing information about the errors specific to each LR
     *         action.
     */
    protected List<LogicBlockValidationError> validateLogicInstanceInputProperties(Document logicInput, String property,
	    int counter, String logicActionDisplayName, int functionNo, Locale locale) {
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	// in case of one level nested property:
	if (logicInput.get(property) instanceof Document) {

	    // Each null or empty sub-value yields its own error naming the parent property, so {"a":
	    // "", "b": null} gives two errors. A sub-value of 0 or false passes, because its toString
	    // is "0" or "false".
	    for (Map.Entry<String, Object> subProperty : ((Document) logicInput.get(property)).entrySet()) {
		if (subProperty.getValue() == null || subProperty.getValue().toString().isEmpty()) {
		    lbValidationErrors.add(new LogicBlockValidationError.Builder(
			    LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,
			    property, locale).actionSection("Input").actionSectionIndex(counter).build());
		}
	    }
	}

	// this is to differentiate between number and string:
	else if (logicInput.get(property) instanceof Number) {
	    // Any Number passes here, including 0 and negative values.
	    if (logicInput.get(property) == null) {
		lbValidationErrors.add(new LogicBlockValidationError.Builder(
			LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo, property,
			locale).actionSection("Input").actionSectionIndex(counter).build());
	    }

	}

	else if (logicInput.get(property) instanceof String) {
	    // Only the empty string is rejected; whitespace-only text passes.
	    if (logicInput.get(property) == null || logicInput.getString(property).isEmpty()) {
		lbValidationErrors.add(new LogicBlockValidationError.Builder(
			LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo, property,
			locale).actionSection("Input").actionSectionIndex(counter).build());
	    }

	}
	// every list entry must be a non-empty string:
	else if (logicInput.get(property) instanceof List) {
	    // Each null or empty entry adds one error, so ["x", "", null] yields two. An empty list
	    // yields none.
	    for (String multiSelect : NwDocumentUtils.safeTypeList(logicInput.get(property), String.class)) {
		if (multiSelect == null || multiSelect.isEmpty()) {
		    lbValidationErrors.add(new LogicBlockValidationError.Builder(
			    LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,
			    property, locale).actionSection("Input").actionSectionIndex(counter).build());
		}
	    }
	} else {
	    // Any other value type, such as a Boolean, is reported as missing, with an extra
	    // server-error message.
	    lbValidationErrors.add(new LogicBlockValidationError.Builder(LogicBlockValidationError.ErrorCode.MISSING_PROPERTY,
		    logicActionDisplayName, functionNo, property, locale).actionSection("Input").actionSectionIndex(counter)
		    .additionalErrorMessage("Internal Logic Block Server Error.").build());
	}
	return lbValidationErrors;
    }

    /**
     * Function to validate the outputs of the given logic instance.
     *
     * @param  logicActionValidation
     *            The mongo object related to the logic action.
     * @param  logicInstance
     *            The mongo object related to the logic instance(Javascript content and configuration)
     * @param  logicActionDisplayName
     *            The logic action display Name.
     * @param  functionNo
     *            The serial number of the block event.
     * @param  locale
     *            The language and locale information of the given block.
     * @return            A list of {@link LogicBlockValidationError} containing information about the errors specific to each LR
     *         action.
     */
    protected List<LogicBlockValidationError> validateLogicInstanceOutputs(Document logicActionValidation,
	    Document logicInstance, String logicActionDisplayName, int functionNo, Locale locale) {
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	List<Document> logicInstanceOutputsArray = logicInstance.getList("logicInstanceOutputs", Document.class);
	// This uses the same zero-based positional counter as the inputs, reported in the Output
	// section.
	int counter = 0;
	Document lioValidation = logicActionValidation.get("PropertyValidation", Document.class).get("LogicInstanceOutputs", Document.class)
		.get("ValueType", Document.class);
	for (Document logicOutput : logicInstanceOutputsArray) {
	    lbValidationErrors.addAll(validateSingleLogicInstanceOutput(logicOutput, lioValidation, counter,
		    logicActionDisplayName, functionNo, locale));
	    counter++;
	}
	return lbValidationErrors;
    }

    /**
     * Function to validate a single output of a logic instance.
     *
     * @param  logicOutput
     *            The given output for which the validation will be done.
     * @param  lioValidation
     *            The sub-schema that describes how the registered logic-block output object should looks like.
     * @param  counter
     *            A counter that is used to indicate the current sequential number of the given output.
     * @param  logicActionDisplayName
     *            The logic action display Name.
     * @param  functionNo
     *            The serial number of the block event.
     * @param  locale
     *            The language and locale information of the given block.
     * @return            A list of {@link LogicBlockValidationError} containing information about the errors specific to each LR
     *         action.
     */
    protected List<LogicBlockValidationError> validateSingleLogicInstanceOutput(Document logicOutput,
	    Document lioValidation, int counter, String logicActionDisplayName, int functionNo, Locale locale) {
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();

	String valueType = logicOutput.getString("ValueType");
	// As for inputs, a null ValueType gets only this error, because no rule key can match it
	// below.
	if (StringUtils.isEmpty(valueType)) {
	    lbValidationErrors.add(new LogicBlockValidationError.Builder(LogicBlockValidationError.ErrorCode.MISSING_PROPERTY,
		    logicActionDisplayName, functionNo, "ValueType", locale).actionSection("Output").actionSectionIndex(counter)
		    .build());
	}

	// Matching ignores case and stops at the first matching key, as for inputs.
	for (Map.Entry<String, Object> validationValueType : lioValidation.entrySet()) {
	    if (validationValueType.getKey().equalsIgnoreCase(valueType)) {
		List<String> requiredProperties = NwDocumentUtils.safeTypeList(validationValueType.getValue(),
			String.class);
		for (String property : requiredProperties) {
		    if (logicOutput.get(property) == null) {
			lbValidationErrors.add(new LogicBlockValidationError.Builder(
				LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,
				property, locale).actionSection("Output").actionSectionIndex(counter).build());
		    } else {
			lbValidationErrors.addAll(validateLogicInstanceOutputProperties(logicOutput, property, counter,
				logicActionDisplayName, functionNo, locale));
		    }
		}
		break;
	    }
	}
	return lbValidationErrors;

    }

    /**
     * Function to validate the properties for the registered logic block output object.
     *
     * @param  logicOutput
     *            The given output for which the validation will be done.
     * @param  property
     *            The property (comes from by-passing the registered logic-block sub=schema) for which the validation
     *            will be done.
     * @param  counter
     *            A counter that is used to indicate the current sequential number of the given output.
     * @param  logicActionDisplayName
     *            The logic action display Name.
     * @param  functionNo
     *            The serial number of the block event.
     * @param  locale
     *            The language and locale information of the given block.
     * @return            A list of {@link LogicBlockValidationError} containing information about the errors specific to each LR
     *         action.
     */
    protected List<LogicBlockValidationError> validateLogicInstanceOutputProperties(Document logicOutput, String property,
	    int counter, String logicActionDisplayName, int functionNo, Locale locale) {
	List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	// in case of one level nested property:
	if (logicOutput.get(property) instanceof Document) {
	    // As for inputs, each null or empty sub-value adds one error naming the parent property.
	    for (Map.Entry<String, Object> subProperty : logicOutput.get(property, Document.class).entrySet()) {
		if (subProperty.getValue() == null || subProperty.getValue().toString().isEmpty()) {
		    lbValidationErrors.add(new LogicBlockValidationError.Builder(
			    LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,
			    property, locale).actionSection("Output").actionSectionIndex(counter).build());
		}
	    }
	}

	// this is to differentiate between number and string:
	else if (logicOutput.get(property) instanceof Number) {
	    if (logicOutput.get(property) == null) {
		lbValidationErrors.add(new LogicBlockValidationError.Builder(
			LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo, property,
			locale).actionSection("Output").actionSectionIndex(counter).build());
	    }

	}

	else if (logicOutput.get(property) instanceof String) {
	    if (logicOutput.get(property) == null || logicOutput.getString(property).isEmpty()) {
		lbValidationErrors.add(new LogicBlockValidationError.Builder(
			LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo, property,
			locale).actionSection("Output").actionSectionIndex(counter).build());
	    }

	}
	// every list entry must be non-null, of any type:
	else if (logicOutput.get(property) instanceof List) {
	    // Unlike the inputs check, empty strings are accepted here. Only null entries are
	    // reported, and an empty list passes.
	    for (Object multiSelect : NwDocumentUtils.safeTypeList(logicOutput.get(property), Object.class)) {
		if (multiSelect == null) {
		    lbValidationErrors.add(new LogicBlockValidationError.Builder(
			    LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,
			    property, locale).actionSection("Output").actionSectionIndex(counter).build());
		}
	    }
	} else {
	    // Any unhandled value type, such as a Boolean, is reported as missing, with an extra
	    // server-error message.
	    lbValidationErrors.add(new LogicBlockValidationError.Builder(LogicBlockValidationError.ErrorCode.MISSING_PROPERTY,
		    logicActionDisplayName, functionNo, property, locale).actionSection("Output").actionSectionIndex(counter)
		    .additionalErrorMessage("Internal Logic Block Server Error.").build());
	}
	return lbValidationErrors;
    }
}
