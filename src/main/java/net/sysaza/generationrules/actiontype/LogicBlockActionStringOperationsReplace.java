/*
 * Checks both operands of a replace string operation and puts them in the Jtwig model as "value1"
 * and "value2". Each side is handled on its own: a constant with no data type defaults to Text,
 * and the default is written back into textManipulation. Both sides must then be Text, otherwise
 * INVALID_REPLACE is thrown. A constant second operand with no value becomes the empty string
 * before getDefinition builds the definitions.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public final class LogicBlockActionStringOperationsReplace extends LogicBlockActionStringOperations {

	protected LogicBlockActionStringOperationsReplace(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, boolean trueFalsePath,
			Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseStringOperation(JtwigModel model) throws NwException {
		
		String dataType1 = textManipulation.get("DataType1", "");
		String dataType2 = textManipulation.get("DataType2", "");
        // The default is also put into textManipulation, which is why value1 and value2 can read
        // DataType1 and DataType2 back from the document instead of the local variables.
        if (dataType1.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType1", "");
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType1", LBContractDataTypes.TEXT.enumValueFrom());
        		dataType1 =LBContractDataTypes.TEXT.enumValueFrom();
        	}
        }
        if (dataType2.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType2", "");
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType2", LBContractDataTypes.TEXT.enumValueFrom());
        		dataType2 =LBContractDataTypes.TEXT.enumValueFrom();
        	}
        }
		// For example, ValueType1 "field" with DataType1 "Number" fails, and so does a variable
		// whose DataType2 is absent, since only constants are defaulted.
		if (LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataType1) && LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataType2)) {
			
			model.with("value1", getDefinition(textManipulation.get("Value1"), textManipulation.get("ValueType1", ""), textManipulation.get("DataType1", ""),
					textManipulation.getString("DocSourceName1")));
			
			Object inputValue2 = textManipulation.get("Value2");
    		// The empty-string fallback applies only to constants. A field or variable with no
    		// Value2 still reaches getDefinition and throws MISSING_TEXT_MANIPULATION_INPUT.
    		if (inputValue2 == null && StringUtils.equalsIgnoreCase(textManipulation.getString("ValueType2"),ValueType.CONSTANT.enumValueFrom())) {
    			inputValue2 = "";	// a missing constant replacement means replace with an empty string
    		}
			
			// DocSourceName2 is read with a "" default while side one uses getString, which may
			// give null. getDefinition resolves both null and empty to "lbdriver".
			model.with("value2", getDefinition(inputValue2, textManipulation.get("ValueType2", ""),
					textManipulation.get("DataType2", ""), textManipulation.get("DocSourceName2", "")));
		}else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_REPLACE);
		}
	}
	

}
