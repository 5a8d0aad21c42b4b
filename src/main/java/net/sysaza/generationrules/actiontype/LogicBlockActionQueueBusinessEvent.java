/*
 * Checks and prepares a leaf action that queues a named business event. parseLeafLogicAction
 * builds one LBBusinessEventContract from the action document and puts it in the template model.
 * The contract checks the event name and an optional single sequential execution key, then builds
 * one LBBusinessEventMappingsContract for each business event mapping. Each mapping checks its
 * name, shape and required sources. The key and each non-empty mapping source are turned into
 * variable definitions and registered with the builder as components.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sysaza.businessevents.PayloadEntryType;
import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionQueueBusinessEventException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionQueueBusinessEvent extends LogicBlockActionLeaf {

    public LogicBlockActionQueueBusinessEvent(
            final LogicBlockBuilderMain lbbMain,
            final int levelNo,
            final int seqNo,
            final int parentActionNumber,
            final boolean trueFalsePath,
            final Document logicActionInstance
    ) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(final JtwigModel model) throws NwException {
        final LBBusinessEventContract businessEventDefinition = new LBBusinessEventContract(this.lbbMain, this.logicActionInstance);
        model.with("businessEventDefinition", businessEventDefinition);


    }

    /**
     * Holds the event definition read for the template. All of its checks run in the constructor,
     * so any instance that exists has already passed them.
     */
    static class LBBusinessEventContract {

        String eventName;
        List<Document> sekDocList;
        LogicBlockActionVariableDefinition sequentialExecutionKey;
        /**
         * Raw mapping documents; the constructor replaces null with an empty list so the mapping
         * loop can run without a null check.
         */
        List<Document> bemDocList;
        List<LBBusinessEventMappingsContract> businessEventMappings;

        LBBusinessEventContract(final LogicBlockBuilderMain lbbMain, final Document doc) throws NwException {
            this.businessEventMappings = new ArrayList<>();

            this.eventName = doc.getString("eventName");
            this.sekDocList = doc.getList("sequentialExecutionKey", Document.class);
            this.bemDocList = doc.getList("businessEventMappings", Document.class);



            // sanity checks
            if(StringUtils.isEmpty(this.eventName)) {
                throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.MISSING_EVENT_NAME);
            }

            this.bemDocList = this.bemDocList == null ? new ArrayList<>() : this.bemDocList;

            // check if sequential Execution Key def exists
            if ((this.sekDocList != null) && !this.sekDocList.isEmpty()) {

                // A key list may hold at most one entry; two or more fail with TOO_MANY_SEKS
                // rather than using the first.
                if (this.sekDocList.size() != 1) {
                    throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.TOO_MANY_SEKS);
                }

                final Document sekDoc = this.sekDocList.get(0);

                // The key's data type must be Text or ID, compared without regard to case.
                if (!StringUtils.equalsAnyIgnoreCase(sekDoc.getString("DataType"), "Text", "ID")) {
                    throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.INVALID_SEQUENTIALEXECUTIONKEY_TYPE);
                }

                this.sequentialExecutionKey = LogicBlockActionTypeBase.documentToLBAVD(sekDoc);

                this.sequentialExecutionKey.getInstanceName();
                lbbMain.addComponent(this.sequentialExecutionKey);


            }


            // Mappings are built in document order, and the first invalid one stops the whole
            // contract with its exception.
            for(final Document bem : this.bemDocList) {
                this.businessEventMappings.add(new LBBusinessEventMappingsContract(lbbMain, bem));
            }




        }

    }

    /**
     * One payload entry of the event, read from a mapping document and checked in its constructor.
     */
    static class LBBusinessEventMappingsContract {

        String mappingName;
        String mappingShape;
        Boolean required;
        Document dataItemFrom;
        LogicBlockActionVariableDefinition lbavd;
        String docSourceNameFrom;


        LBBusinessEventMappingsContract(final LogicBlockBuilderMain lbbMain, final Document doc) throws NwException {
            this.mappingName = doc.getString("mappingName");
            this.mappingShape = doc.getString("mappingShape");
            // Required defaults to false, so the source checks further down are skipped unless the
            // document sets it.
            this.required = doc.getBoolean("required", false);
            this.dataItemFrom = doc.get("dataItemFrom", Document.class);
            this.docSourceNameFrom = doc.getString("docSourceNameFrom");

            // sanity checks
            if(StringUtils.isEmpty(this.mappingName)) {
                throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.MAPPING_MISSING_NAME);
            }
            if(StringUtils.isEmpty(this.mappingShape)) {
                // The error for a missing shape lists every PayloadEntryType constant to show the
                // accepted values.
                throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.MAPPING_MISSING_SHAPE, Arrays.toString(PayloadEntryType.values()));
            }

            // Missing sources become an empty document and an empty string, so the isEmpty tests
            // below never see null.
            this.dataItemFrom = this.dataItemFrom == null ? new Document() : this.dataItemFrom;
            this.docSourceNameFrom = this.docSourceNameFrom == null ? "" : this.docSourceNameFrom;



            //  mapping shape checks
            if (!EnumUtils.isValidEnum(PayloadEntryType.class, this.mappingShape)) {
                throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.INVALID_MAPPING_SHAPE, Arrays.toString(PayloadEntryType.values()),
                        this.mappingShape);
            }

            // For example, a required mapping with shape "Table" and no docSourceNameFrom reaches
            // this point with "" and fails with MAPPING_MISSING_DSN. The same mapping with
            // required false passes.
            if (this.required) {
                if (StringUtils.equals(PayloadEntryType.DataItem.name(), this.mappingShape) && this.dataItemFrom.isEmpty()) {
                    throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.MAPPING_MISSING_DATA_ITEM_DEFINITION, this.mappingName, this.mappingShape);
                }

                if (StringUtils.equals(PayloadEntryType.Table.name(), this.mappingShape) && StringUtils.isEmpty(this.docSourceNameFrom)) {
                    throw new NwAppLBActionQueueBusinessEventException(NwAppLBActionQueueBusinessEventException.ErrorCode.MAPPING_MISSING_DSN, this.mappingName, this.mappingShape);
                }
            }

            //  create and register a variable in lbbMain to parse inputDataItem
            if (!this.dataItemFrom.isEmpty()) {
                this.lbavd = LogicBlockActionTypeBase.documentToLBAVD(this.dataItemFrom);

                this.lbavd.getInstanceName();
                lbbMain.addComponent(this.lbavd);

            }



        }

    }
}
