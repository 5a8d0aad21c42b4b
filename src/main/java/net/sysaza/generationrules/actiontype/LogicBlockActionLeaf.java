package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockHDStructure;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicInstanceInputs;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.actionvalidation.validatableactions.AssignValuesValidator;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.generationrules.main.LogicBlockType;
import net.sysaza.metadata.tables.NwGenericObject;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Generates the Java source model for a single leaf action. It builds the input and output
 * variable definitions, registers doc sources, variables and components with the builder, and
 * exposes hooks that subclasses use for action-specific validation and model changes.
 */
public class LogicBlockActionLeaf extends LogicBlockActionTypeBase {

    private static final String DATA_ITEM_DISPLAY_PRECISION      = "DisplayPrecision";
    private static final String DATA_ITEM_DEFAULT_NULL_FORMAT    = "ZZNULL";
    private static final String DATA_ITEM_DEFAULT_FORMAT         = "ZZZZZZZ";

    private static final String LEAF_ACTION_ASSIGN_ACTION = "AssignAction";
    private static final String LEAF_ACTION_SNIPPET_KEY = "br:leaf";

    protected static final String LEAF_MODEL_OUTPUT_VAR_DEFS = "outputVariableDefinitions";


    protected LogicBlockActionLeaf(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
                                   boolean trueFalsePath, Document logicActionInstance) throws NwException {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance, LogicBlockActionClassification.LEAF);

