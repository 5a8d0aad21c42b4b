/*
 * Validates an execute-report logic action read from a BSON configuration document and turns it
 * into a Jtwig model that is rendered into generated code. The constructor requires a snippet key,
 * and parseActionSpecific does the rest of the work. It checks the report app, table and insert
 * inputs, then builds one input and one output variable definition per insert input. It also adds
 * attachments, publish entries and optional success and failure events to the model. It then
 * creates the processed logic action and renders the "br:base_action" snippet when source
 * generation is enabled. Action numbers, the processed-action list and snippet contents all come
 * from the shared LogicBlockBuilderMain, so the order of these steps matters.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADExecuteReportException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.jtwig.JtwigModel;

/**
 * Logic Block compatibility class for execute report action.
 */
public class LogicBlockActionDriverExecuteReport extends LogicBlockActionTypeBase{

    /**
     * Main constructor for execute report.
     * <p>
     * This constructor reads the snippet key from the logic action configuration.
     *
     * @param lbbMain Main class for the LogicBlock Builder.
     * @param levelNo Nesting level for the action.
     * @param seqNo Sequence number for the action.
     * @param parentActionNumber Parent's action number.
     * @param trueFalsePath Action is on true or false path.
     * @param logicActionInstance Logic action definition from the logic configuration document.
     *
     * @throws NwAppLBADExecuteReportException Thrown when snippetKey is missing from the configuration.
     * @throws NwException Wrapped
     */
    public LogicBlockActionDriverExecuteReport(@NonNull LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                               int parentActionNumber, boolean trueFalsePath,
                                               @NonNull Document logicActionInstance) throws NwException {
        // The line after this reads this.logicActionInstance, so it relies on the base constructor
        // having stored the document. This action is classified as a LEAF.
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
              LogicBlockActionClassification.LEAF);

        this.lbSnippetKey = this.logicActionInstance.getString("snippetKey");

