package net.sysaza.generationrules.actiontype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

import net.sysaza.generationrules.LogicBlockConstants;
import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockDisabledLogicAction;
import net.sysaza.generationrules.action.LogicBlockDynamicExpression;
import net.sysaza.generationrules.action.LogicBlockDynamicQueryExpression;
import net.sysaza.generationrules.action.LogicBlockHDStructure;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.action.LogicBlockQueryExpression;
import net.sysaza.generationrules.action.LogicBlockReceivedFilterQueryExpression;
import net.sysaza.generationrules.action.LogicBlockRegularQueryExpression;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionBuildDynamicExpressionException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationHelpers;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractLookupTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.generationrules.main.LogicBlockType;
import net.sysaza.utilities.DataUtils;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.exceptions.app.NwAppException;
import net.sysaza.utilities.logicblocks.SortElement;
import net.sysaza.utilities.logicblocks.SortType;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.jtwig.JtwigModel;

/**
 * Base class for all logic block actions. It has the common infrastructure needed by
 * all classes in this package.
 */

public abstract class LogicBlockActionTypeBase implements LogicBlockActionType {

	protected LogicBlockBuilderMain lbbMain;

	protected String lbSnippetKey = null;
	protected static final String LB_BASE_ACTION_SNIPPET_KEY = "br:base_action";
	protected int levelNo;
	protected int nextLevelNo;
	protected int seqNo;
	protected int parentActionNumber;
	protected boolean trueFalsePath;
	protected String logicActionId;
	protected LogicBlockActionClassification logicActionType;
	protected Document logicActionInstance;
	protected LogicBlockProcessedLogicAction pla = null;
	protected LogicBlockDisabledLogicAction disabledLogicAction = null;
	/**
	 * This list is static and mutable, so a change made through any action is seen by all actions.
	 */
	protected final static List<String> STANDARD_DISPOSITION_LIST = new ArrayList<>(
			List.of("Changed", "Unchanged", "Created"));
	protected String guid;

	/**
	 * @return true if this action is disabled.
	 */
	public boolean isDisabled() {
		// An action is disabled once processDisabledAction has built this record. Disabled actions
		// normally have no processed action.
		return this.disabledLogicAction != null;
	}

	/**
	 * @return true if this action is processed.
	 */
	public boolean isProcessed() {
		return this.pla != null;
	}

	/**
	 * @return generateJavaSourceCode
	 */
	public boolean isGenerateJavaSourceCode() {
		return generateJavaSourceCode;
	}

	/**
	 * @param generateJavaSourceCode Set to true to generate the Java source in the output code.
	 */
	@Override
	public void setGenerateJavaSourceCode(boolean generateJavaSourceCode) {
		this.generateJavaSourceCode = generateJavaSourceCode;
	}



	@Override
	public LogicBlockProcessedLogicAction getLogicBlockProcessedLogicAction() {
		return this.pla;
	}

	@Override
	public LogicBlockDisabledLogicAction getLogicBlockDisabledLogicAction() {
		return this.disabledLogicAction;
	}

	/**
	 * The Logic ID of the SysML LogicAction instance as a LogicActionID.
	 *
	 * @return the Logic ID of the SysML LogicAction instance.
	 */
	public LogicActionID getLogicActionID() {
		return LogicActionID.getActionName(this.logicActionId);
	}

	// Whether Java source code is generated for this action.


	protected boolean generateJavaSourceCode = false;

	/**
	 * Constructor.
	 *
	 * @param lbbMain               the logic block builder main instance.
	 * @param levelNo               the level number of this action.
	 * @param seqNo                 the sequence number of this action.
	 * @param parentActionNumber    the parent action number of this action.
	 * @param trueFalsePath         the true or false path depending on whether the action occurred on the true or false
	 *                              path.
	 * @param logicActionInstance   the doc of the logic action.
	 * @param logicActionType       the logic action classification of this action.
	 */
	public LogicBlockActionTypeBase(@NonNull LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
									boolean trueFalsePath, Document logicActionInstance,
									LogicBlockActionClassification logicActionType) {
		this.lbbMain = lbbMain;
		this.levelNo = levelNo;
		this.seqNo = seqNo;
		this.parentActionNumber = parentActionNumber;
		this.trueFalsePath = trueFalsePath;
		this.logicActionInstance = logicActionInstance;
		// logicActionInstance must not be null. LogicActionId and guid are read once here, so
		// later edits to the document do not change them.
		this.logicActionId = logicActionInstance.getString("LogicActionId");
		this.logicActionType = logicActionType;

		this.guid = logicActionInstance.getString("guid");

	}

	/**
	 * Factory method used by all sub-classes to create instances.
	 *
	 * @param type                  the type of action to create.
	 * @param lbbMain               the logic block builder main instance.
	 * @param levelNo               the level number of this action.
	 * @param seqNo                 the sequence number of this action.
	 * @param parentActionNumber    the parent action number of this action.
	 * @param trueFalsePath         the true or false path depending on whether the action occurred on the true or false
	 *                              path.
	 * @param logicActionInstance   the doc of the logic action.
	 * @param <T>                   the type of action that is requested.
	 * @return the created LogicBlockActionTypeBase instance.
	 * @throws NwException if an exception occurs while creating the action.
	 */
	public static <T extends LogicBlockActionTypeBase> @NonNull LogicBlockActionTypeBase createActionInstance(
			Class<T> type, LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
			boolean trueFalsePath, Document logicActionInstance) throws NwException {
		try {
			// Every subclass must declare a constructor taking exactly (LogicBlockBuilderMain,
			// int, int, int, boolean, Document) in this order, or creation fails.
			return type
					.getDeclaredConstructor(LogicBlockBuilderMain.class, int.class, int.class, int.class, boolean.class,
							Document.class)
					.newInstance(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
		} catch (Exception ex) {
			// Constructor failures arrive wrapped by reflection. An NwException raised inside a
			// subclass constructor is unwrapped and rethrown unchanged, so callers see the real
			// error code.
			if (ex.getCause() instanceof NwException) {
				throw (NwException) ex.getCause();
			} else {
				// Every other failure is reported with the next action number. This covers a
				// missing six-argument constructor, an abstract type, or a non-NwException cause.
				// For example, if the current number is 4, the message names action 5.
				throw new NwAppLBGenerationException(ex, true,
						NwAppLBGenerationException.ErrorCode.FAILED_TO_CREATE_CLASS,
						String.valueOf(lbbMain.getCurrentActionNumber() + 1));
			}
		}
	}

	/**
	 * Retrieve the logic action snippet based on the logic action id, accounting
	 * for overrides such as the snippetKey on the logic action.
	 *
	 * @return the snippet contents
	 */
	protected String getActionSnippetContents() throws NwAppLBGenerationException {
		String builderSnippetKey = logicActionInstance.getString("snippetKey");
		String actionSnippetContents;
		// An lbSnippetKey set by a subclass takes precedence over the document's snippetKey. The
		// error is raised only when both are empty.
		if (!StringUtils.isEmpty(this.lbSnippetKey)) {
			actionSnippetContents = lbbMain.addSnippetToModel(lbSnippetKey);
		} else {
			if (StringUtils.isEmpty(builderSnippetKey)) {
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_SNIPPET_KEY);
			}
			actionSnippetContents = lbbMain.addSnippetToModel(builderSnippetKey);
		}
		return actionSnippetContents;
	}

	/**
	 * If the logicActionComment exists, return it. Otherwise, return defaultComment.
	 *
	 * @param defaultComment Default comment to use if a Logic Action Comment does
	 *                       not exist.
	 * @return If the logicActionComment exists, return it. Otherwise, return
	 *         defaultComment.
	 */
	protected String getLogicActionComment(String defaultComment) {
		String logicActionComment = defaultComment;
		// When the document is present, the result is escaped for a Java string literal, including
		// the default. When there is no document, the default is returned unescaped.
		if (this.logicActionInstance != null) {
			logicActionComment = this.logicActionInstance.get("logicActionComment", defaultComment);
			logicActionComment = StringEscapeUtils.escapeJava(logicActionComment);
		}
		return logicActionComment;
	}

	@Override
	public void parseLogicAction() throws NwException {
		this.nextLevelNo = this.levelNo;
		// The shared action number is advanced before any child is processed. This action's
		// number, read back below, is therefore fixed before children take theirs.
		lbbMain.incrementAndGetActionNumber();

		if (this.logicActionType == LogicBlockActionClassification.NON_LEAF) {
			// Only non-leaf actions push their children one level deeper. Leaf actions keep
			// nextLevelNo equal to levelNo.
			this.nextLevelNo = this.levelNo + 1;
		}

		// A disabled action skips parseActionSpecific and the read-only validation, but its true
		// and false children are still processed.
		if(this.logicActionInstance.getBoolean("disabled", false)){
			processDisabledAction(this.nextLevelNo, lbbMain.getCurrentActionNumber());
			return;
		}

		parseActionSpecific();
		validateLogicInstanceInputsAndOutputsFields();
	}

	/**
	 * Subclasses should override this method to parse the action.
	 * @throws NwException if there is a problem parsing the action.
	 */
	public abstract void parseActionSpecific() throws NwException;

