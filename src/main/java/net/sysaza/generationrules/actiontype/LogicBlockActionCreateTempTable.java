/*
 * Registers a temporary table for this leaf action while it is parsed. The action's DocSourceName
 * becomes the table name, and the builder records it with the current action number and the
 * logicSchema. The matching document scope reference is then flagged as temporary. Names must be
 * unique across the builder, so a second create of the same name fails.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LBTempTable;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionCreateTempTable extends LogicBlockActionLeaf
{
    public LogicBlockActionCreateTempTable(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                           int parentActionNumber, boolean trueFalsePath, Document logicActionInstance)
                                                throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException
    {
        // A missing DocSourceName falls back to the empty string, which is then checked and
        // registered like any other name.
        final String tableName = logicActionInstance.get("DocSourceName", "");
        if (lbbMain.containsTempTable(tableName))
        {
            // The error carries the action number that first created the table, taken from the
            // entry already registered.
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException
                    .ErrorCode.DUPLICATE_TEMP_TABLE_NAME, tableName,
                    Integer.toString(lbbMain.getTempTableInfo(tableName).getCreatedInAction()));
        }
        lbbMain.addTempTableEntry(tableName, new LBTempTable(lbbMain.getCurrentActionNumber(),
                logicActionInstance.getString("logicSchema")));
        lbbMain.getDocumentScopeReferences()
                .get(logicActionInstance.getString("DocSourceName")).setTempTable(true);
    }
}
