/*
 * Validates one logic action instance by choosing a handler from the action's id and gathering the
 * errors it reports. The constructor looks up the action's definition and keeps its
 * "ActionValidation" rules. validateLogicAction passes those rules, the instance, the function
 * number, the display name and the locale to the matching handler. The errors then stay in this
 * object until getValidationErrors reads them.
 */
package net.sysaza.generationrules.actionvalidation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockValidationError;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public class LogicBlockActionValidation {

	private int functionNo;
	private Document logicInstance;
	private String logicActionId;
	private Map<String,Document> logicActions;
	private String logicActionDisplayName;
	private Document logicActionValidation;
	
	
	private ArrayList<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();
	/**
	 * Holds one handler for each supported action and is shared by all instances. Sum, Minus,
	 * Divide and Multiply map to separate MathActionHandler objects, while SetMessage and
	 * UpdateJobStatus both use SetMessageActionHandler, so actions absent from this map get no
	 * validation at all.
	 */
	private static EnumMap<LogicActionID,LogicBlockValidationBaseActionHandler> lbValidationHandler = new EnumMap<>(LogicActionID.class);
	
	
	static{
		lbValidationHandler.put(LogicActionID.AssignValue,new AssignValueActionHandler(LogicActionID.AssignValue.getActionID()));
		lbValidationHandler.put(LogicActionID.Sum, new MathActionHandler(LogicActionID.Sum.getActionID()));
		lbValidationHandler.put(LogicActionID.Minus, new MathActionHandler(LogicActionID.Minus.getActionID()));
		lbValidationHandler.put(LogicActionID.Divide, new MathActionHandler(LogicActionID.Divide.getActionID()));
		lbValidationHandler.put(LogicActionID.Multiply, new MathActionHandler(LogicActionID.Multiply.getActionID()));
		lbValidationHandler.put(LogicActionID.SetError, new MessageActionHandler(LogicActionID.SetError.getActionID()));
		lbValidationHandler.put(LogicActionID.SetWarning, new MessageActionHandler(LogicActionID.SetWarning.getActionID()));
		lbValidationHandler.put(LogicActionID.SetMessage, new SetMessageActionHandler(LogicActionID.SetMessage.getActionID()));
		lbValidationHandler.put(LogicActionID.UpdateJobStatus, new SetMessageActionHandler(LogicActionID.UpdateJobStatus.getActionID()));
		
	}
	
	public LogicBlockActionValidation(int functionNo, Document logicInstance, String logicActionId, 
			Map<String,Document> logicActions, String logicActionDisplayName) {

		this.functionNo = functionNo;
		this.logicInstance = logicInstance;
		this.logicActionId = logicActionId;
		this.logicActions = logicActions;
		this.logicActionDisplayName = logicActionDisplayName;
		this.logicActionValidation = new Document();
		// When the id has no entry in logicActions, the empty Document set just above is kept. If
		// the entry exists but has no "ActionValidation" key, the value becomes null instead.
		if(this.logicActions.get(this.logicActionId)!=null){
			this.logicActionValidation = this.logicActions.get(this.logicActionId).get("ActionValidation", Document.class);
		}
	}
	
	public void validateLogicAction(Locale locale) throws NwException {
		
		// The string id is turned into a LogicActionID before the lookup, and an id with no
		// registered handler adds nothing. Each call appends to the list, so calling this twice
		// records every error twice.
		LogicBlockValidationBaseActionHandler actionHandler = lbValidationHandler.get(LogicActionID.getActionName(logicActionId));
		if(actionHandler!=null){
			lbValidationErrors.addAll(actionHandler.validate(logicActionValidation, logicInstance,functionNo, logicActionDisplayName, locale));
		}
	}
	
	public List<LogicBlockValidationError> getValidationErrors(){
		// Returns the internal list itself, not a copy, so changes made by the caller are also
		// seen here.
		return lbValidationErrors;
	}

}
