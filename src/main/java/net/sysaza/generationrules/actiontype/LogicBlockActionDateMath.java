/*
 * Validates the variable definitions of a date arithmetic leaf action by overriding the input and
 * output checks of its parent. Every input must have the DATE contract type and carry an operation
 * unit. There must be exactly one output, with a non-empty value and the Date type. Each broken
 * rule raises a date-math exception with its own error code.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionDateMathException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class LogicBlockActionDateMath extends LogicBlockActionLeaf
{
    public LogicBlockActionDateMath(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                    int parentActionNumber, boolean trueFalsePath,
                                    Document logicActionInstance) throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void validateInputVariableDefinitions(final List<LogicBlockActionVariableDefinition>
            inputVariableDefs) throws NwException
    {
        // The loop applies both checks to every input. For example, a DATE input followed by a
        // Text one fails on the second with INCORRECT_FIRST_INPUT_TYPE. The type test runs before
        // the unit test, so an input wrong on both counts reports the type.
        for (LogicBlockActionVariableDefinition input : inputVariableDefs)
        {
            if (!StringUtils.equalsIgnoreCase(LBContractDataTypes.DATE.enumValueFrom(),
                    input.getDataType()))
            {
                // Throw an exception to the platform here.
                throw new NwAppLBActionDateMathException(NwAppLBActionDateMathException
                        .ErrorCode.INCORRECT_FIRST_INPUT_TYPE);
            }
            else if (StringUtils.isEmpty(input.getOpUnit()))
            {
                throw new NwAppLBActionDateMathException(NwAppLBActionDateMathException
                        .ErrorCode.MISSING_MODIFIER);
            }
        }
    }

    @Override
    protected void validateOutputVariableDefinitions(final List<LogicBlockActionVariableDefinition>
            outputVariableDefs) throws NwException
    {
        if (outputVariableDefs.isEmpty())
        {
            // Throw an exception to the platform here.
            throw new NwAppLBActionDateMathException(NwAppLBActionDateMathException
                    .ErrorCode.MISSING_OUTPUT);
        }
        else if (null == outputVariableDefs.get(0).getValue() ||
                (outputVariableDefs.get(0).getValue() instanceof String &&
                StringUtils.isEmpty((String)outputVariableDefs.get(0).getValue())))
        {
            throw new NwAppLBActionDateMathException(NwAppLBActionDateMathException
                    .ErrorCode.MISSING_OUTPUT);
        }
        else if (outputVariableDefs.size() > 1)
        {
            throw new NwAppLBActionDateMathException(NwAppLBActionDateMathException.ErrorCode
                    .TOO_MANY_OUTPUTS);
        }
        else
        {
            // The type comparison ignores case, so date or DATE pass as well.
            String dataType = outputVariableDefs.get(0).getDataType();
            // Throw an exception to the platform here.
            if (!StringUtils.equalsIgnoreCase(dataType, "Date"))
            {
                throw new NwAppLBActionDateMathException(NwAppLBActionDateMathException
                        .ErrorCode.INCORRECT_DATA_TYPE);
            }
        }
    }
}
