/*
 * Extends the message handler for SetMessage and UpdateJobStatus by first checking the instance's
 * "messageDetails" sub-document against the property names listed under
 * PropertyValidation.MessageDetails. It then adds the inherited input errors, so message errors
 * come first in the result.
 */
package net.sysaza.generationrules.actionvalidation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class SetMessageActionHandler extends MessageActionHandler {

	public SetMessageActionHandler(String logicActionId) {
		super(logicActionId);
	}

	@Override
	public List<LogicBlockValidationError> validate(Document logicActionValidation,Document logicInstance, int functionNo,
			String logicActionDisplayName, Locale locale) throws NwException {

		List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
		lbValidationErrors.addAll(validateMessageDetails(logicActionValidation,logicInstance,functionNo,logicActionDisplayName, locale));
		lbValidationErrors.addAll(super.validate(logicActionValidation,logicInstance, functionNo, logicActionDisplayName, locale));
		return lbValidationErrors;
	}

	private static List<LogicBlockValidationError> validateMessageDetails(Document logicActionValidation,Document logicInstance,
			int functionNo, String logicActionDisplayName, Locale locale){
		
		List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
		if(logicActionValidation.containsKey("PropertyValidation") && 
				logicActionValidation.get("PropertyValidation", Document.class).containsKey("MessageDetails")){
			
			Document messageDetails = logicInstance.get("messageDetails", Document.class);
			// If the rules ask for message details but the instance has none, or has an empty
			// document, only a single MISSING_PROPERTY error for "messageDetails" is reported, and
			// the per-property checks are skipped.
			if(messageDetails==null || messageDetails.isEmpty()){
				
				lbValidationErrors.add(new LogicBlockValidationError.Builder(LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,"messageDetails",locale).build());
				return lbValidationErrors;
			}
		
			List<String> messageDetailsProperties = NwDocumentUtils.safeTypeList(logicActionValidation.get("PropertyValidation", Document.class).getList("MessageDetails", String.class), String.class);
			for(String messageProperty : messageDetailsProperties){
				// A property counts as missing when its value is null or an empty string. For
				// example, with rules listing ["title","body"] and details {title:"Hi", body:""},
				// one MISSING_PROPERTY error is added, for "body".
				if(StringUtils.isEmpty(messageDetails.getString(messageProperty))){
					lbValidationErrors.add(new LogicBlockValidationError.Builder(LogicBlockValidationError.ErrorCode.MISSING_PROPERTY, logicActionDisplayName, functionNo,messageProperty,locale).build());
				}
			}
		}
		return lbValidationErrors;
	}

}
