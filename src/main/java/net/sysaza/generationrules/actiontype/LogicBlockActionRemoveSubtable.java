/*
 * Prepares a remove-subtable action. It resolves the action's DocSourceName through the builder's
 * document scope references and passes that entry's parent doc source name and parent field name
 * to the Jtwig model. The entry must exist and must have both values.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionRemoveSubtable extends LogicBlockActionLeaf
{
    LogicBlockActionRemoveSubtable(LogicBlockBuilderMain lbbMain,
                                   int levelNo,
                                   int seqNo,
                                   int parentActionNumber,
                                   boolean trueFalsePath,
                                   Document logicActionInstance)
            throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath,logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model)
            throws NwException
    {
        LogicBlockDocSourceName docSource = lbbMain.getDocumentScopeReferences().get(logicActionInstance.getString("DocSourceName"));
        // An unknown doc source and a source with no parent both throw MISSING_PARENT_DSN, so the
        // action only goes through for a source that has a parent.
        if(docSource != null && docSource.getParentDocSourceName() != null)
        {
            // The parent name is already in the model when the field check runs. A source with a
            // parent but no parent field still throws MISSING_PARENT_FIELD.
            model.with("parentDocSourceName", docSource.getParentDocSourceName());
            if(docSource.getParentFieldName() != null)
            {
                model.with("parentFieldName", docSource.getParentFieldName());
            }
            else
            {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_PARENT_FIELD);
            }
        }
        else
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_PARENT_DSN);
        }
    }
}
