/*
 * Implements the call-logic-block action whose target is chosen at run time rather than named
 * statically. It validates the Text-typed logicBlockToCall description and passes it to the
 * template as a variable definition, and it contributes the dynamic call snippet.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException.ErrorCode;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDriverCallLBDynamic extends LogicBlockActionDriverCallLB {

	public LogicBlockActionDriverCallLBDynamic(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
			int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	String processAndReturnLogicBlockName(JtwigModel model, List<LogicBlockActionVariableDefinition> inputVariableDefinitions) throws NwException {
		// get(0) is safe here because parseActionSpecific has already rejected a missing or empty
		// updateDelete list.
		Document updateDeleteElement = logicActionInstance.getList("updateDelete", Document.class).get(0);
		// A static target name cannot be combined with the dynamic variant.
		if(updateDeleteElement.getString("callingThisLogicBlock") != null)
			throw new NwAppLBADCallLBException(ErrorCode.STATIC_LB_NAME_IN_LB_DYNAMIC);
		
		Document logicBlockToCall = logicActionInstance.get("logicBlockToCall", Document.class);
		if(logicBlockToCall == null)
			throw new NwAppLBADCallLBException(ErrorCode.MISSING_LB_NAME_MAP);
		String dataType = logicBlockToCall.getString("DataType");
		// The name must be Text, ignoring case; a null DataType also fails.
		if(! StringUtils.equalsIgnoreCase(dataType, "Text"))
			throw new NwAppLBADCallLBException(ErrorCode.INVALID_DATATYPE_LB_NAME);
		
		String valueType = logicBlockToCall.getString("ValueType");
		
		String docSourceName = logicBlockToCall.getString("DocSourceName");
		if(docSourceName == null && ValueType.FIELD.enumValueFrom().equalsIgnoreCase(valueType)) 
			throw new NwAppLBADCallLBException(ErrorCode.MISSING_DOC_SOURCE_LB_NAME);

		// Uses index -1 and no direction, unlike the numbered input/output pairs. The "Value" key
		// is passed as the original value for getValue to resolve.
		LogicBlockActionVariableDefinition varDef = new LogicBlockActionVariableDefinition(
				-1,
				null,
				valueType, 
				getValue(logicBlockToCall, valueType, dataType, logicBlockToCall.getString("Value")),
				logicBlockToCall.getString("ValueSubType"),
				dataType,
				logicBlockToCall.getString("DataSubType"),
				docSourceName, 
				null, 
				logicBlockToCall.getString("LookupType"));
		model.with("logicBlockToCall", varDef);
		model.with("isCallPrimaryLogicAction", false);

		// Returns a label rather than a real block name; for example, TableSchema "Orders" gives
		// "Dynamic Logic Block over Orders".
		return logicActionInstance.getString("TableSchema") != null ? "Dynamic Logic Block over "+logicActionInstance.getString("TableSchema") : null;
	}

	@Override
	void addSnippets(JtwigModel model) throws NwAppLBGenerationException {
		String dynamicLBSnippet = lbbMain.addSnippetToModel("br:nonleafcalllbdynamic");
		model.with("nonleafcalllbdynamic", dynamicLBSnippet);
		
	}

}