	/**
	 * This function process constant inputs of boolean data type and convert them
	 * from Boolean to "true"/"false"
	 *
	 * @param inputDoc the inputs the document passed in the action
	 * @param valueType the value type of the inputs passed in the action
	 * @param originalValue the original value of the inputs passed in the action
	 * @param dataType the data type of the inputs passed in the action
	 * @return the value if it is a boolean constant return string value else return original value
	 */

	protected Object handleBoolean(@NonNull Document inputDoc, @NonNull String valueType,
		@Nullable Object originalValue, @NonNull String dataType) {

		// Both "boolean" and the TrueFalse contract type are normalised here, while
		// insertInputFromDocumentToLBAVD normalises only TrueFalse. A string value is "true" only
		// when it equals "true" ignoring case, so "yes" gives "false".
		if (ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(valueType) &&
			StringUtils.equalsAnyIgnoreCase(dataType, "boolean", LBContractDataTypes.TRUEFALSE.enumValueFrom())) {
			Object rawBooleanValue = inputDoc.get("value");
			Boolean booleanObjectValue;
			if (rawBooleanValue instanceof String) {
				booleanObjectValue = "true".equalsIgnoreCase(inputDoc.getString("value"));
			} else {
				booleanObjectValue = Boolean.TRUE.equals(rawBooleanValue);
			}
			return booleanObjectValue.booleanValue() ? "true" : "false";
		} else {
			// Anything that is not a boolean constant is returned as given, including null.
			return originalValue;
		}
	}






	/**
	 * This method process the both true and false paths of subsequent actions of the current action
	 *
	 * @param nextLevelNo   next level to be process
	 * @param functionNo    the current action number
	 */
	protected void processTrueFalsePaths(int nextLevelNo, int functionNo) throws NwAppLBGenerationException {
		// One counter spans both paths, so false path numbering continues after the true path. For
		// example, with three true children, the first false child gets seqNo 4.
		int nextSeqNo = 1;

		// True path
		List<Document> trueLogicInstances = logicActionInstance.getList("logicInstanceTrue", Document.class);
		// A missing path list is treated as empty, so an action may have only one path or none.
		if (trueLogicInstances != null) {
			for (Document trueLogicInstance : trueLogicInstances) {
				lbbMain.processLogicInstance(nextLevelNo, nextSeqNo, functionNo, true, trueLogicInstance);
				nextSeqNo++;
			}
		}

		// False path
		List<Document> falseLogicInstances = logicActionInstance.getList("logicInstanceFalse", Document.class);

		if (falseLogicInstances != null) {
			for (Document falseLogicInstance : falseLogicInstances) {
				lbbMain.processLogicInstance(nextLevelNo, nextSeqNo, functionNo, false, falseLogicInstance);
				nextSeqNo++;
			}
		}
	}

	/**
	 * This method creates the disabled action and also calls the processTrueFalsePaths method
	 *
	 */

	protected void processDisabledAction(int nextLevelNo,int functionNo) throws NwAppLBGenerationException{
		disabledLogicAction = new LogicBlockDisabledLogicAction.Builder(this.levelNo, this.seqNo,
				this.parentActionNumber, functionNo, this.trueFalsePath, this.logicActionId, this.guid)
				.setLogicActionInstance(this.logicActionInstance).build();
		processTrueFalsePaths(nextLevelNo,functionNo);
	}

