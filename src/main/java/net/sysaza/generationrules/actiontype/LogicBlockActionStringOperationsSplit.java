/*
 * Checks the two operands of a split string operation and puts them in the Jtwig model as "value1"
 * and "value2". The types differ per side: a constant first operand defaults to Text and a
 * constant second operand defaults to Number. Both defaults are written back into
 * textManipulation. Any other pairing throws INVALID_SPLIT, and getDefinition builds each
 * operand's definition.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionStringOperationsSplit extends LogicBlockActionStringOperations {

	protected LogicBlockActionStringOperationsSplit(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, boolean trueFalsePath,
			Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseStringOperation(JtwigModel model) throws NwException {
		
		String dataType1 = textManipulation.get("DataType1", "");
        String dataType2 = textManipulation.get("DataType2", "");
        // A constant first operand with no type becomes Text, while a field or variable keeps its
        // empty type and fails below.
        if (dataType1.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType1", "");
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType1", LBContractDataTypes.TEXT.enumValueFrom());
        		dataType1 = LBContractDataTypes.TEXT.enumValueFrom();
        	}
        }
        // The second side defaults to Number, unlike the first, so the two constants end up with
        // different data types.
        if (dataType2.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType2", "");
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType2", LBContractDataTypes.NUMBER.enumValueFrom());
        		dataType2 = LBContractDataTypes.NUMBER.enumValueFrom();
        	}
        }
		// The order matters: Text then Number passes, but the reverse, Number then Text, throws
		// INVALID_SPLIT.
		if (LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataType1) && LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(dataType2)) {
			
			// getDefinition throws MISSING_TEXT_MANIPULATION_INPUT when a value is absent and maps
			// an empty doc source name to "lbdriver".
			model.with("value1", getDefinition(textManipulation.get("Value1"), textManipulation.get("ValueType1", ""), dataType1,
					textManipulation.getString("DocSourceName1")));
			model.with("value2", getDefinition(textManipulation.get("Value2"), textManipulation.get("ValueType2", ""), dataType2,
					textManipulation.get("DocSourceName2", "")));
		} else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_SPLIT);
		}
		
	}
	
	

}
