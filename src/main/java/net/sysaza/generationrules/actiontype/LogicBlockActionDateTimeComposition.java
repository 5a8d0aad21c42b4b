/*
 * Checks the shape of a date-time composition leaf action, whose inputs are date, time and text
 * parts and whose output is one DateTime. Before definitions are checked, empty input documents
 * are dropped from the raw input list. The input check then requires at least one Date among
 * inputs that may otherwise only be Time or Text, and the output check requires a single DateTime
 * output. Violations raise leaf-action exceptions whose codes name the rule broken.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class LogicBlockActionDateTimeComposition extends LogicBlockActionLeaf
{
    public LogicBlockActionDateTimeComposition(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                               int parentActionNumber, boolean trueFalsePath,
                                               Document logicActionInstance) throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void preprocessLogicInstanceInputs(final List<Document> logicInstanceInputs)
    {
        // Works in place on the caller's list; a null or empty list is left as is.
        if (null != logicInstanceInputs && !logicInstanceInputs.isEmpty())
        {
            logicInstanceInputs.removeIf(input ->
            {
                // Only non-null documents with no keys are removed; null entries stay in the list.
                return null != input && input.isEmpty();
            });
        }
    }

    @Override
    protected void validateInputVariableDefinitions(final List<LogicBlockActionVariableDefinition>
            inputVariableDefinitions) throws NwException
    {
        if (null != inputVariableDefinitions && !inputVariableDefinitions.isEmpty())
        {
            boolean hasDate = false;
            // Zero-based position of the current input, passed to the error so the message can
            // point at the offending entry.
            int index = 0;
            for (final LogicBlockActionVariableDefinition inputVariable : inputVariableDefinitions)
            {
                if (null == inputVariable)
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                            .NULL_DATETIME_INPUT);
                }

                // Comparisons ignore case. Example: types [Time, Date, Number] pass the first two
                // and throw INVALID_DATETIME_COMP_INPUT with Number and index 2.
                if (StringUtils.equalsIgnoreCase(inputVariable.getDataType(), "Date"))
                {
                    hasDate = true;
                }
                else if (!StringUtils.equalsAnyIgnoreCase(inputVariable.getDataType(),
                        "Time", "Text"))
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException
                            .ErrorCode.INVALID_DATETIME_COMP_INPUT, inputVariable
                            .getDataType(), Integer.toString(index));
                }
                index++;
            }
            // The Date requirement is checked only after the loop, so a bad type anywhere is
            // reported before a missing date. For example, [Time, Text] fails here with
            // MISSING_DATE_INPUT.
            if (!hasDate)
            {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                        .MISSING_DATE_INPUT);
            }
        }
        else
        {
            // A null list and an empty one both fail as MISSING_INPUT.
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                    .MISSING_INPUT);
        }
    }

    @Override
    protected void validateOutputVariableDefinitions(final List<LogicBlockActionVariableDefinition>
            outputVariableDefinitions) throws NwException
    {
        if (null != outputVariableDefinitions && !outputVariableDefinitions.isEmpty())
        {
            // Exactly one output is allowed: two or more raise INVALID_SIZE_OF_DATETIME_OUTPUTS,
            // while none raises MISSING_OUTPUT below.
            if (outputVariableDefinitions.size() == 1)
            {
                final LogicBlockActionVariableDefinition outputVariable = outputVariableDefinitions
                        .get(0);
                if (null == outputVariable)
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                            .NULL_DATETIME_OUTPUT);
                }
                final String dataType = outputVariable.getDataType();
                // Only DateTime, in any case, is accepted; a plain Date is rejected and its type
                // is reported.
                if (!StringUtils.equalsIgnoreCase(dataType, "DateTime"))
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                            .INVALID_DATETIME_COMP_OUTPUT, outputVariable.getDataType());
                }
            }
            else
            {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                        .INVALID_SIZE_OF_DATETIME_OUTPUTS);
            }
        }
        else
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                    .MISSING_OUTPUT);
        }
    }
}
