/*
 * Checks the single operand of a find string operation and puts it in the Jtwig model as "value1".
 * A constant with no DataType1 defaults to Text, and the default is also written back into
 * textManipulation. Only a Text operand passes; anything else throws INVALID_FIND.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionStringOperationsFind extends LogicBlockActionStringOperations {

	protected LogicBlockActionStringOperationsFind(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, boolean trueFalsePath,
			Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseStringOperation(JtwigModel model) throws NwException {
		
		// The two-argument get returns "" when DataType1 is absent, so the isEmpty check also
		// covers a missing key.
		String dataType1 = textManipulation.get("DataType1", "");
        if (dataType1.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType1", "");
        	// Only constants get the Text default; a field or variable without DataType1 stays
        	// empty and fails the Text check below.
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType1", LBContractDataTypes.TEXT.enumValueFrom());
        		dataType1 =LBContractDataTypes.TEXT.enumValueFrom();
        	}
        }
		if (LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataType1)) {
			
			// getDefinition throws MISSING_TEXT_MANIPULATION_INPUT when Value1 is absent. It maps
			// an empty DocSourceName1, or one equal to the table schema name, to "lbdriver".
			model.with("value1", getDefinition(textManipulation.get("Value1"), textManipulation.get("ValueType1", ""), dataType1, textManipulation.getString("DocSourceName1")));
		}else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_FIND);
		}
	}

}
