/*
 * Validates a queue-compensating-transaction action document and fills the Jtwig model with the
 * logic block to queue and the record name. It throws a specific error code at the first missing
 * or inconsistent field. The checks run in a fixed order: logic block name, record name,
 * document-scope lookup of that record, a match between logicSchema and the resolved record's
 * table schema, and finally a single interval input. Only the two string tags reach the model; the
 * later checks only reject bad input. The constructor just forwards to LogicBlockActionLeaf.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionQueueCompensatingTransactionException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionQueueCompensatingTransaction extends LogicBlockActionLeaf
{
    public LogicBlockActionQueueCompensatingTransaction(final LogicBlockBuilderMain lbbMain,
                                                        final int levelNo,
                                                        final int seqNo,
                                                        final int parentActionNumber,
                                                        final boolean trueFalsePath,
                                                        final Document logicActionInstance)
        throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(@NonNull final JtwigModel model)
        throws NwException
    {
        // A null action document fails here with NullPointerException rather than with one of the
        // coded exceptions below.
        Objects.requireNonNull(this.logicActionInstance);

        // Logic Block Name
        String logicBlockName = this.logicActionInstance.getString("logicBlockName");
        if(StringUtils.isNotEmpty(logicBlockName)) {
            // The model entry is set before any later check runs, so a failure further down still
            // throws with this tag already in the model.
            model.with("logicBlockToQueue", logicBlockName); // This is the service builder tag name (logicBlockToQueue)
        } else {
            throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.MISSING_LOGIC_BLOCK_NAME);
        }

        // DSN name for the record
        String recordName = this.logicActionInstance.getString("DocSourceName");
        if(StringUtils.isNotEmpty(recordName)) {
            // The model receives the record name exactly as written; the renaming below only
            // changes the key used for the scope lookup.
            model.with("recordName", recordName); // This is the service builder tag name (recordName)
        } else {
            throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.MISSING_RECORD_NAME);
        }

        // Get document scoped reference for the record source
        if(recordName.equalsIgnoreCase(this.lbbMain.getTableSchemaName())) {
            // A record named like the builder's table schema, compared ignoring case, is looked up
            // under "lbdriver" instead. For example, DocSourceName "Orders" with table schema
            // "orders" resolves through "lbdriver".
            recordName = "lbdriver";
        }

        // recordName cannot be null here because the empty check above already threw. A missing
        // scope entry raises MISSING_DSN_REFERENCE and reports the possibly renamed key.
        LogicBlockDocSourceName dsnName =
            this.lbbMain.getDocumentScopeReferences().get(recordName);
        if(null == dsnName) {
            throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.MISSING_DSN_REFERENCE, recordName);
        }

        // The logic schema is used to verify against the target logic block to queue
        String logicBlockTable = this.logicActionInstance.getString("logicSchema");
        // A missing or empty logicSchema is rejected before the comparison, so the
        // equalsIgnoreCase call below never runs on null.
        if(StringUtils.isEmpty(logicBlockTable)) {
            throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.MISSING_LOGIC_BLOCK_TABLE_NAME);
        }

        // The comparison ignores case, so "Orders" against "ORDERS" passes. Any other difference
        // raises DSN_TABLE_LOGIC_BLOCK_TABLE_MISMATCH.
        if(!logicBlockTable.equalsIgnoreCase(dsnName.getTableSchema())) {
            throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.DSN_TABLE_LOGIC_BLOCK_TABLE_MISMATCH);
        }

        // Interval is a mandatory input parameter, of type time or number.
        List<Document> logicInstanceInputs = this.logicActionInstance.getList("logicInstanceInputs", Document.class);
        // Exactly one input is required. A missing list, an empty list or two or more entries all
        // give MISSING_INTERVAL_TIMEOUT, and so does a single null entry.
        if(logicInstanceInputs != null && logicInstanceInputs.size() == 1) {
            Document timeoutIntervalComponent = logicInstanceInputs.get(0);
            if(timeoutIntervalComponent != null) {
                String timeoutIntervalDataType = timeoutIntervalComponent.getString("DataType");
                // A null DataType, or anything other than the TIME or NUMBER enum values compared
                // ignoring case, is rejected. The offending value, possibly null, is passed to the
                // exception.
                if(timeoutIntervalDataType == null
                    ||
                    (!LBContractDataTypes.TIME.enumValueFrom().equalsIgnoreCase(timeoutIntervalDataType)
                        &&
                    !LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(timeoutIntervalDataType))
                ) {
                    throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.INVALID_INTERVAL_TIMEOUT_DATA_TYPE, timeoutIntervalDataType);
                }
            } else {
                throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.MISSING_INTERVAL_TIMEOUT);
            }
        } else {
            throw new NwAppLBActionQueueCompensatingTransactionException(NwAppLBActionQueueCompensatingTransactionException.ErrorCode.MISSING_INTERVAL_TIMEOUT);
        }
    }
}