        // Extract action properties specific to this action type
        lbSnippetKey = this.logicActionInstance.getString("snippetKey");
        // A leaf action must name its snippet key. Null and empty are both rejected.
        if (StringUtils.isEmpty(lbSnippetKey)) {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_SNIPPET_KEY);
        }
    }


    @Override
    public void parseActionSpecific() throws NwException {
        // Read once, so every output in the loop gets the same treatment.
        boolean convertToTextExists = LogicActionID.ConvertToText.getActionID().equals(logicActionId);

        // A CreateHDStructure action registers its structure before its outputs and doc source are
        // processed, so the HD structure lookups later in this method can find it.
        if (LogicActionID.CreateHDStructure.getActionID().equals(logicActionId)) {
            // Get the HDStructure information from the CreateHDStructure action
            String hdStructureName = logicActionInstance.getString("HDStructureName");
            String hdTableSchema = logicActionInstance.getString("HDTableSchema");
            String headerTableSchema = logicActionInstance.getString("HDHeaderTableSchema");
            String hdStructureType = logicActionInstance.getString("HDStructureType");

            // Create a new logic block HDStructure object with this information
            LogicBlockHDStructure createdHDStructure = new LogicBlockHDStructure.Builder(hdStructureName,
                    hdTableSchema, headerTableSchema)
                    .setHdStructureType(hdStructureType)
                    .build();

            // Add the created HDStructure to the logic block builder main lookup that tracks the created HDStructure
            // objects
            lbbMain.registerHDStructure(hdStructureName, createdHDStructure);
        }

        // Keyed on the raw LogicActionId from the document.
        boolean usesComponents = lbbMain.usesComponents(logicActionInstance.getString("LogicActionId"));

        // LIST of INPUT and OUTPUT object of the concrete type LogicBlockActionVariableDefinition
        List<LogicBlockActionVariableDefinition> inputVariableDefinitions = new ArrayList<>();
        List<LogicBlockActionVariableDefinition> outputVariableDefinitions = new ArrayList<>();

        // List of ALL variable definitions, General way to access regardless of type
        List<LogicBlockActionVariableDefinition> leafVarList = new ArrayList<>();

        // Runs before the instance inputs are read, so its definitions come first in every list
        // and its outputs shift the starting output index.
        processLogicInsertInputs(leafVarList, inputVariableDefinitions, outputVariableDefinitions, lbbMain.getCurrentActionNumber());

        //The code below assembles the 'outputVariableDefinitions' List for the leaf actions.
        List<Document> logicInstanceInputsRaw = logicActionInstance.getList("logicInstanceInputs", Document.class);
        List<Document> logicInstanceOutputs = logicActionInstance.getList("logicInstanceOutputs", Document.class);

        // The hooks run before LogicInstanceInputs is built, so any change they make to the
        // documents shows up in the variable definitions. Either list may be null.
        preprocessLogicInstanceInputs(logicInstanceInputsRaw);
        preprocessLogicInstanceOutputs(logicInstanceOutputs);

        /*
        Get the input variable definitions from the concrete instance, then append them to the input List object
        provided by this base class
         */
        LogicInstanceInputs logicInstanceInputs = new LogicInstanceInputs(lbbMain, logicInstanceInputsRaw, logicInstanceOutputs, logicActionId);
        inputVariableDefinitions.addAll(logicInstanceInputs);
        leafVarList.addAll(logicInstanceInputs);

        // Subclasses are responsible for implementing their own validation checks based on changes after processing inputs
        validateInputVariableDefinitions(inputVariableDefinitions);

        // Input definitions are added to the components only here. Outputs are added inside the
        // loop below.
        if (usesComponents) {
            for(LogicBlockActionVariableDefinition lbavd : logicInstanceInputs) {
                lbbMain.addComponent(lbavd);
            }
        }
        // The running index starts at 1 when processLogicInsertInputs added no outputs, and
        // otherwise at the current size of the output list. With 3 outputs already present, the
        // first output here gets index 3. For AssignValue, each index also selects the input at
        // position idx - 1.
        if (logicInstanceOutputs != null) {
            // Index for this output
            int idx = outputVariableDefinitions.isEmpty()
                    ? 1
                    : outputVariableDefinitions.size();

            for (Document logicInstanceOutput : logicInstanceOutputs) {
                // One null entry in the outputs aborts the whole action.
                if (logicInstanceOutput == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_OUTPUT);
                }

                // The first piece of information we need is the VALUE TYPE:  FIELD, NUMBER, AMOUNT, VARIABLE
                String outputValueType = logicInstanceOutput.get("ValueType", "");

                String outputAssignAction = logicInstanceOutput.get(LEAF_ACTION_ASSIGN_ACTION, "");
                String outputLookupType = logicInstanceOutput.get("LookupType", "");

                // The next piece of information is the VALUE
                Object outputValue = logicInstanceOutput.get("Value");

                // Object that may be null
                String outputValueSubType = logicInstanceOutput.getString("ValueSubType");
                String outputDataSubType = logicInstanceOutput.getString("DataSubType");

                // The read-only check uses the raw Value, before a variable name can replace it,
                // and applies only to field outputs.
                if (outputValue != null && "field".equalsIgnoreCase(outputValueType)) {
                    checkIfReadOnlyField(outputValue.toString());
                }

                // For a 'variable' type output, the VariableName (or variable) entry takes precedence over the Value

                if ("variable".equalsIgnoreCase(outputValueType) || "new variable".equalsIgnoreCase(outputValueType)) {
                    // VariableName takes precedence over variable, and either one replaces Value.
                    // If neither is present, Value is kept.
                    if (logicInstanceOutput.getString("VariableName") != null) {
                        outputValue = logicInstanceOutput.getString("VariableName");
                    } else if (logicInstanceOutput.getString("variable") != null) {
                        outputValue = logicInstanceOutput.getString("variable");
                    }
                }

                // Check to ensure the value is not null
                if (outputValue == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_VAR_OUTPUT);
                }

                String outputDocSourceName = logicInstanceOutput.getString("DocSourceName");

                // A field output without a doc source name, or on the main table schema, is accessed through 'lbdriver'
                if ((outputDocSourceName == null || StringUtils.equalsIgnoreCase(outputDocSourceName, lbbMain.getTableSchemaName()))
                        && "field".equalsIgnoreCase(outputValueType)) {
                    outputDocSourceName = "lbdriver";
                }

                // This check comes after the lbdriver substitution, so a field output on the main
                // table schema is checked against the read-only flag registered for lbdriver. Doc
                // source names that are not registered pass this check.
                if ("field".equalsIgnoreCase(outputValueType)
                        && !StringUtils.isEmpty(outputDocSourceName)
                        && lbbMain.getDocumentScopeReferences().containsKey(outputDocSourceName)
                        && (lbbMain.getDocumentScopeReferences().get(outputDocSourceName)).isReadOnly()) {
                    throw new NwAppLBActionLeafException(
                            NwAppLBActionLeafException.ErrorCode.WRITE_READ_ONLY,
                            outputDocSourceName);
                }

                // Runs after the null check, because the value is dereferenced. It also runs
                // before the data type lookup below, so getTempVariableDataType is queried with
                // the replaced name.
                outputValue = replaceVariableNameSpaces(outputValueType, outputValue);

                String outputDataType = logicInstanceOutput.getString("DataType");
                // A null or blank DataType on a variable or new variable output is taken from the
                // temp variable registry. A null DataType on any other output is an error. A blank
                // but non-null DataType on a non-variable output is passed through unchanged.
                if ((outputDataType == null || outputDataType.trim().isEmpty())
                        && StringUtils.equalsAnyIgnoreCase(outputValueType, new CharSequence[]{"variable", "new variable"})) {
                    outputDataType = lbbMain.getTempVariableDataType(outputValue.toString());
                } else if (outputDataType == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.OUTPUT_VAR_MISSING_DATATYPE,
                            outputValueType, outputValue.toString());
                }

                LogicBlockActionVariableDefinition varDef = new LogicBlockActionVariableDefinition(
                        idx,
                        "o",    // Denoting whether this is a logic instance input or output
                        outputValueType,
                        outputValue,
                        outputValueSubType,
                        outputDataType,
                        outputDataSubType,
                        outputDocSourceName,
                        outputAssignAction,
                        outputLookupType,
                        logicInstanceOutput.getString("DataItemTemplate")
                );

                // A new variable gets its table schema name and is registered as a variable scope reference
                if (varDef.isNewVariable() && varDef.getValue() != null) {
                    LogicBlockDocSourceName outputDocSource;
                    if (outputDocSourceName != null && outputDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
                        outputDocSource = lbbMain.getDocumentScopeReferences().get("lbdriver");
                    } else {
                        outputDocSource = lbbMain.getDocumentScopeReferences().get(outputDocSourceName);
                    }
                    if (outputDocSource != null) {
                        varDef.setTableSchemaName(outputDocSource.getTableSchema());
                    }

                    lbbMain.addVariableScopeReference(varDef);
                }

                // If the action id is AssignValue, capture the lookup type
                if (LogicActionID.AssignValue.getActionID().equalsIgnoreCase(logicActionId)) {
                    // Fetch the corresponding input for this action
                    if (inputVariableDefinitions.isEmpty() || idx - 1 >= inputVariableDefinitions.size()) {
                        throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INPUT_VAR_SIZE);
                    }

                    LogicBlockActionVariableDefinition correspondingInput = inputVariableDefinitions.get(idx - 1);
                    if (correspondingInput == null) {
                        throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.NULL_INPUT);
                    }

                    // If this is a new variable being set to a field, capture the table schema name
                    if (varDef.isNewVariable() && StringUtils.equalsIgnoreCase(outputAssignAction, "set") && correspondingInput.getIsField() && StringUtils.isEmpty(varDef.getTableSchemaName())) {
                        LogicBlockDocSourceName dsn = lbbMain.getDocumentScopeReferences().get(correspondingInput.getDocSourceName());
                        if (dsn != null) {
                            varDef.setTableSchemaName(dsn.getTableSchema());
                        }
                    }

                    // Add and remove assignments skip lookup type inheritance and the multiselect
                    // checks.
                    boolean isAddRemove = StringUtils.equalsAnyIgnoreCase(outputAssignAction, new CharSequence[]{ "add", "remove" });

                    if (!isAddRemove) {
                        // Check for number to multiselect, or multiselect to number errors
                        setVarDefLookupTypes(varDef, correspondingInput);
                    }
                }

                // Called with no input document, so only the output template branch of
                // convertToTextAction applies.
                if (convertToTextExists) {
                    varDef = convertToTextAction(lbbMain, varDef, null, logicInstanceOutput);
                }

                // The Round attribute is copied only when present.
                if (logicInstanceOutput.getString("Round") != null) {
                    varDef.setRoundAttribute(logicInstanceOutput.getString("Round"));
                }

                // Only Minus outputs carry a date unit, and an empty unit is ignored.
                if (LogicActionID.Minus.getActionID().equals(logicActionId)) {
                    String dateAttribute = logicInstanceOutput.getString("DateUnit");
                    if (dateAttribute != null && !dateAttribute.isEmpty()) {
                        varDef.setHasDateAttribute(true);
                        varDef.setDateAttribute(dateAttribute);
                    }
                }

                if (logicInstanceOutput.get("NestedInput", Document.class) != null) {

                    // The whole output document is mapped onto the contract, not just the nested
                    // input.
                    LogicBlockActionVariableContract lio = NwDataUtils.documentToObject(LogicBlockActionVariableContract.class, logicInstanceOutput);

                    varDef.setNestedInput(AssignValuesValidator.registerNestedInput(lbbMain, lio));
                }

                if (logicInstanceOutput.getString("LookupName") != null ) {
                    varDef.setLookupName(logicInstanceOutput.getString("LookupName"));
                }

                // Let subclasses handle outputs flagged as special values
                setSpecialValues(varDef, logicInstanceOutput.getBoolean("specialValue",false));

                // Add to the list of all variables and the list of output variables
                leafVarList.add(varDef);
                outputVariableDefinitions.add(varDef);

                // && binds tighter than ||, so when the block uses components every output is
                // added. Otherwise only new variables of CURRENCY or NUMBER data type are added.
                if (usesComponents || varDef.isNewVariable() && StringUtils.equalsAnyIgnoreCase(varDef.getDataType(),
                        new CharSequence[]{ LBContractDataTypes.CURRENCY.enumValueFrom(), LBContractDataTypes.NUMBER.enumValueFrom() })) {
                    lbbMain.addComponent(varDef);
                }

                idx++;
            }

             /*  Subclasses are responsible for implementing their own validation checks based on changes after processing
                output variable definitions.
             */
            validateOutputVariableDefinitions(outputVariableDefinitions);
        }

        String insertType = logicActionInstance.getString("insertType");
        String insertHeaderDocSourceName = null;
        String insertDetailDocSourceName = null;
        String insertHDTableSchema = null;
        String insertHeaderTableSchema = null;
        String insertDetailTableSchema = null;
        String detailsInsertType = "templist";
        String saveHDHDStructureName = logicActionInstance.getString("HDStructureName");

        // Applies to actions with an hd insert type and to every SaveHD action.
        if ("hd".equalsIgnoreCase(insertType) || LogicActionID.SaveHD.getActionID().equals(logicActionId)) {
            boolean validateInputSaveHDProperties = true;
            if (LogicActionID.SaveHD.getActionID().equals(logicActionId) && !StringUtils.isEmpty(saveHDHDStructureName)) {
                // A SaveHD action with an HDStructureName skips the header/detail property checks
                validateInputSaveHDProperties = false;
            }

            // When skipped, all insert schemas and doc source names stay null and
            // detailsInsertType stays templist.
            if (validateInputSaveHDProperties) {
                insertHDTableSchema = logicActionInstance.getString("logicSchema");
                if (insertHDTableSchema == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_LOGIC_SCHEMA);
                }

                insertHeaderDocSourceName = logicActionInstance.getString("HeaderDocSourceName");
                if (insertHeaderDocSourceName == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_HEADER_DSN);
                }

                insertDetailDocSourceName = logicActionInstance.getString("DetailDocSourceName");
                if (insertDetailDocSourceName == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_DETAIL_DSN);
                }

                // Check 1 - InsertHD DSN References Check (Header)
                // Check the Document Scope References for a docSourceName key matching insertHeaderDocSourceName
                if (!lbbMain.getDocumentScopeReferences().containsKey(insertHeaderDocSourceName)) {
                    throw new NwAppLBActionLeafException(
                            NwAppLBActionLeafException.ErrorCode.HEADER_MISSING_DSN_INFO,
                            insertHeaderDocSourceName);
                }
                insertHeaderTableSchema = lbbMain.getDocumentScopeReferences().get(insertHeaderDocSourceName).getTableSchema();

                // Check 2 - InsertHD DSN References Check (Detail)
                // Check the Document Scope References for a docSourceName key matching insertDetailDocSourceName
                if (!lbbMain.getDocumentScopeReferences().containsKey(insertDetailDocSourceName)) {
                    throw new NwAppLBActionLeafException(
                            NwAppLBActionLeafException.ErrorCode.HEADER_MISSING_DSN_INFO,
                            insertDetailDocSourceName);
                }
                insertDetailTableSchema = lbbMain.getDocumentScopeReferences().get(insertDetailDocSourceName).getTableSchema();
            }

            // Check if the detail doc source name is the HD Detail Table Schema of the logic block
            if (lbbMain.getHdDetailTableSchema() != null 
                    && insertDetailDocSourceName != null
                    && insertDetailDocSourceName.equalsIgnoreCase(lbbMain.getHdDetailTableSchema())) {
                detailsInsertType = "nate";
                // check if this doc source name exists in the document scope list
                if (!lbbMain.getDocumentScopeReferences().containsKey(insertDetailDocSourceName)) {
                    // create a doc source name object for the main lb class
                    LogicBlockDocSourceName detailsDocSourceName = new LogicBlockDocSourceName(insertDetailTableSchema,
                            "default",
                            "db",
                            true,
                            insertDetailDocSourceName);
                    // add it to the common class
                    if (!lbbMain.getDocumentScopeReferences().containsKey(insertDetailDocSourceName)) {
                        lbbMain.getDocumentScopeReferences().put(insertDetailDocSourceName, detailsDocSourceName);
                    }
                    // Reached only when the detail doc source was not yet registered, which adds
                    // the templist import.
                    lbbMain.getSituationalImports().add("templist");
                }
            }
        } 

        String actionSnippetContents = lbbMain.addSnippetToModel(LEAF_ACTION_SNIPPET_KEY);
        String parentSnippetContents = getActionSnippetContents();
        String sanitizeInputContents = lbbMain.addSnippetToModel("br:sanitizeinput");
        String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
        String inputAssignmentContents = lbbMain.addSnippetToModel("br:inputassignment");

        // Add the required data to the JtwigModel here

        JtwigModel model = JtwigModel.newModel()
                .with("usesComponents", usesComponents)
                .with("runtimeDebug", lbbMain.isRuntimeDebug())
                .with("actionSnippet", actionSnippetContents)
                .with("logicBlockName", lbbMain.getLogicBlockName())
                .with("parentSnippet", parentSnippetContents)
                .with("sanitizeInput", sanitizeInputContents)
                .with("debugTrace", debugTraceContents)
                .with("inputAssignment", inputAssignmentContents)
                .with("logicBlockArchetype", lbbMain.getLogicBlockArchetype());

        // Both names are set only when the logic block has a table schema. bdmname is the
        // lower-case form.
        if (lbbMain.getTableSchemaName() != null) {
            model.with("bdmName", lbbMain.getTableSchemaName()).with("bdmname", lbbMain.getTableSchemaName().toLowerCase());
        }

        // Runs before the variable lists are put in the model, and can throw to stop generation of
        // this action.
        validateInputAndOutputVariableDefinitions(model, inputVariableDefinitions, outputVariableDefinitions);

        model.with("leafVarList", leafVarList);

        model.with("inputVariableDefinitions", inputVariableDefinitions);
        model.with(LEAF_MODEL_OUTPUT_VAR_DEFS, outputVariableDefinitions);

        // Created only after the variable lists are final, because they are attached to it next.
        pla = new LogicBlockProcessedLogicAction("leaf", levelNo, seqNo, parentActionNumber, lbbMain.getCurrentActionNumber(), trueFalsePath, logicActionInstance, guid);
        pla.setVariableDefinitions(leafVarList);
        pla.setLogicActionId(logicActionId);

        boolean docSourceProvided = false;
        String leafDocSourceName = null;
        String leafTableSchemaName = null;
	    // Both empty and missing doc source names count as not provided.
	    if (StringUtils.isNotEmpty(logicActionInstance.getString("DocSourceName"))) {
            leafDocSourceName = logicActionInstance.getString("DocSourceName");
            pla.setDocSourceName(logicActionInstance.getString("DocSourceName"));
            docSourceProvided = true;
        } 

        /*
            Every Leaf Action has different validation requirements which can be performed here
         */
        validateLeafLogicAction();   

        if (logicActionInstance.getString("logicSchema") != null) {
            leafTableSchemaName = logicActionInstance.getString("logicSchema");
            // Writes TableSchema back into the shared action instance document, not just into pla.
            logicActionInstance.put("TableSchema", logicActionInstance.getString("logicSchema"));
            pla.setTableSchema(logicActionInstance.getString("logicSchema"));
        } 
        
        String dsnTableSchema = null;
        if (docSourceProvided) {
            // A leaf doc source equal to the main table schema is emitted as lbdriver. This
            // requires lbdriver to be registered already, because its table schema is read without
            // a null check.
            if (StringUtils.equalsIgnoreCase(leafDocSourceName, lbbMain.getTableSchemaName())) {
                model.with("docSourceName", "lbdriver");
                model.with("tableSchema", lbbMain.getDocumentScopeReferences().get("lbdriver").getTableSchema());
                if (logicActionInstance.getString("DocSourceType") != null) {
                    model.with("docSourceType", logicActionInstance.getString("DocSourceType").toLowerCase());
                } else {
                    model.with("docSourceType", "default");
                }
                model.with("isList", false);
            } else {
                // Calls to an HD logic block use the header table schema of the called HD structure
                if (StringUtils.equalsAnyIgnoreCase(logicActionId, new CharSequence[] {
                        LogicActionID.CallLogicBlockV2.getActionID(),
                        LogicActionID.CallLogicBlockDynamicV2.getActionID(),
                        LogicActionID.TestLogicBlockV2.getActionID()
                }) && "hd".equalsIgnoreCase(logicActionInstance.getString("LogicBlockArchetype"))) {
		            dsnTableSchema = logicActionInstance.getString("HDHeaderTableSchema");
                } else {
                    dsnTableSchema = leafTableSchemaName;
                }

                String dsType = null;
                String persistenceType = null;
                boolean isList = false;
                if (lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName)) {
                    dsnTableSchema = lbbMain.getDocumentScopeReferences().get(leafDocSourceName).getTableSchema();
                    dsType = lbbMain.getDocumentScopeReferences().get(leafDocSourceName).getDocSourceType();
                    persistenceType = lbbMain.getDocumentScopeReferences().get(leafDocSourceName).getPersistenceType();
                    isList = lbbMain.getDocumentScopeReferences().get(leafDocSourceName).isList();
                }

                if (dsnTableSchema == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.DSN_MISSING_SCHEMA, logicActionInstance.getString("DocSourceName"));
                }

                // Determine if the document source is a list
                Boolean allowMultiple = logicActionInstance.getBoolean("allowMultiple", false);
                if (!isList) {
                    isList = allowMultiple;
                }

                if (dsType == null) {
                    // Determine the document source type from the action instance if it exists
                    if (logicActionInstance.getString("DocSourceType") != null) {
                        dsType = logicActionInstance.getString("DocSourceType").toLowerCase();
                    } else {
                        dsType = "default";
                    }
                }

                // Determine the persistence type
                if (persistenceType == null && logicActionInstance.getString("persistenceType") != null) {
                    persistenceType = logicActionInstance.getString("persistenceType");
                } else if (persistenceType == null) {
                    if (lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName)) {
                        persistenceType = lbbMain.getDocumentScopeReferences().get(leafDocSourceName).getPersistenceType();
                    } else {
                        persistenceType = "db";
                    }
                }

                // A temp doc source needs the templist import in the generated code.
                if (persistenceType.equals("temp")) {
                    lbbMain.getSituationalImports().add("templist");
                }

                // Temp table only property of if temp table is shared
                boolean isShared = false;
                Object tempTableShared = logicActionInstance.get("shared");
                // Only a Boolean shared value is honoured. Any other type leaves isShared false.
                if (tempTableShared != null && tempTableShared instanceof Boolean) {
                    isShared = (Boolean) logicActionInstance.get("shared");
                }

                LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(dsnTableSchema, dsType, persistenceType, isList, leafDocSourceName);

                // Initialize the key properties of the doc source name object for the java model
                tDocSourceName.setShared(isShared);
                tDocSourceName.setTempTableName(leafDocSourceName);  // Temp table name is the same as the doc source name
                tDocSourceName.setParentDocSourceName(logicActionInstance.getString("parentDocSourceName"));
                tDocSourceName.setParentFieldName(logicActionInstance.getString("parentFieldName"));

                if (LogicActionID.BulkUpdate.equals(getLogicActionID())) {
                    tDocSourceName.setInitializeEmptyDoc();
                }
                
                // The first registration of a doc source name wins and is never replaced. The
                // model below still gets the values computed for this action, which can differ
                // from the registered entry.
                if (!lbbMain.getDocumentScopeReferences().containsKey(leafDocSourceName)) {
                    lbbMain.getDocumentScopeReferences().put(leafDocSourceName, tDocSourceName);
                }

                model.with("docSourceName", leafDocSourceName);
                model.with("tableSchema", dsnTableSchema);
                model.with("docSourceType", dsType);
                model.with("persistenceType", persistenceType);
                model.with("isList", isList);
                model.with("isShared", isShared);
            }
        } else if (leafTableSchemaName != null) {
            model.with("tableSchema", leafTableSchemaName);
        }

        // The subclass hook runs after the doc source values are in the model and before the HD
        // and insert values. A later with() on the same key, such as insertType or hdTableSchema,
        // replaces what the hook set.
        parseLeafLogicAction(model);

        // Keys set here can be replaced further down. For example, hdTableSchema is overwritten by
        // the insert branch when logicSchema was given, and again by the action's own
        // HDTableSchema.
        if ("hd".equalsIgnoreCase(lbbMain.getLogicBlockArchetype())) {
            model.with("headerTableSchema", lbbMain.getHdHeaderTableSchema());
            model.with("detailTableSchema", lbbMain.getHdDetailTableSchema());
            model.with("hdTableSchema", lbbMain.getTableSchemaName());
        }

        // A null insertType on a SaveHD action still takes the insert branch, with insertType null
        // in the model. persistenceType is forced to "db" in this branch, replacing the doc source
        // value set earlier.
        if (insertType == null && !LogicActionID.SaveHD.getActionID().equals(logicActionId)) {
            model.with("insertType", "default");
        } else {
            model.with("insertType", insertType);
            model.with("headerDocSourceName", insertHeaderDocSourceName);
            model.with("detailDocSourceName", insertDetailDocSourceName);
            if (insertHDTableSchema != null) {
                model.with("hdTableSchema", insertHDTableSchema);
            }

            if (insertHeaderTableSchema != null) {
                model.with("headerTableSchema", insertHeaderTableSchema);
            }

            model.with("detailTableSchema", insertDetailTableSchema);
            model.with("persistenceType", "db");
            model.with("detailsInsertType", detailsInsertType);
            model.with("hdStructureName", logicActionInstance.getString("HDStructureName"));

            lbbMain.getSituationalImports().add("temphd");
        }

        // If we are handling an HDStructure in the leaf action to inject HD functionality
        if (logicActionInstance.getString("HDStructureName") != null) {
            model.with("hdStructureName", logicActionInstance.getString("HDStructureName"));
        }

        // If we are handling an HDStructure in the leaf action to inject HD functionality
        if (logicActionInstance.getString("HDStructureType") != null) {
            model.with("hdStructureType", logicActionInstance.getString("HDStructureType"));
        }

        // If we are handling an HDStructure in the leaf action to inject HD functionality
        if (logicActionInstance.getString("HDTableSchema") != null) {
            model.with("hdTableSchema", logicActionInstance.getString("HDTableSchema"));
        }

        // If we are handling an HDStructure in the leaf action to inject HD functionality
        if (logicActionInstance.getString("HDHeaderTableSchema") != null) {
            model.with("headerTableSchema", logicActionInstance.getString("HDHeaderTableSchema"));
        }

        // If we are handling an HDStructure in the leaf action to inject HD functionality
        if (logicActionInstance.getString("HeaderDocSourceName") != null) {
            model.with("headerDocSourceName", logicActionInstance.getString("HeaderDocSourceName"));
        }

        // Denotes if an HD action loads the details into the main table schema
        Boolean tempDetailsInsert = false;

        // All four conditions are needed. dsnTableSchema is null whenever no doc source was given
        // or the doc source is the main table schema, and in that case this stays false.
        if ("hd".equalsIgnoreCase(lbbMain.getLogicBlockArchetype())
                && lbbMain.getHdDetailTableSchema() != null
                && lbbMain.getHdDetailTableSchema().equalsIgnoreCase(dsnTableSchema)
                && lbbMain.getHdDetailTableSchema().equalsIgnoreCase(leafDocSourceName)) {
            // the current doc source name is the hd detail table schema, so the details go to the main table schema
            tempDetailsInsert = true;
        }

        model.with("tempDetailsInsert",tempDetailsInsert);


        // The score enumeration and operation are added only for UpdateScore.
        if (logicActionId != null && logicActionId.equalsIgnoreCase(LogicActionID.UpdateScore.getActionID())) {
            model.with("scoreEnumerationName", logicActionInstance.getString("scoreEnumerationName"));
            model.with("operation", logicActionInstance.getString("updateScoreOperation"));
        }

        model.with("svinput", pla.getInputVariableName());
        model.with("svoutput", pla.getOutputVariableName());

        boolean generateOutputAssignments = true;
        // Output assignments are left out for action ids listed in the builder's skip set.
        if (logicActionInstance.getString("LogicActionId") != null && lbbMain.getSkipLeafOutputAssignments().contains(logicActionInstance.getString("LogicActionId") )){
            generateOutputAssignments = false;
        }

        model.with("generateOutputAssignments", generateOutputAssignments);

        // Some actions do not have an docsource name so this could be null
        LogicBlockDocSourceName leafDocSource = lbbMain.getDocumentScopeReferences().get(leafDocSourceName);

        // Populate the hdstructure information from the action's doc source name when required
        if (leafDocSource != null && leafDocSource.isHDStructure()) {
            String hdStructureName = leafDocSource.getHdStructureName();
            // Check if hdstructureName exists
            if (hdStructureName != null && !hdStructureName.isEmpty() && !(lbbMain.getHdStructureScopeReferences().get(hdStructureName) == null)) {
                // A structure is used only if its name is set and is registered in the HD
                // structure scope.
                LogicBlockHDStructure hdStructure = lbbMain.getHdStructureScopeReferences().get(hdStructureName);
                model.with("isHDStructure", true);
                model.with("hdStructure", hdStructure);
            }
        // The doc source name itself is registered as an HDStructure
        } else if (lbbMain.getHdStructureScopeReferences().containsKey(leafDocSourceName)) {
            LogicBlockHDStructure hdStructure = lbbMain.getHdStructureScopeReferences().get(leafDocSourceName);
            model.with("isHDStructure", true);
            model.with("hdStructure", hdStructure); 
        // If we're processing the main table but still need to inject hd information
        } else if (((lbbMain.getHdHeaderTableSchema() != null && lbbMain.getHdHeaderTableSchema().equalsIgnoreCase(leafDocSourceName)) || (lbbMain.getHdDetailTableSchema() != null && lbbMain.getHdDetailTableSchema().equalsIgnoreCase(leafDocSourceName))) && lbbMain.getHdStructureScopeReferences().containsKey("lbdriver")) {
            LogicBlockHDStructure hdStructure = lbbMain.getHdStructureScopeReferences().get("lbdriver");
            model.with("isHDStructure", true);
            model.with("hdStructure", hdStructure); 
        // An insert into the HD detail table schema uses the main HDStructure
        } else if (lbbMain.getHdDetailTableSchema() != null
                && lbbMain.getHdDetailTableSchema().equalsIgnoreCase(dsnTableSchema)
                && LogicActionID.Insert.getActionID().equals(logicActionId)) {
            // Assumes lbdriver has a registered HD structure. If not, a null hdStructure goes into
            // the model.
            LogicBlockHDStructure hdStructure = lbbMain.getHdStructureScopeReferences().get("lbdriver");
            model.with("isHDStructure", true);
            model.with("hdStructure", hdStructure);
        }

        model.with("documentScopeReferences", lbbMain.getDocumentScopeReferences());
        model.with("uniqueOutputVariableDSNs", pla.getUniqueOutputFieldDSNNames());

        // Built from the action number, so action 12 gives aaa_12.
        String functionName = "aaa_" + pla.getActionNumber();
        model.with("functionName", functionName);
        model.with("functionNo", pla.getActionNumber());

        List<String> dsnNames = new ArrayList<>();
        HashSet<String> uniqueDSNs = new HashSet<>();

        // Collects every doc source that inputs and outputs refer to, other than the action's own
        // doc source. Application values are skipped. Whenever leafDocSourceName is set,
        // docSourceProvided is also true, so only an exact, case-sensitive match with the leaf doc
        // source is left out. The HashSet drops duplicates across inputs, outputs and alternate
        // doc sources.
        for (LogicBlockActionVariableDefinition variableDef : inputVariableDefinitions) {
            if (variableDef.getDocSourceName() != null
                    && !variableDef.getDocSourceName().trim().isEmpty()
                    && !"application".equalsIgnoreCase(variableDef.getValueType())) {
                // check if dsn name is the same as the outer docsource name and that the docsource name exists
                if (leafDocSourceName == null || !(docSourceProvided && leafDocSourceName.equals(variableDef.getDocSourceName()))) {
                    uniqueDSNs.add(variableDef.getDocSourceName());       
                } 
            }

            if (variableDef.getAltDocSourceName() != null
                    && !variableDef.getAltDocSourceName().trim().isEmpty()
                    && !"application".equalsIgnoreCase(variableDef.getAltValueType())) {
                if (leafDocSourceName == null || !(docSourceProvided && leafDocSourceName.equals(variableDef.getAltDocSourceName()))) {
                    uniqueDSNs.add(variableDef.getAltDocSourceName());
                }                
            }
        }

        for (LogicBlockActionVariableDefinition variableDef : outputVariableDefinitions) {
            if (variableDef.getDocSourceName() != null
                    && !variableDef.getDocSourceName().trim().isEmpty()
                    && !"application".equalsIgnoreCase(variableDef.getValueType())) {
                // check if dsn name is the same as the outer docsource name and that the docsource name exists
                if (leafDocSourceName == null || !(docSourceProvided && leafDocSourceName.equals(variableDef.getDocSourceName()))) {
                    uniqueDSNs.add(variableDef.getDocSourceName());      
                } 
            }

            if (variableDef.getAltDocSourceName() != null
                    && !variableDef.getAltDocSourceName().trim().isEmpty()
                    && !"application".equalsIgnoreCase(variableDef.getAltValueType())) {
                if (leafDocSourceName == null || !(docSourceProvided && leafDocSourceName.equals(variableDef.getAltDocSourceName()))) {
                    uniqueDSNs.add(variableDef.getAltDocSourceName());
                }
            }            
        }

        // The names are copied from a HashSet, so the order in the model is not defined.
        dsnNames.addAll(uniqueDSNs);

        model.with("dsnNames", dsnNames);

        // Determine whether the document source for this action is a temp table or the main HD details
        if (leafDocSourceName != null) {
            LogicBlockDocSourceName lbDocSourceName = lbbMain.getDocumentScopeReferences().get(leafDocSourceName);

            if (lbDocSourceName != null) {
                // The main HD details are never treated as a temp table, even with temp
                // persistence.
                boolean isTempTable = "temp".equalsIgnoreCase(lbDocSourceName.getPersistenceType()) && !lbDocSourceName.isMainHDDetails();
                model.with("isTempTable", isTempTable);
                model.with("isHDDetail", lbDocSourceName.isMainHDDetails());
            }
        }

        // The builder returns the model to use from here on, so the reference is replaced.
        model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);

        // Last chance for a subclass to change the model, after every other value has been set.
        overrideLeafBaseActionModel(model, inputVariableDefinitions);

        // Render the Java source only when source code generation is enabled
        if (generateJavaSourceCode) {
            // pla is replaced by the rendered result. Without source generation, the unrendered
            // pla is kept.
            pla = lbbMain.renderSnippets(pla, model, "br:base_action");
        }
    }  

    /* Hook for subclasses to validate the action information before the rest of the leaf is built.
    */
    protected void validateLeafLogicAction() throws NwException {
    }

    /* Hook for subclasses to add action specific parsing to the model.
    */
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {
    }  

    /* Override to put Leaf input variable definition validation inside of the subclass
    */
    protected void validateInputVariableDefinitions(List<LogicBlockActionVariableDefinition> inputVariableDefs) throws NwException {
    }

    /* Override to put Leaf output variable definition validation inside of the subclass
    */
    protected void validateOutputVariableDefinitions(List<LogicBlockActionVariableDefinition> outputVariableDefs) throws NwException {
    }  

    /* Override to modify logic instance inputs per action
    */
    protected void preprocessLogicInstanceInputs(List<Document> logicInstanceInputs) {
    } 
    
    /* Override to modify logic instance outputs per action
    */
    protected void preprocessLogicInstanceOutputs(List<Document> logicInstanceOutputs) {
    }     

    /**
     * Only CONV logic blocks are checked here. Each field output must name a mutable field. The
     * model and the input list are not used here but are passed on to overrides.
     */
    protected void validateInputAndOutputVariableDefinitions(JtwigModel model, List<LogicBlockActionVariableDefinition> inputVariableDefs, List<LogicBlockActionVariableDefinition> outputVariableDefs ) throws NwException {
        LogicBlockType type = lbbMain.getLogicBlockType();
        
        for (LogicBlockActionVariableDefinition outputVariableDef : outputVariableDefs) {
            // Conversion logic blocks may only write mutable fields
            if (outputVariableDef != null
                    && StringUtils.equalsIgnoreCase(outputVariableDef.getValueType(), "field")
                    && outputVariableDef.getValue() != null
                    && type == LogicBlockType.CONV
                    && !isMutableField(outputVariableDef.getValue().toString())) {
                throw new NwAppLBGenerationException(
                        NwAppLBGenerationException.ErrorCode.INVALID_SYSTEM_FIELD_OUTPUT,
                        outputVariableDef.getValue().toString()
                );
            }
        }
    }

    /* A field is mutable if it is one of the listed system fields or is not a system field at all.
    * */
    private static boolean isMutableField(String fieldName) {
        // Listed names count as mutable even if they are system fields. Any other name is mutable
        // only if it is not a system field. A null name is never mutable.
        return StringUtils.equalsAnyIgnoreCase(fieldName, new CharSequence[]{
                "TransformRelease",
                "nwHeaderId",
                "nwExternalId",
                "znwWorkflowInstance"
        }) || fieldName != null && !NwGenericObject.getSystemFieldNames().contains(fieldName);
    }

    /*
        Sets the special values for a logic block action variable definition object.
        Subclasses whose actions have special variables override this.
     */
    protected void setSpecialValues(LogicBlockActionVariableDefinition varDef, boolean specialValue) {
    }

    /*
        Allows the subclass to adjust the model for leaf java source
        code generation before the snippets are rendered.
    */
    protected void overrideLeafBaseActionModel(JtwigModel model, List<LogicBlockActionVariableDefinition> inputVariableDefinitions) {
    }

    /**
     * Sets the text formatting attributes of varDef from a data item template, or sets default
     * values when there is no template. The same varDef is returned. Either document may be null,
     * and that branch is then skipped.
     */
    public static LogicBlockActionVariableDefinition convertToTextAction(LogicBlockBuilderMain lbbMain, LogicBlockActionVariableDefinition varDef, Document logicInstanceInput, Document logicInstanceOutput) {
        boolean populateValues = false;

        String dataItemName = "";
        // Making an empty document if the format does not have a template
        Document dataItemFormat = new Document();
        String dataItemType = "";

        // Check if the variable contains a template
        if (logicInstanceInput != null) {
            // On the input side, a data item is looked up only when there is no template and the
            // value is a field, using the field name as the data item name. Every other input,
            // with or without a template, gets the defaults -99999 and ZZNULL.
            dataItemName = logicInstanceInput.getString("DataItemTemplate");
            if (dataItemName == null && "field".equalsIgnoreCase(varDef.getValueType())) {
                dataItemName = (String) varDef.getValue();
                if (lbbMain.getDataItemInfo().containsKey(dataItemName)) {
                    dataItemFormat = lbbMain.getDataItemInfo().get(dataItemName).getdataItemFormatDetails();
                    dataItemType = lbbMain.getDataItemInfo().get(dataItemName).getDataItemType();
                    populateValues = true;
                }
            } else {
                // Default Values for non Template
                varDef.setNumberDisplayPrecision(-99999);
                varDef.setDateFormat(DATA_ITEM_DEFAULT_NULL_FORMAT);
                varDef.setFieldFormatMask(DATA_ITEM_DEFAULT_NULL_FORMAT);
                varDef.setPadWith(DATA_ITEM_DEFAULT_NULL_FORMAT);
                varDef.setFieldFormatAlignRight(false);
                varDef.setCompositeControlFormat(DATA_ITEM_DEFAULT_NULL_FORMAT);
            }
        }

        // The output branch runs after the input branch and overrides its data item name and
        // format. A template name with no entry in the data item info changes nothing. A missing
        // or empty template sets the defaults 99999 and ZZZZZZZ.
        if (logicInstanceOutput != null) {
            dataItemName = logicInstanceOutput.getString("DataItemTemplate");

            if (dataItemName != null && !dataItemName.isEmpty()) {
                if (lbbMain.getDataItemInfo().containsKey(dataItemName)) {
                            dataItemFormat = lbbMain.getDataItemInfo().get(dataItemName).getdataItemFormatDetails();
                            dataItemType = lbbMain.getDataItemInfo().get(dataItemName).getDataItemType();
                            populateValues = true;
                }
            } else {
                // Default Values for non Template
                varDef.setNumberDisplayPrecision(99999);
                varDef.setDateFormat(DATA_ITEM_DEFAULT_FORMAT);
                varDef.setFieldFormatMask(DATA_ITEM_DEFAULT_FORMAT);
                varDef.setPadWith(DATA_ITEM_DEFAULT_FORMAT);
                varDef.setFieldFormatAlignRight(false);
                varDef.setCompositeControlFormat(DATA_ITEM_DEFAULT_FORMAT);
            }
        }

        // populateValues is never reset. If the input matched a data item and the output then set
        // defaults, the input's format is applied again over the defaults for that data item type.
        if (populateValues) {
            populateVariableDefinition(dataItemType, dataItemFormat, varDef);
        }
        return varDef;
    }
    
    /**
     * Only the attributes for the given data item type are set, and everything else on varDef is
     * left unchanged. A null type changes nothing. Composite controls are checked before the
     * NUMBER, DATE and TEXT types.
     */
    private static void populateVariableDefinition(String dataItemType, 
            Document dataItemFormat, 
            LogicBlockActionVariableDefinition varDef) {
        if (dataItemType == null) {
            return;
        }

        if (DataUtils.checkIfCompositeControl(dataItemType)) {
            String compositeControlFormat = dataItemFormat.getString("CompositeControlFormat");
            if (compositeControlFormat == null) {
                compositeControlFormat = DATA_ITEM_DEFAULT_NULL_FORMAT;
            } 
            varDef.setCompositeControlFormat(compositeControlFormat);
        } else if (LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(dataItemType)) {
            // Preform Number check
            Object tempDisplayPrecision = dataItemFormat.get(DATA_ITEM_DISPLAY_PRECISION);
            int displayPrecision;
            
            // A missing DisplayPrecision gives -99999. A present value is read with getInteger, so
            // it must be stored as an Integer.
            if (tempDisplayPrecision == null) {
                displayPrecision = -99999;
            } else {
                displayPrecision = dataItemFormat.getInteger(DATA_ITEM_DISPLAY_PRECISION);
            }

            varDef.setNumberDisplayPrecision(displayPrecision); 
        } else if (LBContractDataTypes.DATE.enumValueFrom().equalsIgnoreCase(dataItemType)) {
            // Preform Date check
            String dateFormat = dataItemFormat.getString("DateFormat");
            if (dateFormat == null) {
                dateFormat = DATA_ITEM_DEFAULT_NULL_FORMAT;
            } 
            varDef.setDateFormat(dateFormat);
        } else if (LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataItemType)) {
            // Preform Text check
            String fieldFormat = dataItemFormat.getString("FieldFormatMask");
            if (fieldFormat == null) {
                fieldFormat = DATA_ITEM_DEFAULT_NULL_FORMAT;
            } 
            varDef.setFieldFormatMask(fieldFormat);

            String padWith = dataItemFormat.getString("PadWith");
            if (padWith == null) {
                padWith = DATA_ITEM_DEFAULT_NULL_FORMAT;
            } 
            varDef.setPadWith(padWith);

            boolean alignRight = dataItemFormat.getBoolean("FieldFormatAlignRight", false);
            varDef.setFieldFormatAlignRight(alignRight);
        }
    }

    /**
     * Runs only for AssignValue outputs that are not add/remove. The lookup type is inherited
     * first, so a new variable whose lookup type is empty takes the input's lookup type before the
     * multiselect checks run. A new variable set from a MULTIPLE input therefore becomes MULTIPLE
     * and does not throw.
     */
    private static void setVarDefLookupTypes(LogicBlockActionVariableDefinition output, LogicBlockActionVariableDefinition input) throws NwAppLBActionLeafException {
        // Counts as new only when the value type is VARIABLE and the definition itself reports a
        // new variable.
        boolean isNewVar = ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(output.getValueType()) && output.isNewVariable();

        if (isNewVar && StringUtils.isEmpty(output.getLookupType())) {
            output.setLookupType(input.getLookupType());
        }

        // The multiselect checks apply only when both sides have the NUMBER data type. A MULTIPLE
        // lookup on one side and no lookup type on the other is rejected in either direction. Any
        // other pairing passes.
        if (LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(input.getDataType()) && LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(output.getDataType())) {
            if (LBContractLookupTypes.MULTIPLE.enumValueFrom().equalsIgnoreCase(input.getLookupType()) && StringUtils.isEmpty(output.getLookupType())) {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.CANNOT_SET_MULTISELECT_TO_NUMBER);
            } else if (LBContractLookupTypes.MULTIPLE.enumValueFrom().equalsIgnoreCase(output.getLookupType()) && StringUtils.isEmpty(input.getLookupType())) {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.CANNOT_SET_NUMBER_TO_MULTISELECT);
            }
        }
    }
}
