/*
 * Generates the non-leaf "call logic block" action. parseActionSpecific validates the action
 * document and reads its archetype, mode and header/detail settings. It turns each
 * logicInsertInputs entry into a paired input and output variable definition, then fills a Jtwig
 * model that is rendered with the base action snippet when source generation is on. Subclasses
 * supply the called block's name and extra snippets through two abstract hooks, which run at fixed
 * points after the shared values are collected. The logicBlockMode field is set early in parsing
 * and later read by the EntryMode check, so inputs must be processed after it is assigned.
 */
package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADCallLBException.ErrorCode;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public abstract class LogicBlockActionDriverCallLB extends LogicBlockActionTypeBase {
	
	/**
	 * Taken from the first updateDelete element, defaulting to "Current". It must be assigned
	 * before processInputs runs, because checkIfValidFieldValue compares EntryMode values against
	 * it.
	 */
	private String logicBlockMode;

	public LogicBlockActionDriverCallLB(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
			boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance,
				LogicBlockActionClassification.NON_LEAF);
		this.lbSnippetKey = "br:nonleafcalllb";
	}

	/**
	 * Runs after the inputs are parsed and before the shared model values are added. It returns
	 * the called block's name, which is stored on the processed action, and may add its own model
	 * entries.
	 */
	abstract String processAndReturnLogicBlockName(JtwigModel model, List<LogicBlockActionVariableDefinition> inputVariableDefinitions) throws NwException;
	/**
	 * Runs after the shared model values are set, so subclass snippet contents sit beside them in
	 * the model.
	 */
	abstract void addSnippets(JtwigModel model) throws NwAppLBGenerationException;
	
	@Override
	public void parseActionSpecific() throws NwException {
		// Must run first: it copies logicSchema into TableSchema, and the reads of TableSchema
		// below depend on that.
		validityChecks();
		
		String logicBlockArchetype = logicActionInstance.getString("LogicBlockArchetype");
		if(logicBlockArchetype == null)
			// default archetype when none is given
			logicBlockArchetype = "single";
		
		List<Document> updateDelete = logicActionInstance.getList("updateDelete", Document.class);
		// Only the first updateDelete element is used. A missing list, an empty list or a null
		// first entry fails here, which also guards the unchecked get(0) in subclasses.
		if (updateDelete == null || updateDelete.isEmpty() || updateDelete.get(0) == null) // sanity check
			throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_UPDATE_DELETE);
		Document updateDeleteElement = updateDelete.get(0);
		
		// Document.get with a default returns "Current" when the key is absent.
		this.logicBlockMode = updateDeleteElement.get("LogicBlockMode", "Current");
		JtwigModel model = JtwigModel.newModel();
		processLogErrorsFlag(model);
		String tableSchema = logicActionInstance.getString("TableSchema");
		String docSourceName = logicActionInstance.getString("DocSourceName");

		boolean lbRequireNewTransaction = false;
		// An absent key leaves the flag false.
		if (logicActionInstance.containsKey("LbRequireNewTxn"))
			lbRequireNewTransaction = logicActionInstance.getBoolean("LbRequireNewTxn");

		String hdStructureName = null;

		// The structure name stays null for every archetype other than hd. That keeps
		// isHDStructure false and skips the currentRow values below.
		if ("hd".equalsIgnoreCase(logicBlockArchetype))
			hdStructureName = logicActionInstance.getString("HDStructureName");

		processHD(logicBlockArchetype, model, hdStructureName);

		// Get Input and Output variable definitions
		String docSourceNameTableSchema;
		// The hd archetype registers its doc source under the header table schema, while other
		// archetypes use TableSchema, which was copied from logicSchema.
		if ("hd".equalsIgnoreCase(logicBlockArchetype))
			docSourceNameTableSchema = logicActionInstance.getString("HDHeaderTableSchema");
		else
			docSourceNameTableSchema = logicActionInstance.getString("TableSchema");
		
		LogicBlockDocSourceName tDocSourceName = new LogicBlockDocSourceName(docSourceNameTableSchema, "default", "nondb", false, logicActionInstance.getString("DocSourceName"));
		// The name is registered only on first sight, so an earlier reference under the same name
		// is kept.
		if(!lbbMain.getDocumentScopeReferences().containsKey(logicActionInstance.getString("DocSourceName")))
			lbbMain.getDocumentScopeReferences().put(logicActionInstance.getString("DocSourceName"), tDocSourceName);
		
		List<LogicBlockActionVariableDefinition> inputVariableDefinitions = new ArrayList<LogicBlockActionVariableDefinition>();
		List<LogicBlockActionVariableDefinition> outputVariableDefinitions = new ArrayList<LogicBlockActionVariableDefinition>();

		// Parse all of the "logicInsertInputs" actions
		List<Document> logicInsertInputs = new ArrayList<Document>();
		if (logicActionInstance.getList("logicInsertInputs", Document.class) != null)
			logicInsertInputs = logicActionInstance.getList("logicInsertInputs", Document.class);

		// Input/output pairs are numbered from 1, and processInputs returns the next index, so
		// three entries get 1, 2 and 3.
		int idx = 1;
		for (Document logicInsertInput : logicInsertInputs)
			idx = processInputs(inputVariableDefinitions, outputVariableDefinitions, idx,	logicInsertInput);

		String sanitizeInputContents = lbbMain.addSnippetToModel("br:sanitizeinput");
		String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
		String inputAssignmentContents = lbbMain.addSnippetToModel("br:inputassignment");
		
		String actionSnippetContents = getActionSnippetContents();
		// Called before the shared values are added, so the hook sees the parsed input definitions
		// but not the later model keys.
		String calledLogicBlockName = processAndReturnLogicBlockName(model, inputVariableDefinitions);
		model.with("childLevelNo", nextLevelNo)
			.with("logicActionSubType", logicActionInstance.getString("logicActionSubType"))
			.with("functionNo", lbbMain.getCurrentActionNumber())
			.with("docSourceName", docSourceName)
			.with("tableSchema", tableSchema)
			.with("logicBlockName", lbbMain.getLogicBlockName())
			.with("logicBlockMode", logicBlockMode)
			.with("actionSnippet", actionSnippetContents)
			.with("sanitizeInput", sanitizeInputContents)
			.with("debugTrace", debugTraceContents)
			.with("inputAssignment", inputAssignmentContents)
			.with("logicBlockArchetype", logicBlockArchetype)
			.with("bdmName", lbbMain.getTableSchemaName())
			.with("bdmname", lbbMain.getTableSchemaName().toLowerCase())
			.with("lbRequireNewTransaction", lbRequireNewTransaction);
		addSnippets(model);
		boolean isDriverHDStructure = false;

		// The flag is added only when the structure name equals the driving table schema, ignoring
		// case; otherwise the key is left out of the model.
		if(hdStructureName!=null && !hdStructureName.isEmpty() && hdStructureName.equalsIgnoreCase(lbbMain.getTableSchemaName())) {
			isDriverHDStructure = true;
			model.with("isDriverHDStructure", isDriverHDStructure);
		}

		if(hdStructureName!=null) {
			// A test logic block action passes testHarnessCurrentRow instead of currentRow.
			if(LogicActionID.TestLogicBlock.getActionID().equals(this.logicActionId))
				model.with("testHarnessCurrentRow", logicActionInstance.getString("testHarnessCurrentRow"));

			else model.with("currentRow", logicActionInstance.getString("currentRow"));
		}

		model.with("inputVariableDefinitions", inputVariableDefinitions);
		model.with("outputVariableDefinitions", outputVariableDefinitions);
		
		// pla must exist before processUniqueDSNs runs, because that method stores the constant
		// inputs on it.
		pla = new LogicBlockProcessedLogicAction("calllb", levelNo, seqNo, parentActionNumber, lbbMain.getCurrentActionNumber(),
				trueFalsePath, 
				logicActionInstance,
				guid);

		pla.setDocSourceName(docSourceName);
		pla.setCalledLogicBlock(calledLogicBlockName);
		pla.setLogicActionId(this.logicActionId);

		model.with("svinput", pla.getInputVariableName());
		model.with("svoutput", pla.getOutputVariableName());
		// The name is built from the action number, so action 7 yields "aaa_7".
		String functionName = "aaa_" + pla.getActionNumber();
		model.with("functionName", functionName);
		processUniqueDSNs(model, inputVariableDefinitions, outputVariableDefinitions);

		String sourceDocSourceName = logicActionInstance.getString("sourceDocSourceName");
		model.with("sourceDocSourceName", sourceDocSourceName);

		// A source that names the driving schema must have been registered as "lbdriver"; any
		// other source must be registered under its own name.
		if(sourceDocSourceName != null) {
			if(sourceDocSourceName.equalsIgnoreCase(lbbMain.getTableSchemaName())){
				if(!lbbMain.getDocumentScopeReferences().containsKey("lbdriver"))
					throw new NwAppLBADCallLBException(ErrorCode.INVALID_PASS_FROM_VALUE_DOC_SCOPE_REF);
			}else
				if(!lbbMain.getDocumentScopeReferences().containsKey(sourceDocSourceName))
					throw new NwAppLBADCallLBException(ErrorCode.INVALID_PASS_FROM_VALUE);
		}

		// Child true/false paths are processed before the processed-action list and the exit-loop
		// flag are read into the model.
		processTrueFalsePaths(nextLevelNo, lbbMain.getCurrentActionNumber());
		model.with("processedLogicActions", lbbMain.getProcessedLogicActions());
		model.with("exitLoopExists", lbbMain.isExitLoopExists());
		model = lbbMain.addAdditionalDebugErrorInfo(model, logicActionInstance, pla);
		
		// When generation is off, pla is kept without rendered snippets.
		if (generateJavaSourceCode) 
			pla = lbbMain.renderSnippets(pla, model, "br:base_action");
	}

	/**
	 * Rejects a missing DocSourceName, one containing spaces, and a missing or empty logicSchema,
	 * then overwrites TableSchema with logicSchema in the action document. A currentRow of
	 * "receivedrow" (any case) is allowed only when the builder's own archetype is hd; for
	 * example, receivedrow under a single archetype throws RECEIVED_ROW_HD.
	 */
	private void validityChecks() throws NwAppLBADCallLBException {
		if (logicActionInstance.getString("DocSourceName") == null)
			throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_DSN);
		if (logicActionInstance.getString("DocSourceName").contains(" "))
			throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.DSN_SPACES);
		if (logicActionInstance.getString("logicSchema") == null || logicActionInstance.getString("logicSchema").isEmpty())
			throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.MISSING_SCHEMA);

		// TableSchema is taken from logicSchema
		logicActionInstance.put("TableSchema", logicActionInstance.getString("logicSchema"));

		if (StringUtils.equalsIgnoreCase(logicActionInstance.getString("currentRow"), "receivedrow")
				&& !StringUtils.equalsIgnoreCase(lbbMain.getLogicBlockArchetype(), "hd"))
			throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.RECEIVED_ROW_HD);
	}

	/**
	 * Stores the constant-valued inputs on pla and gives the template each distinct, non-blank
	 * output doc source name. Duplicates collapse through the HashSet, so outputs naming "A", "A"
	 * and "" give ["A"], and the list follows set iteration order rather than input order.
	 */
	private void processUniqueDSNs(JtwigModel model,
			List<LogicBlockActionVariableDefinition> inputVariableDefinitions,
			List<LogicBlockActionVariableDefinition> outputVariableDefinitions) {
		List<String> dsnNames = new ArrayList<String>();
		HashSet<String> uniqueDSNs = new HashSet<String>();
		List<LogicBlockActionVariableDefinition> varList = new ArrayList<LogicBlockActionVariableDefinition>();

		for (LogicBlockActionVariableDefinition variableDefinition : inputVariableDefinitions) {
			if ( ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase((variableDefinition.getValueType()))  ) {
				varList.add(variableDefinition);
			}
		}
		
		pla.setVariableDefinitions(varList);
		
		for (LogicBlockActionVariableDefinition variableDefinition : outputVariableDefinitions)
			if (variableDefinition.getDocSourceName() != null && !variableDefinition.getDocSourceName().trim().isEmpty())
				uniqueDSNs.add(variableDefinition.getDocSourceName());
		
		Iterator<String> iter = uniqueDSNs.iterator();
		while (iter.hasNext()) {			
			dsnNames.add(iter.next());
		}
		
		model.with("dsnNames", dsnNames);
	}

	/**
	 * Accepts a Boolean, or a String equal to "true" in any case; anything else gives false. So
	 * "TRUE" gives true, while "yes" or the number 1 gives false.
	 */
	private void processLogErrorsFlag(JtwigModel model) {
		Boolean logErrors = false;
		Object logErrorsValue = logicActionInstance.get("logErrors");
		if (logErrorsValue != null) {
			if (logErrorsValue instanceof String) {
				if ("true".equalsIgnoreCase(logErrorsValue.toString()))
					logErrors = true;
			} else if (logErrorsValue instanceof Boolean) {
				logErrors = logicActionInstance.getBoolean("logErrors");
			}
		}
		model.with("logErrors", logErrors);
	}

	/**
	 * For the hd archetype, adds the temphd import and marks temp lists as present. It requires
	 * header and detail doc sources and schemas only when no structure name is given, while
	 * HDHeaderTableSchema is always required. For other archetypes it sets every key to null or
	 * false, so the template still finds them defined.
	 */
	private void processHD(String logicBlockArchetype, JtwigModel model, String hdStructureName)
			throws NwAppLBADCallLBException {

		if ("hd".equalsIgnoreCase(logicBlockArchetype)) {
			lbbMain.getSituationalImports().add("temphd");
			lbbMain.setLbTempListsExist(true);

			String headerDocSourceName = logicActionInstance.getString("HeaderDocSourceName");
			if(headerDocSourceName == null && StringUtils.isEmpty(hdStructureName))
				throw new NwAppLBADCallLBException(ErrorCode.MISSING_HEADER_DSN);

			String detailDocSourceName = logicActionInstance.getString("DetailDocSourceName");
			if(detailDocSourceName == null && StringUtils.isEmpty(hdStructureName))
				throw new NwAppLBADCallLBException(ErrorCode.MISSING_DETAIL_DSN);

			String hdTableSchema = logicActionInstance.getString("HDTableSchema");
			// Falls back to the action's logicSchema.
			if(hdTableSchema == null)
				hdTableSchema = logicActionInstance.getString("logicSchema");

			if(hdTableSchema == null && StringUtils.isEmpty(hdStructureName))
				throw new NwAppLBADCallLBException(ErrorCode.MISSING_HD_TABLE_SCHEMA);

			String hdHeaderTableSchema = logicActionInstance.getString("HDHeaderTableSchema");
			if(hdHeaderTableSchema == null)
				throw new NwAppLBADCallLBException(ErrorCode.MISSING_HD_HEADER_TABLE_SCHEMA);
			
			// HDDetailTableSchema may be a String, a String array or a List
			String hdDetailTableSchema = null;
			// Only the first element of an array or list is used; an empty array or list leaves
			// the value null.
			Object rawHdDetailTableSchema = logicActionInstance.get("HDDetailTableSchema");
			if(rawHdDetailTableSchema != null) {
				if(rawHdDetailTableSchema instanceof String)
					hdDetailTableSchema = (String) rawHdDetailTableSchema;
				else if(rawHdDetailTableSchema instanceof String[] &&((String[])rawHdDetailTableSchema).length > 0)
					hdDetailTableSchema = ((String[])rawHdDetailTableSchema)[0];
				else if(rawHdDetailTableSchema instanceof List && !NwDocumentUtils.safeTypeList(rawHdDetailTableSchema, String.class).isEmpty())
					hdDetailTableSchema = NwDocumentUtils.safeTypeList(rawHdDetailTableSchema, String.class).get(0);
			}
			if(hdDetailTableSchema == null && StringUtils.isEmpty(hdStructureName))
				throw new NwAppLBADCallLBException(ErrorCode.MISSING_HD_DETAIL_TABLE_SCHEMA);

			model.with("headerDocSourceName", headerDocSourceName)
				.with("detailDocSourceName", detailDocSourceName)
				.with("hdTableSchema", hdTableSchema)
				.with("headerTableSchema", hdHeaderTableSchema)
				.with("detailTableSchema", hdDetailTableSchema)
				.with("hdStructureName", hdStructureName)
				.with("isHDStructure", (hdStructureName != null));
		} else {
			model.with("headerDocSourceName", null)
				.with("detailDocSourceName", null)
				.with("hdTableSchema", null)
				.with("headerTableSchema", null)
				.with("detailTableSchema", null)
				.with("hdStructureName", null)
				.with("isHDStructure", false);
		}
	}
	
	/**
	 * Each entry produces an input definition ("i") carrying the value, and an output definition
	 * ("o") of type Field that names the target field. The output uses the entry's doc source, or
	 * the action's DocSourceName when the entry has none. Both definitions share idx, and the
	 * method returns idx + 1.
	 */
	private int processInputs(
		List<LogicBlockActionVariableDefinition> inputVariableDefinitions,
		List<LogicBlockActionVariableDefinition> outputVariableDefinitions,
		int idx, Document logicInsertInput) throws NwException {
		String liiDocSourceName = null;
		liiDocSourceName = logicInsertInput.getString("DocSourceName");
		if (liiDocSourceName == null)
			liiDocSourceName = logicActionInstance.getString("DocSourceName");
		
		if (liiDocSourceName == null)
			throw new NwAppLBADCallLBException(NwAppLBADCallLBException.ErrorCode.LII_ACTION_MISSING_DSN);
		
		String liiValueType = logicInsertInput.getString("valueType");
		String liiDocSourceNameFrom = logicInsertInput.getString("docSourceNameFrom");
		// A Field-typed input must say which doc source it reads from.
		if (liiDocSourceNameFrom == null && ValueType.FIELD.enumValueFrom().equalsIgnoreCase(liiValueType)) 
			throw new NwAppLBADCallLBException(ErrorCode.LII_ACTION_MISSING_DSN_FROM);
		
		String liiDataType = logicInsertInput.getString("dataType");

		Object liiValue = getValue(logicInsertInput, liiValueType, liiDataType, null);
		// The data type may be omitted only for a "variable" value type with a null or blank
		// dataType, in which case it is looked up from the temp variable's declared type. Any
		// other null dataType throws, while a blank but non-null one passes through unchanged.
		if(!((liiDataType == null || liiDataType.trim().isEmpty()) && StringUtils.equalsIgnoreCase(liiValueType, "variable")) ) {
			if(liiDataType == null)
				throw new NwAppLBADCallLBException(ErrorCode.VAR_MISSING_DATATYPE, liiValueType, liiValue.toString());
		} else {
			// Case where datatype is not available and the valueType is "variable"
			liiDataType = lbbMain.getTempVariableDataType(liiValue.toString());
		}

		// A source naming the driving schema is rewritten to the "lbdriver" alias, the same alias
		// checked in parseActionSpecific.
		if(liiDocSourceNameFrom != null && liiDocSourceNameFrom.equalsIgnoreCase(lbbMain.getTableSchemaName()))
			liiDocSourceNameFrom = "lbdriver";
		
		String liiLookupType = logicInsertInput.getString("LookupType");
		String liiValueSubType = logicInsertInput.getString("valueSubType");
		String liiDataSubType = logicInsertInput.getString("dataSubType");
		LogicBlockActionVariableDefinition varDef = new LogicBlockActionVariableDefinition(
			idx,
			"i",
			liiValueType,
			liiValue,
			liiValueSubType,
			liiDataType,
			liiDataSubType,
			liiDocSourceNameFrom,
			null,
			liiLookupType);
		
		inputVariableDefinitions.add(varDef);	
		String fieldName = logicInsertInput.getString("fieldName");
		// Rejects an EntryMode field whose value differs from the call's mode.
		checkIfValidFieldValue(fieldName, liiValue);
		varDef = new LogicBlockActionVariableDefinition(
			idx,
			"o",
			"Field",
			fieldName,
			liiValueSubType,
			liiDataType,
			liiDataSubType,
			liiDocSourceName,
			null,
			liiLookupType);
		
		outputVariableDefinitions.add(varDef);	
		idx++;
		return idx;
	}
	
	/**
	 * Takes handleBoolean's result first, then falls back to the "value" key. Variable types are
	 * overridden by VariableName, then by variable. A null or empty result throws INVALID_LII. For
	 * variable and new variable types, spaces become underscores, so "my var" yields "my_var".
	 */
	protected Object getValue(Document logicInsertInput, String liiValueType, String liiDataType, Object originalValue) throws NwAppLBADCallLBException {
		Object liiValue = handleBoolean(logicInsertInput, liiValueType, originalValue, liiDataType);

		if (liiValue == null)
			liiValue = logicInsertInput.get("value");
		
		// Variable types take their value from "VariableName" or "variable"
		if(ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType)) {
			if(logicInsertInput.getString("VariableName") != null)
				liiValue = logicInsertInput.getString("VariableName");
			else if(logicInsertInput.getString("variable") != null)
				liiValue = logicInsertInput.getString("variable");
		}

		if (liiValue == null || (liiValue instanceof String && ((String) liiValue).isEmpty()))
			throw new NwAppLBADCallLBException(ErrorCode.INVALID_LII);
		
		// Spaces in variable names are replaced by underscores
		if( (ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType)) || (ValueType.NEW_VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType)) )
			liiValue = liiValue.toString().replace(" ", "_");
		
		return liiValue;
	}

	/**
	 * The comparison ignores case, and other field names are not checked. For example, mode
	 * "Current" with EntryMode "New" throws, while "current" passes.
	 */
	private void checkIfValidFieldValue(String fieldName, Object value) throws NwAppLBADCallLBException {
		String valueStr = value.toString();
		if("EntryMode".equalsIgnoreCase(fieldName) && !valueStr.equalsIgnoreCase(this.logicBlockMode))
			throw new NwAppLBADCallLBException(ErrorCode.ENTRY_MODE_MUST_MATCH_CALL_MODE, this.logicBlockMode, valueStr);
	}
}
