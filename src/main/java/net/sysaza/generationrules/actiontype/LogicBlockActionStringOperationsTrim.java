/*
 * Infers missing data types for the two operands of a trim string operation, rejects the operation
 * unless both operands end up as text, and then puts one definition per operand into the template
 * model as value1 and value2. parseStringOperation is the override that the string-operation base
 * class calls. It writes any types it infers back into the inherited textManipulation map, and
 * keeps them in its local variables, before it validates and builds the definitions.
 */
package net.sysaza.generationrules.actiontype;

import static net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException.ErrorCode.INVALID_TRIM;
import static net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes.TEXT;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * This class performs additional validations specific to Trim string operators. When the first
 * value has no data type and contains "start", "end" or "both", it is treated as a constant text;
 * when the second value has no data type and is a constant, it is treated as text. Both values
 * must be text.
 */
public final class LogicBlockActionStringOperationsTrim extends LogicBlockActionStringOperations {

    protected LogicBlockActionStringOperationsTrim(final LogicBlockBuilderMain lbbMain,
                                                   final int levelNo, final int seqNo,
                                                   final int parentActionNumber,
                                                   final boolean trueFalsePath,
                                                   final Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseStringOperation(final JtwigModel model) throws NwException {
        String dataType1 = textManipulation.get("DataType1", "");
        String dataType2 = textManipulation.get("DataType2", "");

        if( dataType1.isEmpty() ) {
            // Lowercasing makes the keyword match ignore case, so "Both" matches. containsAny
            // matches substrings, so a value such as "weekend" also matches through "end".
            final String inputValue = textManipulation.get("Value1", "").toLowerCase();
            if( StringUtils.containsAny(inputValue, "start", "end", "both")) {
                textManipulation.put("DataType1", TEXT.enumValueFrom());
                // The operand is marked as a constant even if ValueType1 was already set to
                // something else.
                textManipulation.put("ValueType1", ValueType.CONSTANT.enumValueFrom());
                // The local variable has to be updated as well, because it was read before the put
                // and is the one the check below uses.
                dataType1 = TEXT.enumValueFrom();
            }
        }
        if( dataType2.isEmpty() ) {
            final String inputValueType = textManipulation.get("ValueType2", "");
            if( ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputValueType) ) {
                // Unlike the first operand, only the data type is filled in here, since ValueType2
                // is already known to be a constant.
                textManipulation.put("DataType2", TEXT.enumValueFrom());
                dataType2 = TEXT.enumValueFrom();
            }
        }

        // If either data type is still empty or is anything other than text, the operation fails.
        // For example, DataType1 "Number" fails even when the second operand is text.
        if( !TEXT.enumValueFrom().equalsIgnoreCase(dataType1) ||
            !TEXT.enumValueFrom().equalsIgnoreCase(dataType2) ) {
            throw new NwAppLBActionLeafException(INVALID_TRIM);
        }
        // ValueType1 falls back to "Constant" when it is absent. getString returns null for a
        // missing DocSourceName1, whereas the second operand gets "" instead.
        model.with("value1", getDefinition(
            textManipulation.get("Value1"),
            textManipulation.get("ValueType1", "Constant"),
            dataType1,
            textManipulation.getString("DocSourceName1")));
        model.with("value2", getDefinition(
            textManipulation.get("Value2"),
            textManipulation.get("ValueType2", ""),
            dataType2,
            textManipulation.get("DocSourceName2", "")));
    }
}
