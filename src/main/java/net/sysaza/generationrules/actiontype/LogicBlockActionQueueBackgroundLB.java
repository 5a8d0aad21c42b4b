/*
 * Turns a leaf action that queues another logic block to run in the background into template model
 * values. The constructor puts a placeholder DocSourceName into the action document.
 * parseLeafLogicAction then requires a target logic block name and copies schema, call mode,
 * source and the queue-immediately flag into the model. It registers an optional sequential
 * execution key with the builder, then removes the placeholder from the document.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionQueueBackgroundLBException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionQueueBackgroundLB extends LogicBlockActionLeaf {

    public static final String BOGUS_DSN_PREFIX = "NW_QueueBGLB_";

    public LogicBlockActionQueueBackgroundLB(
            final LogicBlockBuilderMain lbbMain,
            final int levelNo,
            final int seqNo,
            final int parentActionNumber,
            final boolean trueFalsePath,
            final Document logicActionInstance
    ) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);

        // create a bogus dsn for rendering; it is removed again in parseLeafLogicAction
        this.logicActionInstance.put("DocSourceName", BOGUS_DSN_PREFIX + ( this.lbbMain.getCurrentActionNumber() + 1));

    }

    @Override
    protected void parseLeafLogicAction(final JtwigModel model) throws NwException {

        final String lbName = this.logicActionInstance.getString("callingThisLogicBlock");
        if(StringUtils.isEmpty(lbName)) {
            throw new NwAppLBActionQueueBackgroundLBException(NwAppLBActionQueueBackgroundLBException.ErrorCode.LOGICBLOCK_NAME_REQUIRED);
        }

        model.with("nwLogicBlockName", lbName);

        final String table = this.logicActionInstance.getString("logicSchema");
        model.with("nwTableSchema", table);

        // A missing logicBlockCallMode defaults to "current".
        final String lbMode = this.logicActionInstance.get("logicBlockCallMode", "current");
        model.with("LogicBlockMode", lbMode);

        final String inputDSNName = this.logicActionInstance.getString("sourceDocSourceName");
        model.with("sourceDocSourceName", inputDSNName);

        // check if sequential Execution Key def exists
        LogicBlockActionVariableDefinition sequentialExecutionKey = null;
        final List<Document> sequentialExecutionKeyList = this.logicActionInstance.getList("sequentialExecutionKey", Document.class);
        // The key is optional. A null list, an empty list or a null first entry leaves the model
        // value null, and only the first entry is read.
        if ((sequentialExecutionKeyList != null) && !sequentialExecutionKeyList.isEmpty() && (sequentialExecutionKeyList.get(0) != null)) {
            final Document sequentialExecutionKeyDoc = sequentialExecutionKeyList.get(0);

            // Only Text or Id data types, in any case, are accepted for the key.
            if (!StringUtils.equalsAnyIgnoreCase(sequentialExecutionKeyDoc.getString("DataType"), "Text", "Id")) {
                throw new NwAppLBActionQueueBackgroundLBException(NwAppLBActionQueueBackgroundLBException.ErrorCode.INVALID_SEQUENTIALEXECUTIONKEY_TYPE);
            }

            // The definition takes number 0 and the "i" tag. Its remaining attributes are copied
            // one by one from the key document.
            sequentialExecutionKey = new LogicBlockActionVariableDefinition(0, "i", sequentialExecutionKeyDoc.getString("ValueType"), sequentialExecutionKeyDoc.get("Value"),
                    sequentialExecutionKeyDoc.getString("ValueSubType"), sequentialExecutionKeyDoc.getString("DataType"),
                    sequentialExecutionKeyDoc.getString("DataSubType"), sequentialExecutionKeyDoc.getString("DocSourceName"),
                    sequentialExecutionKeyDoc.getString("AssignAction"), sequentialExecutionKeyDoc.getString("LookupType"));

            sequentialExecutionKey.getInstanceName();
            // Adding the key to the builder's components is what makes it part of the generated
            // code's inputs, beyond its place in this model.
            lbbMain.addComponent(sequentialExecutionKey);

        }
        model.with("sequentialExecutionKey", sequentialExecutionKey);

        // A missing queueImmediately flag means the block is submitted at once.
        model.with("submitImmediate", this.logicActionInstance.getBoolean("queueImmediately", true));

        // remove bogus 'DocSourceName'
        this.logicActionInstance.remove("DocSourceName");


    }
}
