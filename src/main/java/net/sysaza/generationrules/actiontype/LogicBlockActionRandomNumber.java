/*
 * Validates a random-number action. It reads exactly one lower and one upper bound from the action
 * document, turns each into a Number-typed variable definition, registers both as builder
 * components and exposes them to the template model. A separate override requires exactly one
 * output variable: its data type defaults to Number, and it must target a field, variable or new
 * variable and hold a non-empty string value. Both bounds go through validateBound, which names
 * the bound kind in its errors. The lower bound is checked first, so an action missing both bounds
 * reports the lower one.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBRandomNumberException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionRandomNumber extends LogicBlockActionLeaf
{
    public LogicBlockActionRandomNumber(@NonNull LogicBlockBuilderMain lbbMain, final int levelNo, final int seqNo,
                                        final int parentActionNumber, final boolean trueFalsePath,
                                        @NonNull final Document logicActionInstance)
            throws NwException
    {
        super(lbbMain,levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(final JtwigModel model)
            throws NwException
    {
        // validateBound throws on any invalid bound, so neither component is registered unless
        // both bounds pass.
        LogicBlockActionVariableDefinition lowerBound =
                validateBound(logicActionInstance.getList("lowerBound", Document.class), "lower");

        LogicBlockActionVariableDefinition upperBound =
                validateBound(logicActionInstance.getList("upperBound", Document.class), "upper");

        // Both bounds are added as components of this logic block
        lowerBound.getInstanceName();
        lbbMain.addComponent(lowerBound);

        upperBound.getInstanceName();
        lbbMain.addComponent(upperBound);

        // The template receives the definition objects themselves, not just their raw values.
        model.with("lowerBound", lowerBound);
        model.with("upperBound", upperBound);
    }

    @Override
    protected void validateOutputVariableDefinitions(
            @NonNull final List<LogicBlockActionVariableDefinition> outputVariableDefinitions
    )
        throws NwException
    {
        // This condition holds only for a list of exactly one entry. An empty list, or two or more
        // outputs, falls through to MUST_HAVE_ONLY_ONE_RANDOM_OUTPUT.
        if(!outputVariableDefinitions.isEmpty() && outputVariableDefinitions.size() <= 1)
        {
            LogicBlockActionVariableDefinition randomOutput = outputVariableDefinitions.get(0);

            String dataType = randomOutput.getDataType();
            boolean emptyDataType = StringUtils.isEmpty(dataType);

            // Only a non-empty type other than Number is rejected, ignoring case. So "number"
            // passes and "Text" throws.
            if(!emptyDataType && !StringUtils.equalsIgnoreCase(dataType, "Number"))
            {
                throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.RANDOM_OUTPUT_DATATYPE_NOT_NUMBER, dataType);
            }

            // Default output datatype to number
            if(emptyDataType)
            {
                // This sets the type on the definition object that was passed in, so it carries
                // Number after validation returns.
                randomOutput.setDataType("Number");
            }

            String valueType = randomOutput.getValueType();
            // Unlike bounds, an output may not be a constant, and a null value type also fails
            // this check.
            if(!StringUtils.equalsAnyIgnoreCase(valueType, "field", "variable", "new variable"))
            {
                throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.RANOM_OUTPUT_INVALID_VALUETYPE, valueType);
            }

            String docSourceName = randomOutput.getDocSourceName();
            // Only a field target needs a doc source name; variable and new-variable outputs may
            // leave it empty.
            if (StringUtils.equalsIgnoreCase(valueType, "field") && StringUtils.isEmpty(docSourceName))
            {
                throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.RANDOM_OUTPUT_MISSING_DSN_FOR_FIELD);
            }

            Object value = randomOutput.getValue();
            // The value must be a non-empty String. A null, or a non-string object such as a
            // number, gets the same error code.
            if (!(value instanceof String) || StringUtils.isEmpty((String)value))
            {
                throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.RANDOM_OUTPUT_MISSING_OR_INVALID_VALUE);
            }
        }
        else
        {
            throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.MUST_HAVE_ONLY_ONE_RANDOM_OUTPUT);
        }
    }

    /**
     * Turns the single bound document into a variable definition. A missing or empty list raises
     * EMPTY_BOUND and more than one entry raises MORE_THAN_ONE_BOUND_SPECIFIED, with boundType
     * ("lower" or "upper") in the message.
     */
    private static LogicBlockActionVariableDefinition validateBound(List<Document> boundList, final String boundType)
            throws NwException
    {
        if(boundList == null || boundList.isEmpty())
        {
            throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.EMPTY_BOUND, boundType);
        }
        else
        {
            if(boundList.size() > 1)
            {
                throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.MORE_THAN_ONE_BOUND_SPECIFIED, boundType);
            }
            else
            {
                Document bound = boundList.get(0);
                String valueType = bound.getString("ValueType");
                // Bounds accept "constant" as well as the three value types allowed for the
                // output. A null ValueType fails here with BOUND_INVALID_VALUETYPE.
                if(!StringUtils.equalsAnyIgnoreCase(valueType, "field", "variable", "new variable", "constant"))
                {
                    throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.BOUND_INVALID_VALUETYPE, boundType, valueType);
                }

                String docSourceName = bound.getString("DocSourceName");
                // As for the output, a field bound must name its doc source; other value types may
                // omit it.
                if (StringUtils.equalsIgnoreCase(valueType, "field") && StringUtils.isEmpty(docSourceName))
                {
                    throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.BOUND_MISSING_DSN_FOR_FIELD, boundType);
                }

                String value = bound.getString("Value");
                // A missing or empty Value throws. Otherwise the bound becomes a definition built
                // from the fixed arguments 1 and "i", its ValueType, Value and DocSourceName, with
                // data type Number. For example, a constant bound with Value "10" yields a Number
                // definition holding the string "10".
                if(StringUtils.isEmpty(value))
                {
                    throw new NwAppLBRandomNumberException(NwAppLBRandomNumberException.ErrorCode.BOUND_MISSING_VALUE, boundType);
                }
                else {
                    // Create a variable to be used as the instance constant when writing obj source
                    return new LogicBlockActionVariableDefinition(1,
                                                               "i",
                                                               valueType,
                                                               value,
                                                               null,
                                                               "Number",
                                                               null,
                                                               docSourceName,
                                                               null,
                                                               null,
                                                               null
                        );
                }
            }
        }
    }
}
