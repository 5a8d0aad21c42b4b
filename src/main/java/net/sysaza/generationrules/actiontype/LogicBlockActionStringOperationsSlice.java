/*
 * Checks the two operands of a slice string operation and puts them in the Jtwig model as "value1"
 * and "value2". A constant side with no data type defaults to Number rather than Text, and the
 * default is written back into textManipulation. Both sides must end up Number; otherwise
 * INVALID_SLICE is thrown. Each operand then becomes a definition through getDefinition.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public final class LogicBlockActionStringOperationsSlice extends LogicBlockActionStringOperations {

	protected LogicBlockActionStringOperationsSlice(final LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
			final Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
	}

	@Override
	protected void parseStringOperation(JtwigModel model) throws NwException {
		
		String dataType1 = textManipulation.get("DataType1", "");
        String dataType2 = textManipulation.get("DataType2", "");
        // Each side is defaulted on its own, so a constant with no DataType1 next to a variable
        // with DataType2 "Number" still passes.
        if (dataType1.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType1", "");
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType1", LBContractDataTypes.NUMBER.enumValueFrom());
        		dataType1 = LBContractDataTypes.NUMBER.enumValueFrom();
        	}
        }
        if (dataType2.isEmpty()) {
        	final String inputValueType = textManipulation.get("ValueType2", "");
        	if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType)) {
        		textManipulation.put("DataType2", LBContractDataTypes.NUMBER.enumValueFrom());
        		dataType2 = LBContractDataTypes.NUMBER.enumValueFrom();
        	}
        }
		// Both sides are compared ignoring case. For example, DataType1 "Number" with DataType2
		// "Text" throws INVALID_SLICE.
		if (LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(dataType1) && LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(dataType2)) {
			// Either value being absent throws MISSING_TEXT_MANIPULATION_INPUT from getDefinition.
			// No numeric range is checked here.
			model.with("value1", getDefinition(textManipulation.get("Value1"), textManipulation.get("ValueType1", ""), dataType1, textManipulation.getString("DocSourceName1")));
			model.with("value2", getDefinition(textManipulation.get("Value2"), textManipulation.get("ValueType2", ""), dataType2, textManipulation.get("DocSourceName2", "")));
		} else {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_SLICE);
		}
	}
	

}
