/*
 * Prepares the template model for a date-time arithmetic leaf action during parsing. It requires
 * at least one output and, when a second input exists, copies that input's operator and unit into
 * the model.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDateTimeMath extends LogicBlockActionLeaf
{
    LogicBlockActionDateTimeMath(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                 int parentActionNumber, boolean trueFalsePath,
                                 Document logicActionInstance) throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException
    {
        // A missing or empty output list is rejected before any input is read.
        final List<Document> outputs = logicActionInstance
                .getList("logicInstanceOutputs", Document.class);
        if (null == outputs || outputs.isEmpty())
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_OUTPUT);
        }
        else
        {
            // The operator data is read only from the input at index 1. With zero or one inputs,
            // or a null second entry, the model gets neither mathOperator nor opUnit and no error
            // is raised.
            final List<Document> inputs = logicActionInstance
                    .getList("logicInstanceInputs", Document.class);
            if (null != inputs && inputs.size() > 1 && null != inputs.get(1))
            {
                model.with("mathOperator", inputs.get(1).getString("MathOperator"));
                // The unit is taken from the ModType field but exposed to templates as opUnit.
                model.with("opUnit", inputs.get(1).getString("ModType"));
            }
        }
    }
}