        // StringUtils.isEmpty treats both a missing key (null) and "" as empty, so either case
        // stops construction before any parsing happens.
        if (StringUtils.isEmpty(this.lbSnippetKey)){
            throw new NwAppLBADExecuteReportException(
                    NwAppLBADExecuteReportException.ErrorCode.MISSING_SNIPPET_KEY);
        }
    }


    @Override
    public void parseActionSpecific() throws NwException {
        // Both keys must be non-empty. A missing reportTable with a valid reportApp still raises
        // MISSING_REPORT_APP.
        if (StringUtils.isAnyEmpty(this.logicActionInstance.getString("reportApp"),
                                   this.logicActionInstance.getString("reportTable"))) {
            throw new NwAppLBADExecuteReportException(
                    NwAppLBADExecuteReportException.ErrorCode.MISSING_REPORT_APP);
        }

        // Rejects both a missing list and an empty one, so the loop below and verifyRequiredFields
        // always receive at least one insert input.
        if(CollectionUtils.isEmpty(
                this.logicActionInstance.getList("logicInsertInputs", Document.class))){
            throw new NwAppLBADExecuteReportException(
                    NwAppLBADExecuteReportException.ErrorCode.MISSING_INPUT_FIELDS);
        }

        //  GET FIELDS, VALUES, VALUE TYPES, DATA TYPES, SUB TYPES, DSN, FROM DSN, LOOKUPS
        List<Document> logicInsertInputs =
                this.logicActionInstance.getList("logicInsertInputs", Document.class);
        // Fails unless some input has fieldName "ReportTitle" and some input has fieldName
        // "ReportVersion".
        verifyRequiredFields(logicInsertInputs);

        // Serves as the doc source name of every output definition and as the prefix of the
        // model's docSourceName.
        String reportTable = this.logicActionInstance.getString("reportTable");

        List<LogicBlockActionVariableDefinition> inputVariableDefinitions = new ArrayList<>();
        List<LogicBlockActionVariableDefinition> outputVariableDefinitions = new ArrayList<>();

        // The index is 1-based and shared by each input/output pair, so the third insert input
        // yields an "i" definition and an "o" definition that both carry idx 3.
        int idx = 1;
        LogicBlockActionVariableDefinition varDef;
        for (Document logicInsertInput : logicInsertInputs) {

            String liiValueType = logicInsertInput.getString("valueType");
            String liiDataType = logicInsertInput.getString("dataType");

            // The value is resolved before the data type is settled, because a variable's data
            // type is looked up by its variable name, with spaces already replaced by underscores.
            Object liiValue = getValueObject(logicInsertInput, liiValueType, liiDataType);

            // A null or blank data type is filled in from the builder's temp-variable types, but
            // only for Variable value types. Any other value type with a null data type is
            // rejected with the value type and value in the error.
            if ((liiDataType == null || liiDataType.trim().isEmpty())
                    && ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType)) {
                liiDataType = this.lbbMain.getTempVariableDataType(liiValue.toString());
            } else if (liiDataType == null) {
                throw new NwAppLBADExecuteReportException(
                        NwAppLBADExecuteReportException.ErrorCode.VAR_MISSING_DATATYPE,
                        liiValueType, liiValue.toString());
            }

            // Yields the source the value is read from: "lbdriver" when it matches the table
            // schema name, null when absent for non-Field values, and otherwise the configured
            // name.
            String liiDocSourceNameFrom = getDSNFrom(logicInsertInput, liiValueType, liiValue);


            String liiValueSubType = logicInsertInput.getString("valueSubType");
            String liiDataSubType = logicInsertInput.getString("dataSubType");
            String liiLookupType = logicInsertInput.getString("LookupType");

            //Input VS variables
            varDef = new LogicBlockActionVariableDefinition(idx, "i", liiValueType,
                                                            liiValue,
                                                            liiValueSubType,
                                                            liiDataType, liiDataSubType,
                                                            liiDocSourceNameFrom, null,
                                                            liiLookupType);
            // The input side uses prefix "i" and carries the resolved value together with its
            // source doc name.
            inputVariableDefinitions.add(varDef);

            //Output VS variables
            varDef = new LogicBlockActionVariableDefinition(idx, "o", "Field",
                                                            logicInsertInput.getString("fieldName"),
                                                            liiValueSubType,
                                                            liiDataType, liiDataSubType,
                                                            reportTable, null, liiLookupType);
            // The output side is a Field definition whose value is the target fieldName and whose
            // source is reportTable. It reuses the input's data and sub types, so each field is
            // written with the type of the value feeding it.
            outputVariableDefinitions.add(varDef);

            idx++;
        }

        List<Document> attachmentDocs = this.logicActionInstance.getList("attachments", Document.class);
        // Attachments are optional, and a missing list becomes empty so the loop is skipped.
        attachmentDocs = (attachmentDocs == null) ? new ArrayList<>() : attachmentDocs;
        List<Attachment> attachments = new ArrayList<>();
        // Computed as one more than the builder's current action number, before this action's
        // processed action is created. It is passed to every Attachment and publish model built
        // below.
        int actionNum = this.lbbMain.getCurrentActionNumber() + 1;

        for (Document attachmentDoc : attachmentDocs) {
            // The constructor throws on a missing DocSourceName, outputType or attachmentName, so
            // one bad attachment aborts the whole action.
            Attachment attachment = new Attachment(attachmentDoc, actionNum);
            attachments.add(attachment);
        }

        // These snippet contents are fetched by key and placed into the model as sanitizeInput,
        // debugTrace and inputAssignment, where the base template can embed them.
        String sanitizeInputContents = this.lbbMain.addSnippetToModel("br:sanitizeinput");
        String debugTraceContents = this.lbbMain.addSnippetToModel("br:debugtrace");
        String inputAssignmentContents = this.lbbMain.addSnippetToModel("br:inputassignment");
        String actionSnippetContents = getActionSnippetContents();

        // childLevelNo is one deeper than this action. docSourceName joins reportTable and guid
        // directly, so table "Sales" with guid "g1" gives "Salesg1". postProcessingDocSourceName
        // comes from the separate DocSourceName key.
        JtwigModel model = JtwigModel.newModel()
                .with("childLevelNo", this.levelNo + 1)
                .with("processedLogicActions", this.lbbMain.getProcessedLogicActions())
                .with("logicActionSubType", this.logicActionInstance.getString("logicActionSubType"))
                .with("functionNo", this.lbbMain.getCurrentActionNumber())
                .with("logicBlockName", this.lbbMain.getLogicBlockName())
                .with("actionSnippet", actionSnippetContents)
                .with("sanitizeInput", sanitizeInputContents)
                .with("debugTrace", debugTraceContents)
                .with("inputAssignment", inputAssignmentContents)
                .with("bdmName", this.lbbMain.getTableSchemaName())
                .with("exitLoopExists", this.lbbMain.isExitLoopExists())
                .with("inputVariableDefinitions", inputVariableDefinitions)
                .with("outputVariableDefinitions", outputVariableDefinitions)
                .with("reportApp", this.logicActionInstance.getString("reportApp"))
                .with("reportTable", reportTable)
                .with("docSourceName", reportTable + this.logicActionInstance.getString("guid"))
                .with("postProcessingDocSourceName", this.logicActionInstance.getString("DocSourceName"))
                .with("attachments", attachments)
                ;

        Document successEventDoc = this.logicActionInstance.get("successMessageEvent", Document.class);
        // The event is added only when the document exists and has at least one key, so the
        // template sees no successEvent variable otherwise.
        if (successEventDoc != null && !successEventDoc.isEmpty()) {
            LogicBlockActionQueueBusinessEvent.LBBusinessEventContract successEvent =
                    new LogicBlockActionQueueBusinessEvent.LBBusinessEventContract(this.lbbMain,
                                                                                   successEventDoc);
            model.with("successEvent", successEvent);
        }

        Document failureEventDoc = this.logicActionInstance.get("failureMessageEvent", Document.class);
        // This mirrors the success event. An absent or empty failureMessageEvent leaves
        // failureEvent out of the model.
        if (failureEventDoc != null && !failureEventDoc.isEmpty()) {
            LogicBlockActionQueueBusinessEvent.LBBusinessEventContract failureEvent =
                    new LogicBlockActionQueueBusinessEvent.LBBusinessEventContract(this.lbbMain,
                                                                                   failureEventDoc);
            model.with("failureEvent", failureEvent);
        }

        // A missing "publish" list yields an empty list. Entries lacking all four publish keys are
        // skipped silently.
        List<ReportPublishingLbModel> publishReports =
                processPublishReport(this.logicActionInstance.getList("publish", Document.class), actionNum);

        model.with("publishReports", publishReports);

        // The processed action is tagged "execreport" and numbered with the builder's current
        // action number, which is the same value given to the model as functionNo.
        this.pla = new LogicBlockProcessedLogicAction("execreport", this.levelNo, this.seqNo,
                                                      this.parentActionNumber,
                                                      this.lbbMain.getCurrentActionNumber(),
                                                      this.trueFalsePath, this.logicActionInstance,
                                                      this.guid);
        this.pla.setLogicActionId(this.logicActionId);
        // The input variable name is taken from the processed action, so this must come after pla
        // is created.
        model.with("svinput", this.pla.getInputVariableName());

        // The generated function name is the action number with a fixed prefix, so action 7 gives
        // "aaa_7".
        String functionName = "aaa_" + this.pla.getActionNumber();
        model.with("functionName", functionName);

        // The HashSet keeps each doc source name once even when several inputs read the same
        // source. The resulting dsnNames list therefore has no guaranteed order.
        HashSet<String> uniqueDSNs = new HashSet<>();
        List<LogicBlockActionVariableDefinition> varList = new ArrayList<>();
        List<LogicBlockActionVariableDefinition> varInsertList = new ArrayList<>();
        for(LogicBlockActionVariableDefinition inputDefinition: inputVariableDefinitions) {
            // Inputs whose source name is null or whitespace-only contribute no entry to dsnNames.
            if (inputDefinition.getDocSourceName() != null && !inputDefinition.getDocSourceName().trim().isEmpty()) {
                uniqueDSNs.add(inputDefinition.getDocSourceName());
                varInsertList.add(inputDefinition);
            }
            // This test is independent of the DSN test, so an input can be counted in both lists.
            if(ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(inputDefinition.getValueType())) {
                varList.add(inputDefinition);
            }
        }
        // Only Constant-typed inputs are recorded as the processed action's variable definitions.
        this.pla.setVariableDefinitions(varList);
        model.with("dsnNames", new ArrayList<>(uniqueDSNs));

        //  ADDITIONAL DEBUG AND ERROR INFO
        model = this.lbbMain.addAdditionalDebugErrorInfo(model, this.logicActionInstance, this.pla);

        // Without source generation, pla keeps its variable definitions but no snippet is rendered
        // into it.
        if (this.generateJavaSourceCode){
            this.pla = this.lbbMain.renderSnippets(this.pla, model, "br:base_action");
        }
    }

    /**
     * Each entry is checked in order. With both name and destination it becomes a model. With only
     * one of them, or with neither but a description or org unit present, it throws
     * MISSING_PUBLISH_REPORT_NAME. With none of the four keys it is ignored. A null or empty list
     * returns an empty list.
     */
    private List<ReportPublishingLbModel> processPublishReport(List<Document> publish,
                                                               int actionNum) throws NwException {
        List<ReportPublishingLbModel> publishReports = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(publish)) {
            for (Document report : publish) {
                if (report.get("ReportPublishName", Document.class) != null
                        && report.get("ReportPublishDestinationName", Document.class) != null) {
                    publishReports.add(new ReportPublishingLbModel(report, actionNum));
                } else if (report.get("ReportPublishName", Document.class) != null
                        || report.get("ReportPublishDestinationName", Document.class) != null) {
                    throw new NwAppLBADExecuteReportException(
                            NwAppLBADExecuteReportException.ErrorCode.MISSING_PUBLISH_REPORT_NAME);
                } else if (report.get("ReportPublishDescription", Document.class) != null
                        || report.get("ReportPublishOrgUnit", Document.class) != null) {
                    throw new NwAppLBADExecuteReportException(
                            NwAppLBADExecuteReportException.ErrorCode.MISSING_PUBLISH_REPORT_NAME);
                }
            }
        }
        return publishReports;
    }

    /**
     * The value is resolved in stages: a non-null result from handleBoolean wins over the raw
     * "value" key, and a Variable type then overrides both with the "variable" string. Null or an
     * empty string is rejected. Finally, Variable and NewVariable names get their spaces replaced
     * with underscores.
     */
    private Object getValueObject(@NonNull Document logicInsertInput, @NonNull String liiValueType,
                                  @NonNull String liiDataType) throws NwAppLBADExecuteReportException {
        Object returnObject = null;
        returnObject = handleBoolean(logicInsertInput, liiValueType, returnObject, liiDataType);

        if (returnObject == null) {
            returnObject = logicInsertInput.get("value");
        }

        //  Variable is represented by string
        if (ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType)) {
            // For Variable types this discards anything found earlier, so a Variable input with no
            // "variable" key fails below even if "value" is set.
            returnObject = logicInsertInput.getString("variable");
        }

        //No recovery
        if (returnObject == null || (returnObject instanceof String && ((String) returnObject).isEmpty())) {
            // Only null and the empty string are rejected. Non-string values such as 0 or false
            // pass, and the error names the input's fieldName.
            throw new NwAppLBADExecuteReportException(NwAppLBADExecuteReportException.ErrorCode.MISSING_VALUE,
                                                      logicInsertInput.getString("fieldName"));
        }

        //Variable names use underscores instead of spaces
        if (StringUtils.equalsAnyIgnoreCase(liiValueType, ValueType.VARIABLE.enumValueFrom(), ValueType.NEW_VARIABLE.enumValueFrom())) {
            // For example, "Order Total" becomes "Order_Total", matching the name later passed to
            // getTempVariableDataType.
            returnObject = returnObject.toString().replace(" ", "_");
        }

        return returnObject;
    }

    /**
     * A Field value without docSourceNameFrom fails with MISSING_TABLE, naming the value. A source
     * equal to the table schema name, ignoring case, is mapped to "lbdriver". For example, schema
     * "Orders" and source "orders" give "lbdriver". Any other source, including null for non-Field
     * values, is returned unchanged.
     */
    private String getDSNFrom(@NonNull Document logicInsertInput, @Nullable String liiValueType,
                              @NonNull Object liiValue) throws NwAppLBADExecuteReportException {
        String liiDocSourceNameFrom = logicInsertInput.getString("docSourceNameFrom");
        if (liiDocSourceNameFrom == null &&
                ValueType.FIELD.enumValueFrom().equalsIgnoreCase(liiValueType)){
            throw new NwAppLBADExecuteReportException(
                    NwAppLBADExecuteReportException.ErrorCode.MISSING_TABLE, liiValue.toString());
        } else if (liiDocSourceNameFrom != null
                && liiDocSourceNameFrom.equalsIgnoreCase(this.lbbMain.getTableSchemaName())
        ) {
            liiDocSourceNameFrom = "lbdriver";
        }
        return liiDocSourceNameFrom;
    }

    /**
     * fieldName comparison is exact and case-sensitive, so "reporttitle" does not count.
     * Duplicates are allowed. When both fields are missing, the title error is the one thrown,
     * because it is checked first.
     */
    private static void verifyRequiredFields(@NonNull List<Document> logicInsertInputs)
            throws NwAppLBADExecuteReportException {
        boolean reportTitleFound = false;
        boolean reportVersionFound = false;
        for (Document input : logicInsertInputs) {
            if ("ReportTitle".equals(input.get("fieldName"))) {
                reportTitleFound = true;
            }
            else if ("ReportVersion".equals(input.get("fieldName"))) {
                reportVersionFound = true;
            }
        }

        if (!reportTitleFound) {
            throw new NwAppLBADExecuteReportException(
                    NwAppLBADExecuteReportException.ErrorCode.MISSING_REPORT_TITLE);
        }
        if (!reportVersionFound) {
            throw new NwAppLBADExecuteReportException(
                    NwAppLBADExecuteReportException.ErrorCode.MISSING_REPORT_VERSION);
        }
    }

    /**
     * Attachment model class for the report.
     */
    public class Attachment{
        private String docSourceName;
        private String outputType;
        /**
         * The raw configuration list is kept, and only its first element is converted into
         * attachmentName.
         */
        List<Document> attachmentNameList;
        private LogicBlockActionVariableDefinition attachmentName;
        List<Document> regenerateReportList;
        private LogicBlockActionVariableDefinition regenerateReport;

        /**
         * Validation runs in a fixed order: DocSourceName, then outputType, then a non-empty
         * attachmentName list, so only the first problem found is reported.
         */
        private Attachment(Document doc, int actionNo) throws NwException {
            this.docSourceName = doc.getString("DocSourceName");
            this.outputType = doc.getString("outputType");
            this.attachmentNameList = doc.getList("attachmentName", Document.class);
            this.regenerateReportList = doc.getList("regenerateReport", Document.class);

            if (StringUtils.isEmpty(this.docSourceName)) {
                throw new NwAppLBADExecuteReportException(
                        NwAppLBADExecuteReportException.ErrorCode.ATTACHMENT_DSN_MISSING);
            } else if (StringUtils.isEmpty(this.outputType)) {
                throw new NwAppLBADExecuteReportException(
                        NwAppLBADExecuteReportException.ErrorCode.ATTACHMENT_OUTPUT_TYPE_MISSING);
            } else if (this.attachmentNameList == null || this.attachmentNameList.isEmpty()) {
                throw new NwAppLBADExecuteReportException(
                        NwAppLBADExecuteReportException.ErrorCode.ATTACHMENT_ATTACHMENT_NAME_MISSING);
            }
            // Only the first attachmentName document is used. The type names Text and ID are
            // passed along with it.
            this.attachmentName = createLogicBlockComponentForSnippets(null, this.attachmentNameList.get(0),
                                                                       "attachmentName",
                                                                       List.of("Text", "ID"), actionNo);

            // Regeneration is optional. A missing list, an empty list or an empty first document
            // leaves regenerateReport null.
            if (this.regenerateReportList == null || this.regenerateReportList.isEmpty()
                    || this.regenerateReportList.get(0).isEmpty()) {
                this.regenerateReport = null;
            } else {
                this.regenerateReport =
                        createLogicBlockComponentForSnippets(null, this.regenerateReportList.get(0),
                                                             "regenerateReport",
                                                             List.of("TrueFalse"), actionNo);
            }

        }

        /**
         * Return destination Document Source Name.
         * @return destination Document Source Name.
         */
        public String getDocSourceName() {
            return this.docSourceName;
        }

        /**
         * Return output type.
         * @return output type.
         */
        public String getOutputType() {
            return this.outputType;
        }

        /**
         * Return attachment name.
         * @return attachment name.
         */
        public LogicBlockActionVariableDefinition getAttachmentName() {
            return this.attachmentName;
        }

        /**
         * Get true/false for report regeneration.
         * @return Flow control component or null.
         */
        public LogicBlockActionVariableDefinition getRegenerateReport() {
            // Returns null when regeneration is not configured, so templates reading it must allow
            // for null.
            return this.regenerateReport;
        }
    }

    /**
     * Model class for the report publishing parameters.
     */
    public class ReportPublishingLbModel {
        /**
         * All four stay null after an early return. The description and org unit also stay null
         * when their documents are absent.
         */
        private LogicBlockActionVariableDefinition reportPublishName;
        private LogicBlockActionVariableDefinition reportPublishDestinationName;
        private LogicBlockActionVariableDefinition reportPublishDescription;
        private LogicBlockActionVariableDefinition reportPublishOrgUnit;

        private ReportPublishingLbModel(Document doc, int actionNo) throws NwException {
            Document reportName = doc.get("ReportPublishName", Document.class);
            Document destinationName = doc.get("ReportPublishDestinationName", Document.class);
            Document description = doc.get("ReportPublishDescription", Document.class);
            Document orgUnit = doc.get("ReportPublishOrgUnit", Document.class);

            // processPublishReport only constructs this class when both documents are present.
            // Constructed any other way, it returns with every field null.
            if (reportName == null || destinationName == null) {
                return;
            }

            // Each publish component's DataType must pass DataUtils.checkIfTextType before
            // conversion. The error reports the rejected type.
            if (!DataUtils.checkIfTextType(reportName.getString("DataType"))) {
                throw new NwAppLBADExecuteReportException(
                        NwAppLBADExecuteReportException.ErrorCode.INVALID_PUBLISH_REPORT_TYPE,
                        reportName.getString("DataType"));
            }
            this.reportPublishName =
                    createLogicBlockComponentForSnippets(null, reportName,
                                                         "ReportPublishName", null, actionNo);

            if (!DataUtils.checkIfTextType(destinationName.getString("DataType"))) {
                throw new NwAppLBADExecuteReportException(
                        NwAppLBADExecuteReportException.ErrorCode.INVALID_PUBLISH_REPORT_TYPE,
                        destinationName.getString("DataType"));
            }
            this.reportPublishDestinationName =
                    createLogicBlockComponentForSnippets(null, destinationName,
                                                         "ReportPublishDestinationName",
                                                         null, actionNo);

            // The description is optional and is type-checked only when present.
            if (description != null) {
                if (!DataUtils.checkIfTextType(description.getString("DataType"))) {
                    throw new NwAppLBADExecuteReportException(
                            NwAppLBADExecuteReportException.ErrorCode.INVALID_PUBLISH_REPORT_TYPE,
                            description.getString("DataType"));
                }

                this.reportPublishDescription =
                        createLogicBlockComponentForSnippets(null, description,
                                                             "ReportPublishDescription",
                                                             null, actionNo);
            }

            // The org unit follows the same rule: it is optional and checked only when present.
            if (orgUnit != null) {
                if (!DataUtils.checkIfTextType(orgUnit.getString("DataType"))) {
                    throw new NwAppLBADExecuteReportException(
                            NwAppLBADExecuteReportException.ErrorCode.INVALID_PUBLISH_REPORT_TYPE,
                            orgUnit.getString("DataType"));
                }

                this.reportPublishOrgUnit =
                        createLogicBlockComponentForSnippets(null, orgUnit,
                                                             "ReportPublishOrgUnit",
                                                             null, actionNo);
            }
        }

        /**
         * Get report publish report name.
         * @return Report publish report name property.
         */
        public LogicBlockActionVariableDefinition getReportPublishName() {
            return reportPublishName;
        }

        /**
         * Get report publish description.
         * @return Report publish description property.
         */
        public LogicBlockActionVariableDefinition getReportPublishDescription() {
            return reportPublishDescription;
        }

        /**
         * Get report publish organization unit.
         * @return Report publish organization unit property.
         */
        public LogicBlockActionVariableDefinition getReportPublishOrgUnit() {
            return reportPublishOrgUnit;
        }

        /**
         * Get report publish destination name.
         * @return Report publish destination name property.
         */
        public LogicBlockActionVariableDefinition getReportPublishDestinationName() {
            return reportPublishDestinationName;
        }
    }
}
