/*
 * Validates a remove-compensating-transaction action. Its only requirement is a non-empty
 * DocSourceName, which goes into the Jtwig model as recordName; a missing or empty value throws
 * MISSING_RECORD_NAME. Unlike the queue action, the name is not looked up in the document scope
 * references or checked against a table schema.
 */
package net.sysaza.generationrules.actiontype;

import java.util.Objects;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionRemoveCompensatingTransactionException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionRemoveCompensatingTransaction extends LogicBlockActionLeaf
{
    LogicBlockActionRemoveCompensatingTransaction(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                                  int parentActionNumber, boolean trueFalsePath,
                                                  Document logicActionInstance)
        throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model)
        throws NwException
    {
        // A null action document fails with NullPointerException, not with the coded exception
        // used below.
        Objects.requireNonNull(this.logicActionInstance);

        String recordName = this.logicActionInstance.getString("DocSourceName");
        if(StringUtils.isNotEmpty(recordName))
        {
            model.with("recordName", recordName); // This is the service builder tag name (recordName)
        }
        else
        {
            throw new NwAppLBActionRemoveCompensatingTransactionException(NwAppLBActionRemoveCompensatingTransactionException.ErrorCode.MISSING_RECORD_NAME);
        }
    }
}
