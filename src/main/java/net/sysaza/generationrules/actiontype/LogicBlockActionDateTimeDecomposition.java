/*
 * Checks the shape of a date-time decomposition leaf action, whose outputs may only be date, time
 * or text parts. Empty output documents are stripped from the raw output list first. The input
 * check then demands exactly two inputs: a DateTime followed by a Text, which the error code
 * treats as the time zone. The output check accepts any non-zero number of outputs as long as each
 * is Date, Time or Text.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class LogicBlockActionDateTimeDecomposition extends LogicBlockActionLeaf
{
    public LogicBlockActionDateTimeDecomposition(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                                 int parentActionNumber, boolean trueFalsePath,
                                                 Document logicActionInstance) throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void preprocessLogicInstanceOutputs(final List<Document> logicInstanceOutputs)
    {
        // Edits the caller's list in place; only non-null documents with no keys are removed, so
        // null entries remain.
        if (null != logicInstanceOutputs && !logicInstanceOutputs.isEmpty())
        {
            logicInstanceOutputs.removeIf(output ->
            {
                return null != output && output.isEmpty();
            });
        }
    }

    @Override
    protected void validateInputVariableDefinitions(final List<LogicBlockActionVariableDefinition>
            inputVariableDefinitions) throws NwException
    {
        // The count must be exactly two, so one input or three inputs both fail with
        // MISSING_INPUT, just as a null list does.
        if (null != inputVariableDefinitions && inputVariableDefinitions.size() == 2)
        {
            // Position matters: the DateTime must come first and the Text second, so [Text,
            // DateTime] fails on the first with INVALID_DATETIME_DECOMP_INPUT_DATE_TIME. Types are
            // compared without regard to case.
            if (null != inputVariableDefinitions.get(0) && null != inputVariableDefinitions.get(1))
            {
                if (!StringUtils.equalsIgnoreCase(inputVariableDefinitions.get(0).getDataType(),
                        "DateTime"))
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                            .INVALID_DATETIME_DECOMP_INPUT_DATE_TIME,
                            inputVariableDefinitions.get(0).getDataType());
                }
                else if (!StringUtils.equalsIgnoreCase(inputVariableDefinitions.get(1).getDataType(),
                        "Text"))
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                            .INVALID_DATETIME_DECOMP_INPUT_TIME_ZONE,
                            inputVariableDefinitions.get(1).getDataType());
                }
            }
            else
            {
                // Either entry being null stops validation before any type is read.
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                        .NULL_DATETIME_INPUT);
            }
        }
        else
        {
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
            // Zero-based position of the output being checked, reported with its type when it is
            // rejected.
            int outputIndex = 0;
            for (final LogicBlockActionVariableDefinition outputVariable : outputVariableDefinitions)
            {
                if (null == outputVariable)
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode
                            .NULL_DATETIME_OUTPUT);

                }
                // Example: outputs [Date, Text, Number] pass the first two and fail with Number at
                // index 2. Duplicates such as two Date outputs are allowed, since no count per
                // type is kept.
                if (!StringUtils.equalsAnyIgnoreCase(outputVariable.getDataType(),
                        "Date", "Time", "Text"))
                {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException
                            .ErrorCode.INVALID_DATETIME_DECOMP_OUTPUT, outputVariable
                            .getDataType(), Integer.toString(outputIndex));
                }
                outputIndex++;
            }
        }
        else
        {
            // A null and an empty output list are treated alike.
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException
                    .ErrorCode.MISSING_OUTPUT);
        }
    }

}
