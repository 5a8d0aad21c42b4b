/*
 * Prepares the template model for a delete-record leaf action by exposing the action's
 * DocSourceName to templates as docSourceName, and rejects an action without one.
 */
package net.sysaza.generationrules.actiontype;

import java.util.Objects;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionDeleteRecordException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionDeleteRecord extends LogicBlockActionLeaf
{
    LogicBlockActionDeleteRecord(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                 int parentActionNumber, boolean trueFalsePath,
                                 Document logicActionInstance) throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException
    {
        // A null action instance fails here with a NullPointerException carrying this message,
        // rather than later on the getString call.
        Objects.requireNonNull(logicActionInstance, "Logic Action Instance should never be null " +
                "and is in the delete record action.");
        final String dsnName = logicActionInstance.getString("DocSourceName");

        // isEmpty is true for both null and the empty string, so an absent key and a blank value
        // raise the same DELETE_SCHEMA_NULL_DSN error.
        if (StringUtils.isEmpty(dsnName))
        {
            throw new NwAppLBActionDeleteRecordException(NwAppLBActionDeleteRecordException
                    .ErrorCode.DELETE_SCHEMA_NULL_DSN);
        }
        model.with("docSourceName", dsnName);
    }
}