	/**
	 * Finds and returns the logic block document scope reference (LogicBlockDocSourceName) with the specified name.
	 *
	 * @param dsnName The name of the logic block document scope reference.
	 * @return The LogicBlockDocSourceName with the specified name.
	 * @throws NwAppLBGenerationException If the specified name is empty or if the name wasn't found.
	 */
	protected @NonNull LogicBlockDocSourceName getLogicBlockDSN(@NonNull String dsnName)
			throws NwAppLBGenerationException {
		Objects.requireNonNull(lbbMain, "Logic Block Builder Main should never be null and is in LogicBlockActionTypeBase.");

		if (StringUtils.isEmpty(dsnName)) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_DSN_NAME);
		}
		// The lookup is an exact key match on the builder's document scope references.
		LogicBlockDocSourceName dsn = lbbMain.getDocumentScopeReferences().get(dsnName);
		if (dsn == null) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_DSN, dsnName);
		}
		return dsn;
	}

	/**
	 * Finds and returns the logic block HD structure with the specified name.
	 * @param hdStructureName The name of the logic block HD structure.
	 * @return The LogicBlockHDStructure with the specified name.
	 * @throws NwAppLBGenerationException If the specified name is empty or if the name wasn't found.
	 */
	protected @NonNull LogicBlockHDStructure getLogicBlockHDStructure(
			@NonNull String hdStructureName) throws NwAppLBGenerationException {
		Objects.requireNonNull(lbbMain, "Logic Block Builder Main should never be null and is in LogicBlockActionTypeBase.");

		if (StringUtils.isEmpty(hdStructureName)) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_HD_STRUCTURE_NAME);
		}
		// The lookup is an exact key match on the builder's HD structure references.
		LogicBlockHDStructure hdStructure = lbbMain.getHdStructureScopeReferences().get(hdStructureName);
		if (hdStructure == null) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_HD_STRUCTURE,
					hdStructureName);
		}
		return hdStructure;
	}

	/**
	 * Determines if the the specified dynamic expression name is present in the Map of dynamic expressions.
	 *
	 * @param dynamicExpressionName	The dynamic expression name that you are looking for.
	 * @return	true if the dynamic expression name is a key in the Map of dynamic expressions, false otherwise.
	 */
	protected boolean containsDynamicExpression(@NonNull String dynamicExpressionName) {
		Objects.requireNonNull(lbbMain, "Logic Block Builder Main should never be null and is in LogicBlockActionTypeBase.");
		Objects.requireNonNull(dynamicExpressionName, "Dynamic Expression Name should never be null and is in LogicBlockActionTypeBase.");

		return this.lbbMain.getDynamicExpressions().containsKey(dynamicExpressionName);
	}

	/**
	 * Validate whether logic instance inputs and outputs contain readonly fields.
	 *
	 * Outputs that are read-only can't be changed. This method makes sure
	 * that the logic instance outputs doesn't contain any read-only fields, such as the country code field.
	 *
	 * This function should be called in the parseLogicAction method when each logic action is parsed.
	 *
	 * @throws NwAppLBGenerationException If an input or output to the logic block uses a read-only field.
	 */
	protected void validateLogicInstanceInputsAndOutputsFields() throws NwAppLBGenerationException {
		// Only logicInstanceOutputs are checked. A missing list passes.
		List<Document> outputs = logicActionInstance.getList("logicInstanceOutputs", Document.class);
		if(outputs != null){
			for(Document output:outputs){
				validateReadOnlyFields(output);
			}
		}

	}

	/**
	 * Function will determine the logic queries limit to be sent to services in API calls.
	 *
	 * @throws NwAppLBGenerationException If anything is wrong or malformed in the logicQuery JSON, it will throw an
	 * exception.
	 * @param model The model that will get the buildLimitValue snippet and the queryLimit placed inside.
	 * @return Value determined for the limit
	 */
	protected Integer processLimit(@NonNull JtwigModel model) throws NwAppLBGenerationException {
		Integer limit;
		Objects.requireNonNull(logicActionInstance, "Logic Action Document can't be null.");
		Objects.requireNonNull(lbbMain, "Logic Block Builder Main can't be null.");

		limit = null;
		List<Document> limitCriteriaJSONList = logicActionInstance.getList("logicQuery", Document.class);
		if (limitCriteriaJSONList == null) {
			limitCriteriaJSONList = new ArrayList<>();
		}

		// The index is 1-based so that error messages count logicQuery rows the way a user would.
		int currentIndex = 0;
		for (Document limitElement : limitCriteriaJSONList) {
			currentIndex++;

			String queryType = limitElement.getString("QueryType");
			String limitValue = limitElement.getString("Value");
			// Rows with neither a query type nor a value are skipped silently here.
			// processStandardSort rejects the same rows.
			if (StringUtils.isEmpty(queryType) && StringUtils.isEmpty(limitValue)) {
				continue;
			}

			if (StringUtils.isEmpty(queryType)) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_QUERY_TYPE,
						Integer.toString(currentIndex));
			}

			// Only limit rows are read here. The list also holds sort rows, which processSort
			// handles.
			if (StringUtils.equalsIgnoreCase(queryType, "limit")) {

				if (StringUtils.isEmpty(limitValue)) {
					throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_LIMIT_VALUE,
							Integer.toString(currentIndex));
				}

				// At most one limit row is allowed, and the second one is reported by its index.
				if (limit != null) {
					throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.DUPLICATE_LIMIT,
							Integer.toString(currentIndex));

				}

				// isNumeric accepts digits only, so "-5", "+5", "2.5" and "" fail as
				// INVALID_LIMIT_VALUE. Together with the checks below, a limit must be between 1
				// and 1500.
				if (StringUtils.isNumeric(limitValue)) {
					limit = Integer.valueOf(limitValue);
					if (limit == 0) {
						throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.LIMIT_CANNOT_BE_ZERO);

					}
					if (limit > LogicBlockConstants.LIMIT_MAX_VALUE) {
						throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.LIMIT_TOO_BIG,
								String.valueOf(limit), String.valueOf(LogicBlockConstants.LIMIT_MAX_VALUE));
					}
				} else {
					throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.INVALID_LIMIT_VALUE,
							Integer.toString(currentIndex));
				}
			}
		}



		// -1 is the value used when no limit row is present. It is both returned and placed in the
		// model as queryLimit.
		if (limit == null) {
			limit = LogicBlockConstants.DEFAULT_LIMIT;
		}

		String limitValueSnippet = lbbMain.addSnippetToModel("br:buildlimitvalue");
		model.with("buildLimitValue", limitValueSnippet);
		model.with("queryLimit", limit);
		return limit;
	}

	/**
	 * Removes extra fields from the set of selected fields and adds
	 * workFlowInstance, if necessary
	 *
	 * @param fields - The original list of selected fields
	 */
	ArrayList<String> processSelectedFields(Set<String> fields) {
		// An empty list is returned when the source is used in full, or when no fields are
		// recorded for it. This happens before the set is touched.
		if (lbbMain.getLbFullDSNsUsed().contains(pla.getDocSourceName())
				|| CollectionUtils.isEmpty(lbbMain.getLbFieldsUsed().get(pla.getDocSourceName()))) {
			return new ArrayList<>();
		}
		// The loop walks a copy because the caller's set is changed while filtering. Iterating the
		// original set would fail with a concurrent modification.
		Set<String> copiedFields = new HashSet<>(fields);
		copiedFields.stream()
				.filter(field -> field.endsWith("$znwWorkflowState")
						|| field.endsWith("$znwWorkflowStateType"))
				.forEach((field) -> {
					fields.remove(field);
					// For example, "Order$znwWorkflowState" becomes "Order$znwWorkflowInstance".
					// Because the target is a set, a state and a state type under the same prefix
					// collapse into one entry.
					fields.add(field.substring(0, field.indexOf('$') + 1) + "znwWorkflowInstance");
				});
		// Unprefixed workflow fields follow the same rule and are replaced by a single
		// "znwWorkflowInstance".
		if (fields.contains("znwWorkflowState") || fields.contains("znwWorkflowStateType")) {
			fields.remove("znwWorkflowState");
			fields.remove("znwWorkflowStateType");
			fields.add("znwWorkflowInstance");
		}

		// EntryMode is never sent as a selected field. The caller's set is left without it as
		// well.
		fields.remove("EntryMode");

		return new ArrayList<>(fields);
	}

	/**
	 * Static function that determines the field name used in sort expressions based on the field name and datatype.
	 *
	 * @param logicQueryElement	The sort element that we are processing.
	 * @param currentIndex	The current index of the logicQuery array that we are processing.
	 * @return The field name that the sort expression should use.
	 * @throws NwAppLBADQException if an exception occurs.
	 */
	private static @NonNull String getSortFieldTranslatedName(@NonNull Document logicQueryElement, int currentIndex)
			throws NwAppLBADQException {

		Objects.requireNonNull(logicQueryElement, "Sort element can't be null.");

		String sortFieldName = logicQueryElement.getString("Value");

		if (StringUtils.isEmpty(sortFieldName)) {
			throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_SORT_FIELD,
					Integer.toString(currentIndex));
		}

		String sortFieldDataType = logicQueryElement.getString("DataType");
		String sortFieldDataSubType = logicQueryElement.getString("ValueSubType");
		// The currency check comes before the generic composite check, so currency always gets its
		// own mapping. An amount becomes "$ex_Price:CurrencyValue", and a code becomes
		// "$ex_Price:CurrencyCode".
		if (StringUtils.equalsIgnoreCase(sortFieldDataType,"currency"))

		{
			if (StringUtils.isEmpty(sortFieldDataSubType)) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_SORT_SUBTYPE_ON_COMPOSITE,
						sortFieldDataType, Integer.toString(currentIndex));
			}
			if (StringUtils.equalsIgnoreCase(sortFieldDataSubType, "amount")) {
				return "$ex_" + sortFieldName + ":CurrencyValue";
			} else if (StringUtils.equalsIgnoreCase(sortFieldDataSubType, "code")) {
				return "$ex_" + sortFieldName + ":CurrencyCode";
			} else {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.INVALID_CURRENCY_DATA_SUBTYPE,
						sortFieldDataSubType, Integer.toString(currentIndex));

			}
		} else if (StringUtils.equalsIgnoreCase(sortFieldDataType,"schema lookup"))

		{
			// A schema lookup without a subtype sorts on the plain field. With one, the field
			// "Customer" and the subtype "Name" become "$sl_Customer_Name".
			if (StringUtils.isEmpty(sortFieldDataSubType)) {
				return sortFieldName;
			} else {
				return "$sl_" + sortFieldName + "_" + sortFieldDataSubType;
			}
		} else if (DataUtils.checkIfCompositeControl(sortFieldDataType))
		{
			if (StringUtils.isEmpty(sortFieldDataSubType)) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_SORT_SUBTYPE_ON_COMPOSITE,
						sortFieldDataType, Integer.toString(currentIndex));
			}
			// For example, the field "Addr" with the subtype "City" sorts on "$ex_Addr:City".
			return "$ex_" + sortFieldName + ":" + sortFieldDataSubType;
		}
		return sortFieldName;
	}

	/**
	 * Function will determine the logic sort criteria to be sent to services in API calls.
	 *
	 * @param model The model that will get the buildSortCriteria and sortCriteria fields set inside (used by Jtwig).
	 * @throws NwAppLBGenerationException If anything is wrong or malformed in the logicQuery JSON, it will throw an
	 * exception.
	 */
	protected void processSort(@NonNull JtwigModel model) throws NwAppLBGenerationException {
		processSort(model, null);
	}

	/**
	 * Function will determine the logic sort criteria to be sent to services in API calls. Will pass in the disposition
	 * list to check if the deleted disposition checkbox is checked.
	 *
	 * @param model The model that will get the buildSortCriteria and sortCriteria fields set inside (used by Jtwig).
	 * @param dispositionList The dispositions checked (used by Jtwig).
	 * @throws NwAppLBGenerationException If anything is wrong or malformed in the logicQuery JSON, it will throw an
	 * exception.
	 */
	protected void processSort(@NonNull JtwigModel model, @Nullable List<String> dispositionList)
			throws NwAppLBGenerationException {
		Objects.requireNonNull(logicActionInstance, "Logic Action Document can't be null.");
		Objects.requireNonNull(lbbMain, "Logic Block Builder Main can't be null.");

		List<SortElement> sortCriteria = new ArrayList<>();

		List<Document> sortCriteriaJSONList = logicActionInstance.getList("logicQuery", Document.class);
		if (sortCriteriaJSONList == null) {
			sortCriteriaJSONList = new ArrayList<>();
		}

		int currentIndex = 0;
		for (Document sortCriteriaElement : sortCriteriaJSONList) {
			currentIndex++;

			String queryType = sortCriteriaElement.getString("QueryType");
			String sortType = sortCriteriaElement.getString("SortType");
			// Dynamic and received sort rows bypass every check of a standard sort. A received row
			// carries no field name.
			if (StringUtils.equalsIgnoreCase(sortType, SortType.DYNAMIC.enumValueFrom())) {
				sortCriteria.add(new SortElement(sortCriteriaElement.getString("DynamicSortName"), SortType.DYNAMIC));
			} else if (StringUtils.equalsIgnoreCase(sortType,SortType.RECEIVED.enumValueFrom())) {
				sortCriteria.add(new SortElement(null, SortType.RECEIVED));
			} else {
				// Every other row reaches the standard path, including limit rows.
				processStandardSort(dispositionList, sortCriteria, currentIndex, sortCriteriaElement, queryType);
			}
		}
		String sortCriteriaSnippet = lbbMain.addSnippetToModel("br:buildsortcriteria");
		model.with("buildSortCriteria", sortCriteriaSnippet);
		model.with("sortCriteria", sortCriteria);
	}

	private static void processStandardSort(List<String> dispositionList, List<SortElement> sortCriteria,
			int currentIndex, Document sortCriteriaElement, String queryType) throws NwAppLBADQException {
		String originalFieldName = sortCriteriaElement.getString("Value");
		// A row with neither a query type nor a value is an error here, although processLimit
		// skips such rows.
		if (StringUtils.isEmpty(queryType) && StringUtils.isEmpty(originalFieldName)) {
			throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.EMPTY_SORT);
		}

		// When dispositions include "Removed", any row reaching this point fails before its query
		// type is looked at.
		if (dispositionList != null && dispositionList.contains("Removed")) {
			throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.NO_SORT_FOR_DELETED_DISPOSITION);
		}

		if (StringUtils.isEmpty(queryType)) {
			throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_QUERY_TYPE,
					Integer.toString(currentIndex));
		}

		// Query types other than sorta and sortd, such as limit, are accepted without adding a
		// sort entry.
		if (StringUtils.equalsAnyIgnoreCase(queryType, "sorta", "sortd")) {
			String translatedFieldName = getSortFieldTranslatedName (sortCriteriaElement, currentIndex);

			if (StringUtils.equalsIgnoreCase(queryType, "sortd")) {
				// A leading '-' marks a descending sort.
				translatedFieldName = "-" + translatedFieldName;
			}

			SortElement entry = new SortElement(translatedFieldName, SortType.STANDARD);
			// The duplicate check compares the entry with its direction prefix included.
			if (sortCriteria.contains(entry)) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.DUPLICATE_SORT, originalFieldName,
						Integer.toString(currentIndex));
			}

			sortCriteria.add(entry);
		}
	}

	/**
	 * Function will determine the logic expressions based on logic key from other logic actions.
	 *
	 * @param model The model that will get the complexExpressions, processedLogicExpressions and buildQueryFilter fields
	 * set inside (used by Jtwig).
	 * @throws NwAppLBGenerationException If anything is wrong or malformed in the logicExpressions and
	 * complexExpression, it will throw an exception.
	 */
	protected List<LogicBlockQueryExpression> processLogicExpression(@NonNull JtwigModel model) throws NwAppException {
		Objects.requireNonNull(this.logicActionInstance, "Null logic action object when processing logic expression");
		Objects.requireNonNull(lbbMain, "Logic Block Builder Main can't be null for Bulk Update.");

		// The logicSchema key is preferred, and TableSchema is read only when logicSchema is
		// empty.
		String tableName = logicActionInstance.getString("logicSchema");
		if (StringUtils.isEmpty(tableName)) {
			// this is for logic actions that use "TableSchema" in the key instead of
			// "logicSchema"
			tableName = this.logicActionInstance.getString("TableSchema");
		}
		if (StringUtils.isEmpty(tableName)) {
			throw new NwAppLBGenerationException(
					NwAppLBGenerationException.ErrorCode.MISSING_TABLE_SCHEMA_PROCESS_EXPRESSION);
		}

		List<Document> logicExpression = logicActionInstance.getList("logicExpression", Document.class);
		String complexExpression = logicActionInstance.getString("complexExpression");
		// A complex expression without a logicExpression list is an error. When both are absent,
		// the action simply has no filter.
		if (logicExpression == null) {
			if (!StringUtils.isEmpty(complexExpression)) {
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_LOGIC_EXPRESSIONS,
						complexExpression);
			} else {
				logicExpression = new ArrayList<>();
			}
		}

		// One set per call means that each dynamic expression name may appear at most once in a
		// single filter.
		Set<String> listOfUsedDynamicExpressions = new HashSet<>();

		List<LogicBlockQueryExpression> processedLogicExpressions = new ArrayList<>();

		for (Document lexpress : logicExpression) {
			// Valid values = expression, udq, dynamic.
			String expressionType = lexpress.getString("ExpressionType");
			// A missing ExpressionType counts as a regular expression, and the match below ignores
			// case.
			if (expressionType == null) {
				expressionType = "expression";
			}

			switch (expressionType.toLowerCase()) {
			case "expression":
				processedLogicExpressions.add(processRegularQueryExpression(lexpress));
				break;

			case "dynamic":
				processedLogicExpressions
						.add(processDynamicQueryExpression(lexpress, listOfUsedDynamicExpressions, tableName));
				break;

			case "udq":
				processedLogicExpressions.add(processReceivedFilterExpression(lexpress));
				break;

			default:
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_EXPRESSION_TYPE,
						expressionType);
			}
		}

		// Every ID in the complex expression must match a processed expression and vice versa.
		if (!StringUtils.isEmpty(complexExpression)) {
			validateComplexExpression(complexExpression, processedLogicExpressions);
		}

		String filterCriteriaSnippet = lbbMain.addSnippetToModel("br:buildqueryfilter");
		model.with("buildQueryFilter", filterCriteriaSnippet);
		model.with("complexExpression", complexExpression);
		model.with("processedLogicExpressions", processedLogicExpressions);
		return processedLogicExpressions;
	}

	/**
	 * Validate that the complex expression is built with expression ids that exist within the processed logic expressions.
	 *
	 * @param complexExpression				The complex expression.
	 * @param processedLogicExpressions		The processed logic expressions.
	 * @throws NwAppLBGenerationException	If there are duplicate values, missing values, or invalid values.
	 */
	private static void validateComplexExpression(
			@NonNull String complexExpression,
			@NonNull List<LogicBlockQueryExpression> processedLogicExpressions)
			throws NwAppLBGenerationException {

		// Both directions are checked, so the IDs in the complex expression must equal the set of
		// processed expression IDs. For example, "( A and B ) or C" needs expressions with exactly
		// the IDs A, B and C.
		Set<String> complexExpressionIds = getSetOfComplexExpressionIds(complexExpression);
		Set<String> processedLogicExpressionsIds = getSetOfProcessedLogicExpressionIds(processedLogicExpressions);

		for (String complexExpressionKey : complexExpressionIds) {
			if (!processedLogicExpressionsIds.contains(complexExpressionKey)) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.INVALID_COMPLEX_EXPRESSION_KEY,
						complexExpressionKey);
			}
		}

		for (String fetchExpressionKey : processedLogicExpressionsIds) {
			if (!complexExpressionIds.contains(fetchExpressionKey)) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.INVALID_PROCESSED_LOGIC_EXPRESSION_KEY,
						fetchExpressionKey);
			}
		}
	}

	/**
	 * This method validate outputs and inputs of logic block to check if it use any readonly fields
	 * @param outputDoc an output document of the logic action
	 */
	void validateReadOnlyFields(Document outputDoc) throws NwAppLBGenerationException{
		// Only field-typed definitions are checked. The country code match is exact and
		// case-sensitive, and test and convert blocks may still write it.
		if(StringUtils.equalsIgnoreCase(outputDoc.getString("ValueType"), "field")){
			// the country code can be updated for logic block test / convert
			LogicBlockType type = lbbMain.getLogicBlockType();
			if(type != LogicBlockType.TEST && type != LogicBlockType.CONV &&
				StringUtils.equals(outputDoc.getString("Value"), "AlphabeticCountryCode")){
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.COUNTRY_CODE_READ_ONLY);
			}
		}
	}

	/**
	 * Tokenizes the Complex Expression string and gets a set of all the non-standard keywords (meaning keywords that
	 * aren't: {"(", ")", "and", "&&", "or", "||"}).  Throws an exception if there is a duplicate.
	 *
	 * @param complexExpression	The Complex Expression.
	 * @return	A Set of the keys found in the Complex Expression.
	 * @throws NwAppLBGenerationException	If there is a duplicate key in the Complex Expression.
	 */
	private static @NonNull Set<String> getSetOfComplexExpressionIds(@NonNull String complexExpression) throws NwAppLBGenerationException {

		Set<String> expressionIds = new HashSet<>();
		// Tokens are split on spaces only, so parentheses must stand alone. In "(A and B)" the
		// tokens "(A" and "B)" are taken as IDs.
		StringTokenizer tokenizedComplexExpression = new StringTokenizer(complexExpression, " ");
		while (tokenizedComplexExpression.hasMoreTokens()) {
			String currentToken = tokenizedComplexExpression.nextToken();
			// Operators are matched ignoring case, so "AND" and "Or" are skipped as well. An
			// expression ID spelled like an operator can never be referenced.
			if (StringUtils.equalsAnyIgnoreCase(currentToken, "(", ")", "and", "&&", "or", "||")) {
				continue;
			}
			boolean added = expressionIds.add(currentToken);
			if (!added) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.DUPLICATE_COMPLEX_EXPRESSION_KEY,
						currentToken,
						complexExpression);
			}
		}
		return expressionIds;
	}

	/**
	 * Makes a Set of the expression IDs from all the processed logic expressions.
	 *
	 * @param processedLogicExpressions	All of the processed logic expressions.
	 * @return	A Set of the expression IDs.
	 * @throws NwAppLBGenerationException	If there is a missing expression ID, or a duplicate expression ID.
	 */
	private static @NonNull Set<String> getSetOfProcessedLogicExpressionIds(
			@NonNull List<LogicBlockQueryExpression> processedLogicExpressions) throws NwAppLBGenerationException {

		Set<String> expressionIds = new HashSet<>();
		for (LogicBlockQueryExpression queryExpression : processedLogicExpressions) {
			String queryExpressionId = queryExpression.getId();
			if (StringUtils.isEmpty(queryExpressionId)) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.MISSING_EXPRESSION_ID);
			}
			boolean added = expressionIds.add(queryExpressionId);
			if (!added) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.DUPLICATE_PROCESSED_LOGIC_EXPRESSION_KEY,
						queryExpressionId);
			}
		}
		return expressionIds;
	}

	/**
	 * Processes a received filter query expression.
	 *
	 * @param queryExpressionDoc	The Document of the query expression to process.
	 * @return	The LogicBlockReceivedFilterQueryExpression object that was configured by the query expression Document.
	 * @throws NwAppException	If the expression ID is missing.
	 */
	private static LogicBlockReceivedFilterQueryExpression processReceivedFilterExpression(
			@NonNull Document queryExpressionDoc) throws NwAppException {

		String expressionID = queryExpressionDoc.getString("ID");
		if (StringUtils.isEmpty(expressionID)) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_EXPRESSION_ID);
		}
		boolean matchAllOnIsEmpty = queryExpressionDoc.getBoolean("MatchAllOnEmpty", false);
		return new LogicBlockReceivedFilterQueryExpression(expressionID, matchAllOnIsEmpty);
	}

	/**
	 * Processes a dynamic query expression.
	 *
	 * @param queryExpressionDoc	The Document of the query expression to process.
	 * @param listOfUsedDynamicExpressions	List of dynamic query expressions that have already been used.
	 * @param tableName	The schema of the table we are querying.
	 * @return	The LogicBlockDynamicQueryExpression object that was configured by the query expression Document.
	 * @throws NwAppException	If the dynamic expression is being used twice, if the expression table doesn't match the
	 * current table set in the logic queries, if there is no expression ID.
	 */
	private LogicBlockDynamicQueryExpression processDynamicQueryExpression(
			@NonNull Document queryExpressionDoc,
			@NonNull Set<String> listOfUsedDynamicExpressions,
			@NonNull String tableName) throws NwAppException {

		String dynamicExpressionName = queryExpressionDoc.getString("DynamicExpressionName");
		if (StringUtils.isEmpty(dynamicExpressionName)) {
			throw new NwAppLBActionBuildDynamicExpressionException(
					NwAppLBActionBuildDynamicExpressionException.ErrorCode.MISSING_DYNAMIC_EXPRESSION_NAME);
		}

		if (!containsDynamicExpression(dynamicExpressionName)) {
			throw new NwAppLBActionBuildDynamicExpressionException(
					NwAppLBActionBuildDynamicExpressionException.ErrorCode.INVALID_EXISTING_DYNAMIC_EXPRESSION,
					dynamicExpressionName);
		}

		Objects.requireNonNull(this.lbbMain, "Can't have a null logic builder main when processing dynamic expressions.");
		LogicBlockDynamicExpression dynamicExpression = this.lbbMain.getDynamicExpressions().get(dynamicExpressionName);
		Objects.requireNonNull(dynamicExpression, "Can't have a null dynamic expression when processing dynamic expressions: "
				+ dynamicExpressionName);
		String dynamicExpressionTable = dynamicExpression.getDynamicExpressionTable();

		// The table comparison ignores case, so a dynamic expression written for "Orders" matches
		// "orders".
		if (!StringUtils.equalsIgnoreCase(dynamicExpressionTable, tableName)) {
			throw new NwAppLBActionBuildDynamicExpressionException(
					NwAppLBActionBuildDynamicExpressionException.ErrorCode.DYNAMIC_EXPRESSION_TABLE_MISMATCH,
					dynamicExpressionName,
					dynamicExpressionTable,
					tableName);
		}

		if (listOfUsedDynamicExpressions.contains(dynamicExpressionName)) {
			throw new NwAppLBActionBuildDynamicExpressionException(
					NwAppLBActionBuildDynamicExpressionException.ErrorCode.DUPLICATE_DYNAMIC_EXPRESSION_IN_FILTER,
					dynamicExpressionName);
		}
		// The name is recorded before the ID check, but a missing ID aborts the whole call anyway.
		listOfUsedDynamicExpressions.add(dynamicExpressionName);

		String expressionID = queryExpressionDoc.getString("ID");
		if (StringUtils.isEmpty(expressionID)) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_EXPRESSION_ID);
		}
		return new LogicBlockDynamicQueryExpression(expressionID, dynamicExpressionName);
	}

	/**
	 * Processes a regular query expression.
	 *
	 * @param queryExpressionDoc	The Document of the query expression to process.
	 * @return	The LogicBlockRegularQueryExpression object that was configured by the query expression Document.
	 * @throws NwAppLBGenerationException	If a currency amount subtype is used, or a workflow state field is compared
	 * incorrectly.
	 */
	private static LogicBlockRegularQueryExpression processRegularQueryExpression(
			@NonNull Document queryExpressionDoc) throws NwAppLBGenerationException {

		String fieldName = queryExpressionDoc.getString("Value");
		String valueSubType = queryExpressionDoc.get("ValueSubType", "");
		// Currency rewriting happens first. Code subtypes become "$ex_<field>:CurrencyCode", for
		// example "Price" becomes "$ex_Price:CurrencyCode". Amount subtypes are rejected on either
		// side.
		fieldName = verifyAndCorrectCurrencyFieldName(queryExpressionDoc, fieldName, valueSubType);

		// Composite controls with a subtype get it appended, for example "Addr" with "City"
		// becomes "$ex_Addr:City". This runs on the name already rewritten for currency.
		if (DataUtils.checkIfCompositeControl(queryExpressionDoc.getString("DataType"))
				&& queryExpressionDoc.getString("ValueSubType") != null) {
			fieldName = "$ex_" + fieldName + ":" + queryExpressionDoc.getString("ValueSubType");
		}

		boolean isCompositeControl = false;
		if (DataUtils.checkIfCompositeControl(queryExpressionDoc.getString("CompareToDataType"))) {
			isCompositeControl = true;
		}

		boolean isWorkflowStateType = false;
		// A workflow state type on the left becomes an extended field on the workflow instance.
		// For example, "znwWorkflowStateType" becomes
		// "$ex_znwWorkflowInstance:WorkflowCurrentStateType", and "Order$znwWorkflowStateType"
		// becomes "$ex_Order$znwWorkflowInstance:WorkflowCurrentStateType". The prefix up to and
		// including the first '$' is kept.
		if ("znwWorkflowStateType".equalsIgnoreCase(fieldName) || StringUtils.endsWith(fieldName,
				"$znwWorkflowStateType")) {
			String wfFieldName = "znwWorkflowInstance";
			if (fieldName.contains("$")) {
				wfFieldName = fieldName.substring(0, fieldName.indexOf('$') + 1) + wfFieldName;
			}
			fieldName = "$ex_" + wfFieldName + ":WorkflowCurrentStateType";

			// When the right side is a field, it must also be a workflow state type, or
			// WF_TYPE_MISMATCH is thrown. Constant and other value types pass without this check.
			if ("field".equalsIgnoreCase(queryExpressionDoc.getString("CompareToValueType"))) {
				if ("znwWorkflowStateType".equalsIgnoreCase(queryExpressionDoc.getString("CompareToValue")) || StringUtils
						.endsWith(queryExpressionDoc.getString("CompareToValue"), "$znwWorkflowStateType")) {
					isWorkflowStateType = true;
				} else {
					throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.WF_TYPE_MISMATCH,
							"znwWorkflowStateType");
				}
			}
		} else if (queryExpressionDoc.get("CompareToValue") instanceof String) {
			if ("znwWorkflowStateType".equalsIgnoreCase(queryExpressionDoc.getString("CompareToValue"))
					|| StringUtils.endsWith(queryExpressionDoc.getString("CompareToValue"), "$znwWorkflowStateType")) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.WORKFLOW_REQUIRED_IN_LHS);
			}
		}

		boolean isWorkflowState = false;
		// This check runs after the state type rewrite, and the rewritten name never matches here.
		// The two workflow branches therefore never both fire for one expression.
		if ("znwWorkflowState".equalsIgnoreCase(fieldName) || StringUtils.endsWith(fieldName, "$znwWorkflowState")) {
			String wfFieldName = "znwWorkflowInstance";
			if (fieldName.contains("$")) {
				wfFieldName = fieldName.substring(0, fieldName.indexOf('$') + 1) + wfFieldName;
			}
			// For example, "Order$znwWorkflowState" becomes
			// "$ex_Order$znwWorkflowInstance:WorkflowCurrentState". Unlike the state type case,
			// the right side field is not required to be a workflow state.
			fieldName = "$ex_" + wfFieldName + ":WorkflowCurrentState";
			isWorkflowState = true;
		} else if (queryExpressionDoc.get("CompareToValue") instanceof String) {
			if ("znwWorkflowState".equalsIgnoreCase(queryExpressionDoc.getString("CompareToValue")) || StringUtils
					.endsWith(queryExpressionDoc.getString("CompareToValue"), "$znwWorkflowState")) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.WORKFLOW_REQUIRED_IN_LHS);
			}
		}

		LogicBlockRegularQueryExpression queryExpression = new LogicBlockRegularQueryExpression(
				queryExpressionDoc.getString("DocSourceName"),
				queryExpressionDoc.getString("DataType"),
				queryExpressionDoc.getString("DataSubType"),
				queryExpressionDoc.getString("ValueType"),
				fieldName,
				queryExpressionDoc.getString("ValueSubType"),
				queryExpressionDoc.getString("CompareToDocSourceName"),
				queryExpressionDoc.getString("CompareToValueType"),
				queryExpressionDoc.get("CompareToValue"),
				queryExpressionDoc.getString("CompareToValueSubType"),
				queryExpressionDoc.getString("CompareToDataType"),
				queryExpressionDoc.getString("CompareToDataSubType"),
				queryExpressionDoc.getString("ConditionalOperator"),
				queryExpressionDoc.getString("LogicalOperator"),
				queryExpressionDoc.getString("CompareToLookupType"),
				queryExpressionDoc.getString("ID"),
				queryExpressionDoc.getBoolean("isOptional", false));

		// The translated values are built only after the constructor has received the final
		// rewritten field name, so these calls must stay after construction.
		queryExpression.buildTranslatedCompareFromValue();
		queryExpression.buildTranslatedCompareToValue();

		// Workflow fields are compared as composites even when their data type is not one, because
		// the left side is now an extended field.
		queryExpression.setProcessAsCompositeControl(isWorkflowStateType || isWorkflowState || isCompositeControl);

		if (isWorkflowStateType) {
			queryExpression.setCompareToDataSubType("Text");
			queryExpression.setCompareToValueSubType("WorkflowCurrentStateType");
		} else if (isWorkflowState) {
			queryExpression.setCompareToDataSubType("Text");
			queryExpression.setCompareToValueSubType("WorkflowCurrentState");
		}

		if (LBContractLookupTypes.MULTIPLE.enumValueFrom().equalsIgnoreCase(queryExpressionDoc.getString("LookupType"))) {
			queryExpression.setIsLookupTypeMultiselect(true);
		}
		return queryExpression;
	}

	private static String verifyAndCorrectCurrencyFieldName(Document queryExpressionDoc, String fieldName,
			String valueSubType) throws NwAppLBADQException {
		if (LBContractDataTypes.CURRENCY.enumValueFrom()
				.equalsIgnoreCase(queryExpressionDoc.getString("DataType"))) {
			if ("code".equalsIgnoreCase(valueSubType)) {
				fieldName = "$ex_" + fieldName + ":CurrencyCode";
			} else if ("amount".equalsIgnoreCase(valueSubType)) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.VALUE_SUBTYPE_NOTSUPPORTED);
			}
		}
		if (queryExpressionDoc.getString("CompareToDocSourceName") != null) {
			String compareToValueSubType = queryExpressionDoc.get("CompareToValueSubType", "");
			if (LBContractDataTypes.CURRENCY.enumValueFrom()
					.equalsIgnoreCase(queryExpressionDoc.getString("CompareToDataType"))
					&& "amount".equalsIgnoreCase(compareToValueSubType)) {
				throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.VALUE_SUBTYPE_NOTSUPPORTED);
			}
		}
		return fieldName;
	}

	/**
	 * Parse a JSON object into a LogicBlockActionVariableDefinition.
	 *
	 * @param doc						JSON object to convert to LogicBlockActionVariableDefinition
	 * @return							A LogicBlockActionVariableDefinition with the values taken from the JSON Document.
	 * @throws NwException			If an exception occurs while converting the JSON document.
	 * @throws NullPointerException		If doc is null.
	 */
	public static LogicBlockActionVariableDefinition documentToLBAVD(@NonNull Document doc) throws NwException {
		Objects.requireNonNull(doc, "Can't have a null document when creating a Logic Block Action Variable Definition.");
		// Definitions built through this overload are always inputs with seqNo 0.
		return documentToLBAVD(doc, 0, "i");
	}

	/**
	 * Parse a JSON object into a LogicBlockActionVariableDefinition.
	 *
	 * @param doc						JSON object to convert to LogicBlockActionVariableDefinition
	 * @param seqNo						The seqNo of this variable.
	 * @param varType					The varType ("i" or "o") of this variable.
	 * @return							A LogicBlockActionVariableDefinition with the values taken from the JSON Document.
	 * @throws NwException			If an exception occurs while converting the JSON document.
	 * @throws NullPointerException		If doc is null.
	 */
	private static LogicBlockActionVariableDefinition documentToLBAVD(
			Document doc, int seqNo, String varType) throws NwException {

		Objects.requireNonNull(doc, "Document is null when convert from document to logic block action variable definition.");

		LogicBlockActionVariableDefinition lbavd = new LogicBlockActionVariableDefinition(
				seqNo,
				varType,
				doc.getString("ValueType"),
				doc.get("Value"),
				doc.getString("ValueSubType"),
				doc.getString("DataType"),
				doc.getString("DataSubType"),
				doc.getString("DocSourceName"),
				doc.getString("AssignAction"),
				doc.getString("LookupType"));

		lbavd.setLookupName(doc.getString("LookupName"));
		return lbavd;
	}

	/**
	 * Create a LogicBlockActionVariableDefinition from a LogicBlockActionVariableContract
	 *
	 * @param lbavc						LogicBlockActionVariableContract to convert to LogicBlockActionVariableDefinition
	 * @return							A LogicBlockActionVariableDefinition with the values taken from the LogicBlockActionVariableContract.
	 * @throws NwException			If an exception occurs when creating the LogicBlockActionVariableDefinition.
	 * @throws NullPointerException		If lbavc is null.
	 */
	public static LogicBlockActionVariableDefinition lbavcToLBAVD(
			@NonNull LogicBlockActionVariableContract lbavc) throws NwException {

		// Contract enums are turned into their string forms, with a null left as null.
		// AssignAction is never set from a contract.
		LogicBlockActionVariableDefinition lbavd = new LogicBlockActionVariableDefinition(
				0,
				"i",
				(lbavc.getValueType() == null) ? null : lbavc.getValueType().enumValueFrom(),
				lbavc.getValue(),
				lbavc.getValueSubType(),
				(lbavc.getDataType() == null) ? null : lbavc.getDataType().enumValueFrom(),
				(lbavc.getDataSubType() == null) ? null : lbavc.getDataSubType().enumValueFrom(),
				lbavc.getDocSourceName(),
				null,
				(lbavc.getLookupType() == null) ? null : lbavc.getLookupType().enumValueFrom(),
				lbavc.getDataItemTemplate());

		lbavd.setLookupName(lbavc.getLookupName());

		// A nested input is converted recursively. Only its instance name is kept on the outer
		// definition.
		LogicBlockActionVariableContract nestedInput = lbavc.getNestedInput();
		if (!ActionValidationHelpers.isEmpty(nestedInput)) {
			LogicBlockActionVariableDefinition nestedInputLBAVD = lbavcToLBAVD(nestedInput);
			lbavd.setNestedInput(nestedInputLBAVD.getInstanceName());
		}

		return lbavd;
	}

	/**
	 * Given a primitive value, tries to create a LogicBlockActionVariableDefinition.
	 *
	 * @param dataType		The dataType of rawValue.
	 * @param rawValue		The raw Object value.
	 * @return				A LogicBlockActionVariableDefinition with the primitive value, data type and a value type of
	 * constant.
	 * @throws NullPointerException		If dataType is null.
	 */
	protected @NonNull LogicBlockActionVariableDefinition primitiveToLBAVD(
			@NonNull String dataType,
			@Nullable Object rawValue) throws NwException {

		Objects.requireNonNull(dataType, "Can't have a null data type when creating a Logic Block Action Variable Definition.");
		return primitiveToLBAVD(dataType, rawValue, null);
	}

	/**
	 * Given a primitive value, tries to create a LogicBlockActionVariableDefinition.
	 *
	 * @param dataType		The dataType of rawValue.
	 * @param rawValue		The raw Object value.
	 * @param lookupType 	The lookupType of rawValue
	 * @return				A LogicBlockActionVariableDefinition with the primitive value, data type and a value type of
	 * constant.
	 * @throws NullPointerException		If dataType is null.
	 */
	protected @NonNull LogicBlockActionVariableDefinition primitiveToLBAVD(
			@NonNull String dataType,
			@Nullable Object rawValue,
			@Nullable String lookupType) throws NwException {

		Objects.requireNonNull(dataType, "Can't have a null data type when creating a Logic Block Action Variable Definition.");
		// Primitive definitions are always constants with seqNo 0 and varType "i", and carry no
		// subtype or source.
		return new LogicBlockActionVariableDefinition(
				0,
				"i",
				"constant",
				rawValue,
				null,
				dataType,
				null,
				null,
				null,
				lookupType);
	}

	/**
	 * Creates a LogicBlockActionVariableDefinition which will end up as a component in a snippet.
	 *
	 * @param model				The model that will get the LogicBlockActionVariableDefinition passed into it.
	 * @param componentJSON		The JSON object containing the properties of the LogicBlockActionVariableDefinition.
	 * @param modelName			The name of the model that will contain the LogicBlockActionVariableDefinition.
	 * @param allowedDataTypes	The data types allowed to be used.
	 * @param actionNumber		The number of this action (only used for exception handling)
	 * @throws NwException	When the dataType is not in the list of allowedDataTypes.
	 * @throws NullPointerException		If componentJSON is null.
	 */
	protected @NonNull LogicBlockActionVariableDefinition createLogicBlockComponentForSnippets(
			@Nullable JtwigModel model,
			@NonNull Document componentJSON,
			@Nullable String modelName,
			@Nullable List<String> allowedDataTypes,
			int actionNumber) throws NwException {

		Objects.requireNonNull(componentJSON, "Can't have a null Document when creating a component.");
		LogicBlockActionVariableDefinition lbavd = documentToLBAVD(componentJSON);
		createLogicBlockComponentForSnippets(model, lbavd, modelName, allowedDataTypes, actionNumber);
		return lbavd;
	}

	/**
	 * Creates a LogicBlockActionVariableDefinition which will end up as a component in a snippet.
	 *
	 * @param model					The model that will get the LogicBlockActionVariableDefinition passed into it.
	 * @param lbavd					The LogicBlockActionVariableDefinition to passed into the model.
	 * @param modelName				The name of the model that will contain the LogicBlockActionVariableDefinition.
	 * @param allowedDataTypes		The data types allowed to be used.
	 * @param actionNumber			The number of this action (only used for exception handling)
	 * @throws NwException			When the dataType is not in the list of allowedDataTypes.
	 * @throws NullPointerException		If lbavd is null.
	 */
	protected void createLogicBlockComponentForSnippets(
			@Nullable JtwigModel model,
			@NonNull LogicBlockActionVariableDefinition lbavd,
			@Nullable String modelName,
			@Nullable List<String> allowedDataTypes,
			int actionNumber) throws NwException {

		Objects.requireNonNull(lbavd, "Can't have a null Logic Block Action Variable Definition when creating a component.");
		Objects.requireNonNull(lbbMain, "Can't have a null lbbMain name when creating a component.");

		// A null list allows any data type, while an empty list rejects every definition. The data
		// type comparison ignores case.
		if (allowedDataTypes != null) {
			boolean wasAllowedDataType = false;
			for (String allowedDataType : allowedDataTypes) {
				if (StringUtils.equalsIgnoreCase(allowedDataType, lbavd.getDataType())) {
					wasAllowedDataType = true;
				}
			}
			if (!wasAllowedDataType) {
				throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_DATA_TYPE,
						String.valueOf(lbavd.getValue()), lbavd.getDataType(), allowedDataTypes.toString());
			}
		}

		lbavd.getInstanceName();

		// The definition goes into the model only when both a model and a non-empty name are
		// given. It is registered as a component in every case.
		if (model != null && !StringUtils.isEmpty(modelName)) {
			model.with(modelName, lbavd);
		}
		this.lbbMain.addComponent(lbavd);
	}

	/**
	 * Creates a list of LogicBlockActionVariableDefinitions that end up in the snippet as a list of components.
	 *
	 * @param model				The model that will get the LogicBlockActionVariableDefinition list passed into it.
	 * @param componentListJSON	The JSON objects containing the properties of the list of components.
	 * @param modelName			The name of the model that will get the list of LogicBlockActionVariableDefinitions.
	 * @param allowedDataTypes	The data types allowed to be used.
	 * @param varType			The varType ("i" or "o") of every component in the component list.
	 * @param actionNumber		The number of this action (only used for exception handling)
	 * @return	componentList	The list of new components that were created.
	 * @throws NwException		If a component's data type is not allowed.
	 */
	protected @NonNull List<LogicBlockActionVariableDefinition> createLogicBlockComponentListForSnippetsWithDocuments(
			@Nullable JtwigModel model,
			@Nullable List<Document> componentListJSON,
			@Nullable String modelName,
			@Nullable List<String> allowedDataTypes,
			@NonNull String varType,
			int actionNumber) throws NwException {

		List<LogicBlockActionVariableDefinition> listOfLBAVD = new ArrayList<>();
		int index = 0;

		if (componentListJSON != null) {
			for (Document componentJSON : componentListJSON) {
				// Sequence numbers are 0-based in list order.
				LogicBlockActionVariableDefinition lbavd = documentToLBAVD(componentJSON, index, varType);
				listOfLBAVD.add(lbavd);
				index++;
			}
		}
		return createLogicBlockComponentListForSnippetsWithLBAVD(model, listOfLBAVD, modelName, allowedDataTypes, varType, actionNumber);
	}

	/**
	 * Creates a list of LogicBlockActionVariableDefinitions that end up in the snippet as a list of components using existing
	 * variable definitions provided.
	 *
	 * @param model				The model that will get the LogicBlockActionVariableDefinition list passed into it.
	 * @param componentList		The existing definitions to register as components.
	 * @param modelName			The name of the model that will get the list of LogicBlockActionVariableDefinitions.
	 * @param allowedDataTypes	The data types allowed to be used.
	 * @param varType			The varType ("i" or "o") of every component in the component list.
	 * @param actionNumber		The number of this action (only used for exception handling)
	 * @return	componentList	The list of components that were registered.
	 * @throws NwException		If a component's data type is not allowed.
	 */
	protected @NonNull List<LogicBlockActionVariableDefinition> createLogicBlockComponentListForSnippetsWithLBAVD(
			@Nullable JtwigModel model,
			@NonNull List<LogicBlockActionVariableDefinition> componentList,
			@Nullable String modelName,
			@Nullable List<String> allowedDataTypes,
			@NonNull String varType,
			int actionNumber) throws NwException {

		for (LogicBlockActionVariableDefinition component : componentList) {
			// Items are validated and registered one by one without a model. Only the whole list
			// is placed in the model.
			createLogicBlockComponentForSnippets(null, component, null, allowedDataTypes, actionNumber);
		}

		if (model != null && !StringUtils.isEmpty(modelName)) {
			model.with(modelName, componentList);
		}
		return componentList;
	}

	/**
	 * Creates a new LogicBlockActionVariableDefinition which duplicates the properties of an existing
	 * LogicBlockActionVariableDefinition.
	 *
	 * @param originalVariable	The existing LogicBlockActionVariableDefinition to duplicate.
	 * @return					The new LogicBlockActionVariableDefinition that is a copy of the initial variable.
	 * @throws NwException	If there is an exception creating the new LogicBlockActionVariableDefinition such as invalid parameters.
	 */
	protected LogicBlockActionVariableDefinition copyLogicBlockVariableComponentFromExistingVariable(LogicBlockActionVariableDefinition originalVariable)
			throws NwException {

		// The copy always gets seqNo 0 and varType "i", whatever the original had.
		LogicBlockActionVariableDefinition lbavd = new LogicBlockActionVariableDefinition(
				0,
				"i",
				originalVariable.getValueType(),
				originalVariable.getValue(),
				originalVariable.getValueSubType(),
				originalVariable.getDataType(),
				originalVariable.getDataSubType(),
				originalVariable.getDocSourceName(),
				originalVariable.getAssignAction(),
				originalVariable.getLookupType(),
				originalVariable.getDataItemName());
		lbavd.setLookupName(originalVariable.getLookupName());
		return lbavd;
	}

	/**
	 * Converts a logic block action input object into a logic block action variable definition.
	 *
	 * @param doc       the input document to convert
	 * @param seqNo     sequence number used when the logic block variable action definition is created
	 * @param lbbMain   corresponding to the logic block
	 * @return the generated logic block action variable definition
	 * @throws NwException if the input is missing a value type, value, data source name or data type
	 */
	public static LogicBlockActionVariableDefinition insertInputFromDocumentToLBAVD(
			Document doc, int seqNo, LogicBlockBuilderMain lbbMain) throws NwException {

		Objects.requireNonNull(doc, "Document is null when convert from document to logic block action variable definition.");

		String liiValueType = doc.getString("valueType");
		if (liiValueType == null) {
			throw new NwAppLBActionLeafException(
					NwAppLBActionLeafException.ErrorCode.LII_MISSING_VALUE_TYPE,
					doc.getString("fieldName"));
		}

		Object liiValue = null;

		String liiDataType = doc.getString("dataType");

		// Only constant TrueFalse inputs are normalised to "true" or "false". A string counts as
		// true only when it equals "true" ignoring case. A missing value, or one of another type,
		// becomes "false".
		if (ValueType.CONSTANT.enumValueFrom().equalsIgnoreCase(liiValueType) &&
				LBContractDataTypes.TRUEFALSE.enumValueFrom().equalsIgnoreCase(liiDataType)) {
			Object rawBooleanValue = doc.get("value");
			boolean liiBooleanValue = false;
			if (rawBooleanValue instanceof String) {
				liiBooleanValue = "true".equalsIgnoreCase(doc.getString("value"));
			} else if (rawBooleanValue instanceof Boolean) {
				liiBooleanValue = (Boolean) rawBooleanValue;
			}
			liiValue = liiBooleanValue ? "true" : "false";
		}

		if (liiValue == null) {
			liiValue = doc.get("value");
		}

		String liiDocSourceNameFrom = doc.getString("docSourceNameFrom");
		// Field inputs must name their source document. Other value types may leave it null.
		if (liiDocSourceNameFrom == null && ValueType.FIELD.enumValueFrom().equalsIgnoreCase(liiValueType)) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.LII_MISSING_DSN);
		}

		// Variable inputs take their value from the "variable" key when present, and this
		// overrides "value".
		if (ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType) && doc.getString("variable")!= null) {
			liiValue = doc.getString("variable");
		}
		// The emptiness check runs after the variable substitution, so a blank "variable" with no
		// "value" fails here.
		if (liiValue == null || (liiValue instanceof String && ((String) liiValue).isEmpty())) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_LII_VAR_NAME);
		}

		// Spaces are replaced before the data type lookup below, so the temp variable is looked up
		// as "my_var", not "my var".
		liiValue = replaceVariableNameSpaces(liiValueType, liiValue);

		// A blank or whitespace-only data type is filled in only for variables. For other value
		// types only null is rejected, so a whitespace data type passes through.
		if ((liiDataType == null || liiDataType.trim().isEmpty()) &&
				ValueType.VARIABLE.enumValueFrom().equalsIgnoreCase(liiValueType)) {
			liiDataType = lbbMain.getTempVariableDataType(liiValue.toString());
		} else if (liiDataType == null) {
			throw new NwAppLBActionLeafException(
					NwAppLBActionLeafException.ErrorCode.OUTPUT_VAR_MISSING_DATATYPE,
					liiValueType, liiValue.toString());
		}

		String liiValueSubType = doc.getString("valueSubType");
		String liiDataSubType = doc.getString("dataSubType");
		String liiLookupType = doc.getString("LookupType");
		LogicBlockActionVariableDefinition lbavd = new LogicBlockActionVariableDefinition(
				seqNo, "i", liiValueType, liiValue, liiValueSubType,
				liiDataType, liiDataSubType, liiDocSourceNameFrom, null, liiLookupType);

		lbavd.setLookupName(doc.getString("LookupName"));

		return lbavd;
	}

	/**
	 * Converts a logic block action input object into a logic block action output definition.
	 *
	 * @param doc               input document to convert
	 * @param seqNo             sequence number used when creating the variable action definition
	 * @param logicActionInstance instance of logic action
	 * @return the generated action definition
	 * @throws NwException if the field is read-only or the field type or data source name is missing
	 */
	public static LogicBlockActionVariableDefinition insertInputToDocumentToLBAVD(
			Document doc, int seqNo, Document logicActionInstance) throws NwException {

		Objects.requireNonNull(doc, "Document is null when convert from document to logic block action variable definition.");

		String fieldName = doc.getString("fieldName");
		checkIfReadOnlyField(fieldName);

		String fieldType = doc.getString("fieldType");
		if (fieldType == null) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.LII_MISSING_FIELD_TYPE);
		}

		// The entry's own DocSourceName wins, and the action-level one is used as a fallback.
		String liiDocSourceName = doc.getString("DocSourceName");
		if (liiDocSourceName == null) {
			liiDocSourceName = logicActionInstance.getString("DocSourceName");
		}
		if (liiDocSourceName == null) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.LII_MISSING_DSN);
		}

		// Insert outputs are always of type "o" with value type "Field", and the field name serves
		// as the value.
		LogicBlockActionVariableDefinition lbavd = new LogicBlockActionVariableDefinition(
				seqNo,
				"o",
				"Field",
				fieldName,
				doc.getString("valueSubType"),
				fieldType,
				doc.getString("dataSubType"),
				liiDocSourceName,
				doc.getString("AssignAction"),
				doc.getString("LookupType"));

		lbavd.setLookupName(doc.getString("LookupName"));

		return lbavd;
	}

	/**
	 * Logic insert inputs affect both the input and output definitions, and the logic insert input converted for the
	 * output is slightly different from the input version (fieldName/Type/etc vs value/type).
	 *
	 * @param variableDefinitions       The list of all variable definitions.
	 * @param inputVariableDefinitions   The list of all input variable definitions.
	 * @param outputVariableDefinitions The list of all output variable definitions.
	 * @throws NwException if a logic insert input can't be converted
	 */
	protected void processLogicInsertInputs(List<LogicBlockActionVariableDefinition> variableDefinitions,
											List<LogicBlockActionVariableDefinition> inputVariableDefinitions,
											List<LogicBlockActionVariableDefinition> outputVariableDefinitions, int actionNum)
			throws NwException {
		// Components are registered only when the builder says this action uses them. The
		// definitions are added to the lists either way.
		boolean usesComponents = lbbMain.usesComponents(logicActionInstance.getString("LogicActionId"));

		List<Document> logicInsertInputs = new ArrayList<>();
		if (logicActionInstance.getList("logicInsertInputs", Document.class) != null) {
			logicInsertInputs = logicActionInstance.getList("logicInsertInputs", Document.class);
		}
		int idx = 0;
		// Each insert input yields an input definition and an output definition with the same idx.
		// variableDefinitions therefore alternates: input, output, input, output.
		for (Document logicInsertInput : logicInsertInputs) {
			LogicBlockActionVariableDefinition inputVarDef = insertInputFromDocumentToLBAVD(logicInsertInput,
					idx, lbbMain);
			variableDefinitions.add(inputVarDef);
			inputVariableDefinitions.add(inputVarDef);
			if (usesComponents) {
				lbbMain.addComponent(inputVarDef);
			}

			LogicBlockActionVariableDefinition outputVarDef = insertInputToDocumentToLBAVD(logicInsertInput,
					idx, logicActionInstance);

			variableDefinitions.add(outputVarDef);
			outputVariableDefinitions.add(outputVarDef);
			if (usesComponents) {
				lbbMain.addComponent(outputVarDef);
			}
			idx++;
		}
	}

	/**
	 * Will check if the inputted values are variables. If variables, will replace all instances of spaces with underscores.
	 *
	 * @param inputValueType The inputted ValueType, used to see if it's a variable.
	 * @param inputValue The inputted value.
	 * @return The 'corrected' input value.
	 */
	public static Object replaceVariableNameSpaces(String inputValueType, Object inputValue) {
		// Only variable and new variable types are rewritten, and the result is then always a
		// String. For example, "order total" becomes "order_total".
		if (StringUtils.equalsAnyIgnoreCase(inputValueType, ValueType.VARIABLE.enumValueFrom(),
				ValueType.NEW_VARIABLE.enumValueFrom())) {
			inputValue = inputValue.toString().replace(" ", "_");
		}
		return inputValue;
	}

	/**
	 * Checks if the provided fieldName is readonly and if so will throw an error.
	 *
	 * @param fieldName	The field name to check.
	 * @throws NwAppLBActionLeafException	If the field is read only such as entry mode.
	 */
	protected static void checkIfReadOnlyField(String fieldName) throws NwAppLBActionLeafException {
		// The comparison ignores case, so "entrymode" is rejected too.
		if ("EntryMode".equalsIgnoreCase(fieldName)) {
			throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.ENTRY_MODE_FIELD_IS_READ_ONLY);
		}
	}

	/**
	 * Checks the logical operator of the complex JSON, and throws an exception
	 * for certain cases.
	 * <p>
	 * If there is more than one expression ID, and the
	 * Logical Operator is empty, an exception will be thrown. The Logical Operator
	 * value must be the String "or" or "and", and if it is anything else, an
	 * exception will be thrown.
	 *
	 * @throws NwAppLBGenerationException If the complex JSON is present,
	 *                                    and the logical operator is either
	 *                                    empty, or doesn't meet requirements.
	 */
	protected void checkLogicalOperator() throws NwException {

		Document complexJSON = this.logicActionInstance.get("complexJSON", Document.class);
		if (complexJSON != null) {

			List<String> expressionIDs = complexJSON.getList("expressionIDs", String.class);

			// An operator is required only when more than one expression ID is listed. With a
			// single ID, any operator, or none, is accepted.
			if (expressionIDs.size() > 1) {
				String logicalOperator = complexJSON.getString("LogicalOperator");
				if (StringUtils.isEmpty(logicalOperator)) {
					throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.EMPTY_LOGICAL_OPERATOR);
				}
				if (!StringUtils.equalsAnyIgnoreCase(logicalOperator, "or", "and")) {
					throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.INVALID_LOGICAL_OPERATOR);
				}
			}
		}
	}

	/**
	 * Return the action JSON with the proper escaping.
	 *
	 * @return the action JSON that is properly escaped.
	 */
	protected String getActionJSONForModel() {
		// Escaping lets quotes and backslashes in the JSON sit inside a Java string literal in the
		// generated code.
		return StringEscapeUtils.escapeJava(logicActionInstance.toJson());
	}

	/**
	 * Create the JtwigModel for an executable action.
	 *
	 * @return the created JtwigModel.
	 */
	protected JtwigModel createModelForExecutableAction() throws NwAppLBGenerationException {

		// The function name is "aaa_" followed by the action number, for example "aaa_7". The same
		// pattern is used for non-leaf actions, so generated names stay consistent.
		return JtwigModel.newModel()
				.with("actionJSON", getActionJSONForModel())
				.with("actionSnippet", lbbMain.addSnippetToModel("br:executableaction"))
				.with("debugTrace", lbbMain.addSnippetToModel("br:debugtrace"))
				.with("functionName", ("aaa_" + pla.getActionNumber()))
				.with("functionNo", lbbMain.getCurrentActionNumber())
				.with("logicBlockName", lbbMain.getLogicBlockName());
	}

	/**
	 * Creates the logic block processed logic action for an executable action, unless the action is disabled.
	 */
	protected void createPLAForExecutableAction() {
		// A disabled action leaves pla null, so isProcessed stays false for it.
		if (logicActionInstance.getBoolean("disabled", false)) {
			return;
		}
		// The action number recorded is one past the builder's current number at the time of this
		// call.
		pla = new LogicBlockProcessedLogicAction(logicActionInstance.getString("logicActionSubType"),
				this.levelNo, this.seqNo, this.parentActionNumber, lbbMain.getCurrentActionNumber() + 1,
				this.trueFalsePath,
				logicActionInstance, guid);
		pla.setLogicActionId(this.logicActionId);
	}

	/**
	 * Renders the logic block processed logic action with the base_action snippet as its main driving snippet,
	 * when Java source code generation is enabled.
	 *
	 * @throws NwAppLBGenerationException thrown if there is
	 * a failure to render the snippet.
	 */
	protected void renderSnippetsForExecutableAction() throws NwAppLBGenerationException {
		// the pla will be null if the action is disabled.
		if (generateJavaSourceCode) {

		// The rendered result replaces pla. Nothing is rendered, and pla is left as it was, when
		// Java source generation is off.
		pla = lbbMain.renderSnippets(pla, createModelForExecutableAction(), (LB_BASE_ACTION_SNIPPET_KEY));
	}
	}

	/**
	 * Populate a JTwig model for the non-leaf node.
	 *
	 * @param model JtwigModel to populate the attributes.
	 * @throws NwAppLBGenerationException if the snippet is not found. The model should not be used
	 * as the error generated will explain the issue.
	 */
	protected void populateNonLeafModel(JtwigModel model) throws NwAppLBGenerationException {

		String debugTraceContents = lbbMain.addSnippetToModel("br:debugtrace");
		String actionSnippetContents = getActionSnippetContents();

		String functionName = "aaa_" + pla.getActionNumber();

		model.with("functionName", functionName)
				.with("childLevelNo", this.nextLevelNo)
				.with("functionNo", lbbMain.getCurrentActionNumber())
				.with("logicActionSubType",
						logicActionInstance.getString("logicActionSubType"))
				.with("actionSnippet", actionSnippetContents)
				.with("tableSchema", pla.getTableSchema())
				.with("debugTrace", debugTraceContents)
				.with("logicBlockName", lbbMain.getLogicBlockName())
		;
	}
}
