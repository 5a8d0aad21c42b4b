/*
 * Turns a logic block Document into generated Java source text for one rule.
 * buildRuleFromLogicBlock runs once per instance: it settles the table schema, block type and
 * archetype, computes field and DSN usage from enabled actions, and then passes each top-level
 * action to processLogicInstance. That method gets an action object from LogicBlockActionFactory.
 * The action parses itself and calls back into this builder to register variables, components,
 * temp tables, message lists, HD structures and rendered snippets. Errors from single actions are
 * collected in errorList and raised together after the loop. When source generation is on,
 * processMainWrapperClass gathers temp variables and complex constants and renders the
 * class-wrapper snippet with a jTwig configuration that uses <% delimiters.
 */
package net.sysaza.generationrules.main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.sysaza.generationrules.LogicBlockConstants;
import net.sysaza.generationrules.NwSpacelessRemover;
import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockComplexConstantWrapper;
import net.sysaza.generationrules.action.LogicBlockConditionalExpression;
import net.sysaza.generationrules.action.LogicBlockDisabledLogicAction;
import net.sysaza.generationrules.action.LogicBlockDynamicExpression;
import net.sysaza.generationrules.action.LogicBlockHDStructure;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.LogicBlockActionTypeBase;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.actionvalidation.LogicBlockActionValidation;
import net.sysaza.generationrules.buildercontracts.LogicBlockDataContract;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.WritesFieldsToDSNs;
import net.sysaza.utilities.NwConstants;
import net.sysaza.utilities.NwLevel;
import net.sysaza.utilities.NwServerLogger;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.FormattedErrorMessage;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.exceptions.TranslatedFormattedErrorMessage;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.jtwig.JtwigModel;
import org.jtwig.JtwigTemplate;
import org.jtwig.environment.EnvironmentConfiguration;
import org.jtwig.environment.EnvironmentConfigurationBuilder;
import org.jtwig.environment.and.AndJtwigParserConfigurationBuilder;
import org.jtwig.parser.config.AndSyntaxConfigurationBuilder;
import org.jtwig.spaceless.SpacelessExtension;
import org.jtwig.spaceless.configuration.SpacelessConfiguration;
import org.jtwig.spaceless.configuration.SpacelessConfigurationBuilder;

// Builds the rule - this is the main class
public class LogicBlockBuilderMain {


	/**
	 * Guards buildRuleFromLogicBlock so an instance builds only once. It is cleared on the first
	 * call, and any later call throws GENERATION_INVALID before touching other state.
	 */
	private boolean firstRun = true;

	/**
	 * Template for the whole generated class. It is looked up early in buildRuleFromLogicBlock so
	 * that a missing wrapper snippet fails before any action is parsed, and rendered last in
	 * processMainWrapperClass.
	 */
	private static final String SNIPPET_KEY_CLASS_WRAPPER = "br:class2";

	/**
	 * Custom jTwig delimiters: code blocks are <%+ ... %>, output is <%= ... %> and comments are
	 * <%# ... %>. All three share the %> end marker, and all start with "<%", which is the marker
	 * renderSnippets looks for when deciding to re-render.
	 */
	private static final String NW_JTWIG_START_CODE = "<%+";
	private static final String NW_JTWIG_END_CODE = "%>";
	private static final String NW_JTWIG_START_OUTPUT = "<%=";
	private static final String NW_JTWIG_END_OUTPUT = "%>";
	private static final String NW_JTWIG_START_COMMENT = "<%#";
	private static final String NW_JTWIG_END_COMMENT = "%>";

	/**
	 * The value -1 serves three uses: the parent number of top-level actions, the starting value
	 * of currentActionNumber (so the first increment yields 0), and the action number stored for
	 * the reserved "currentLB" message list name.
	 */
	private static final int NW_INITIAL_PARENT_ACTION_NUMBER = -1;

	private String logicBlockName = null;	
	private boolean runtimeDebug = false;
	/**
	 * Set once any processed instance has the ExitLoop action id, never reset, and passed to the
	 * wrapper template as "exitLoopExists".
	 */
	private boolean exitLoopExists = false;

	/**
	 * Action ids exposed through getSkipLeafOutputAssignments. This class only hands the set out
	 * and does not consult it itself.
	 */
	private final Set<String> skipLeafOutputAssignments = Set.of(LogicActionID.Insert.getActionID(), 
												   LogicActionID.AddToSubtableRecord.getActionID(), 
												   LogicActionID.InsertToContextTable.getActionID(), 
												   LogicActionID.AssertMessage.getActionID(), 
												   LogicActionID.CallLogicBlockV2.getActionID(), 
												   LogicActionID.CallLogicBlockDynamicV2.getActionID(), 
												   LogicActionID.TestLogicBlockV2.getActionID());

	// track temp table names
	private final Map<String, LBTempTable> tempTableNames = new HashMap<>();

	// track message list names
	private final Map<String, Integer> messageListNames = new HashMap<>();

	/**
	 * Ids of actions that usesComponents reports true for. buildComplexConstants skips processed
	 * actions with these ids, so their variable definitions and conditionals never produce complex
	 * constants.
	 */
	private static final Set<String> usesComponents = Set.of(LogicActionID.ConvertCurrency.getActionID(), 
												LogicActionID.DateTimeMath.getActionID(), 
												LogicActionID.ExecuteReport.getActionID(), 
												LogicActionID.MathExpression.getActionID(), 
												LogicActionID.QueueBackgroundLB.getActionID(), 
												LogicActionID.QueueEvent.getActionID(), 
												LogicActionID.RandomNumber.getActionID(), 
												LogicActionID.Round.getActionID(),
												LogicActionID.Sum.getActionID(), 
												LogicActionID.Minus.getActionID(), 
												LogicActionID.Multiply.getActionID(), 
												LogicActionID.Divide.getActionID());

	/**
	 * Import keys handed to the wrapper template. validateHD adds "templist" and "temphd",
	 * processMainWrapperClass adds one key per SCORE, AUX, FINAL or TEST block type, and callers
	 * may add more through the getter; the set drops duplicates.
	 */
	private final Set<String> situationalImports = new HashSet<>();

	/**
	 * Raw snippet text keyed by snippet name, read only when a SnippetInfo is first built for a
	 * key. When the constructor receives null here, it switches source generation off.
	 */
	private final Map<String, String> blockSnippetCache;

	// all processed actions									 
	private final List<LogicBlockProcessedLogicAction> processedLogicActions = new ArrayList<>();

	
	/**
	 * Planner blocks are the SCORE, AUX and FINAL types. The method throws
	 * MISSING_LOGIC_BLOCK_TYPE while the type is still null, so callers such as isVariableValid
	 * must run after the type has been set.
	 */
	public boolean isPlannerLB() throws NwAppLBGenerationException {
		if ( this.getLogicBlockType() != null )
			return ( logicBlockType == LogicBlockType.SCORE ) || 
					( logicBlockType == LogicBlockType.AUX ) ||
					( logicBlockType == LogicBlockType.FINAL );
		else
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.MISSING_LOGIC_BLOCK_TYPE);
	}

	public LogicBlockType getLogicBlockType() {
		return this.logicBlockType;
	}

	public void setLogicBlockType(LogicBlockType logicBlockType) {
		this.logicBlockType = logicBlockType;
	}

	private void setHandThrown(boolean isHandThrown) {
		this.isHandThrown = isHandThrown;
	}

	public boolean isHandThrown() {
		return this.isHandThrown;
	}

	/**
	 * The map is static, so every builder instance sees the same action definitions.
	 * LogicBlockActionValidation receives it, and processLogicInstance reads DisplayName from it.
	 */
	public static Map<String, Document> getLogicActions() {
		return LogicBlockBuilderMain.logicActions;
	}

	/**
	 * setLogicActions can store null, so clearing checks first.
	 */
	public static void clearLogicActions() {
		if (LogicBlockBuilderMain.logicActions != null) {
			LogicBlockBuilderMain.logicActions.clear();
		}
		
	}

	/**
	 * Replaces the shared reference for all builder instances, not just this one.
	 */
	public static void setLogicActions(Map<String, Document> logicActions) {
		LogicBlockBuilderMain.logicActions = logicActions;
	}

	public boolean isGenerateJavaSourceCode() {
		return this.generateJavaSourceCode;
	}

	public void setGenerateJavaSourceCode(boolean generateJavaSourceCode) {
		this.generateJavaSourceCode = generateJavaSourceCode;
	}

	public String getMainJavaClassSourceText() {
		return this.mainJavaClassSourceText;
	}

	public String getTableSchemaName() {
		return this.tableSchemaName;
	}

	public void setTableSchemaName(String tableSchemaName) {
		this.tableSchemaName = tableSchemaName;
	}

	public Map<String, LogicBlockDataItemInfo> getDataItemInfo() {
		return this.dataItemInfo;
	}

	public @NonNull Map<String, LogicBlockDocSourceName> getDocumentScopeReferences() {
		return this.documentScopeReferences;
	}

	public @NonNull Map<String, Integer> getDateCriteriaScopeReferences() {
		return this.dateCriteriaScopeReferences;
	}

	public @NonNull Map<String, LogicBlockHDStructure> getHdStructureScopeReferences() {
		return this.hdStructureScopeReferences;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public @Nullable LogicBlockActionVariableDefinition getVariableScopeReference(String variableName) {
		return this.variableScopeReferences.get(variableName);
	}

	/**
	 * A planner block accepts its fixed planner variable names without registration. Any other
	 * name must already have been added through addVariableScopeReference.
	 */
	public boolean isVariableValid(String variableName) throws NwAppLBGenerationException {
		if ((this.isPlannerLB()) 
			&& (LogicBlockConstants.VALID_PLANNER_VARIABLES.contains(variableName))) {
				return true;
		}
		else {
			return this.getVariableScopeReference(variableName) != null;
		}
	}

	/**
	 * Keyed by the string form of the variable's value. The first registration of a name wins, and
	 * a null variable or a null value is ignored.
	 */
	public void addVariableScopeReference(LogicBlockActionVariableDefinition variable) {
		if ((variable != null) && (variable.getValue() != null)) {
			variableScopeReferences.putIfAbsent(variable.getValue().toString(), variable);
		}
	}

	// Gen Rule will auto-create temp components for a parent name.
	// This method ensures no duplicates are added.
	public void addComponent(LogicBlockActionVariableDefinition componentDef) throws NwException {
		// Some definitions imply a parent instance. The parent is created at most once, and only
		// when the definition asks for it.
		String parentInstanceName = componentDef.getParentInstanceName();

		if ((parentInstanceName != null) 
				&& (!componentMap.containsKey(parentInstanceName)) 
				&& (componentDef.shouldCreateParent())) {
			LogicBlockActionVariableDefinition parent = componentDef.createParent();

			// make sure parentInstanceName & returned parent match; PASS: no action, FAIL: throw exception
			if (!parentInstanceName.equals(parent.getInstanceName())) {
				NwAppLBGenerationException ex = new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.UNEXPECTED_PARENT_NAME, parentInstanceName,
						parent.getInstanceName());
				NwServerLogger.error(() -> ex.getTranslatedMessage(NwConstants.DEFAULT_LOCALE), ex);
				throw ex;
			}

			// Because componentMap is insertion-ordered, the parent is stored ahead of the child
			// that caused it.
			componentMap.put(parentInstanceName, parent);
		}

		// Only the first definition per instance name is kept, so a later one with the same name
		// is dropped.
		componentMap.putIfAbsent(componentDef.getInstanceName(), componentDef);
	}

	/**
	 * Returns a live view of componentMap in insertion order. The wrapper template receives it as
	 * "components".
	 */
	public Collection<LogicBlockActionVariableDefinition> getComponents() {
		return componentMap.values();
	}

	public String getHdDetailTableSchema() {
		return this.hdDetailTableSchema;
	}

	public void setHdDetailTableSchema(String hdDetailTableSchema) {
		this.hdDetailTableSchema = hdDetailTableSchema;
	}

	public String getHdHeaderTableSchema() {
		return this.hdHeaderTableSchema;
	}

	public void setHdHeaderTableSchema(String hdHeaderTableSchema) {
		this.hdHeaderTableSchema = hdHeaderTableSchema;
	}

	public @NonNull Set<String> getSituationalImports() {
		return this.situationalImports;
	}

	public String getLogicBlockName() {
		return this.logicBlockName;
	}

	public void setLogicBlockName(String logicBlockName) {
		this.logicBlockName = logicBlockName;
	}

	public boolean isRuntimeDebug() {
		return this.runtimeDebug;
	}

	public void setRuntimeDebug(boolean runtimeDebug) {
		this.runtimeDebug = runtimeDebug;
	}

	public String getLogicBlockArchetype() {
		return this.logicBlockArchetype;
	}

	public void setLogicBlockArchetype(String logicBlockArchetype) {
		this.logicBlockArchetype = logicBlockArchetype;
	}

	public Set<String> getSkipLeafOutputAssignments() {
		return this.skipLeafOutputAssignments;
	}

	public boolean usesComponents(String actionId) {
		return (actionId != null) && (usesComponents.contains(actionId));
	}

	public @NonNull List<LogicBlockProcessedLogicAction> getProcessedLogicActions() {
		return this.processedLogicActions;
	}

	public boolean isExitLoopExists() {
		return this.exitLoopExists;
	}

	public void setExitLoopExists(boolean exitLoopExists) {
		this.exitLoopExists = exitLoopExists;
	}

	public boolean getLbTempListsExist() {
		return this.lbTempListsExist;
	}

	public void setLbTempListsExist(boolean lbTempListsExist) {
		this.lbTempListsExist = lbTempListsExist;
	}

	public List<LogicBlockValidationError> getLbValidationErrors() {
		return this.lbValidationErrors;
	}

	public void setLbValidationErrors(List<LogicBlockValidationError> lbValidationErrors) {
		this.lbValidationErrors = lbValidationErrors;
	}

	public boolean isValidateLogicBlock() {
		return this.validateLogicBlock;
	}

	public void setValidateLogicBlock(boolean validateLogicBlock) {
		this.validateLogicBlock = validateLogicBlock;
	}

	public boolean getLogicBlockDraftMode() {
		return this.logicBlockDraftMode;
	}

	public void setLogicBlockDraftMode(boolean logicBlockDraftMode) {
		this.logicBlockDraftMode = logicBlockDraftMode;
	}

	public List<LogicBlockDisabledLogicAction> getDisabledLogicActions() {
		return this.disabledLogicActions;
	}

	public void setDisabledLogicActions(List<LogicBlockDisabledLogicAction> disabledLogicActions) {
		this.disabledLogicActions = disabledLogicActions;
	}

	/**
	 * Temp table names map to their info, and addTempTableEntry overwrites an existing name
	 * without complaint, unlike message list names.
	 */
	public boolean containsTempTable(String name) {
		return tempTableNames.containsKey(name);
	}

	public void addTempTableEntry(String name, LBTempTable tempTable) {
		tempTableNames.put(name, tempTable);
	}

	public LBTempTable getTempTableInfo(String name) {
		return tempTableNames.get(name);
	}

	public Map<String, Set<String>> getLbFieldsUsed() {
		return this.lbFieldsUsed;
	}

	public Set<String> getLbFullDSNsUsed() {
		return this.lbFullDSNsUsed;
	}

	public boolean containsMessageListName(String name) {
		return messageListNames.containsKey(name);
	}

	/**
	 * A duplicate name throws and reports the action number that registered it first. "currentLB"
	 * is registered with -1 at the start of buildRuleFromLogicBlock, so an action using that name
	 * fails and reports -1.
	 */
	public void addMessageListEntry(String name, int actionNumber) throws NwException {
		if (messageListNames.get(name) != null) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.DUPLICATE_MESSAGE_LIST_NAME, name,
						Integer.toString(getActionFromMessageListNames(name)));
		}
		messageListNames.put(name, actionNumber);
	}

	public int getActionFromMessageListNames(String name) {
		// Callers must check containsMessageListName first. An absent name unboxes null and throws
		// NullPointerException.
		return messageListNames.get(name);
	}

	/**
	 * The first structure registered under a DSN wins. Registering the same DSN again is accepted
	 * silently when the header table schema names match (two nulls count as equal), and the second
	 * object is discarded even if its other fields differ.
	 */
	public void registerHDStructure(String dsn, LogicBlockHDStructure hdStructure) throws NwAppLBGenerationException {

		if (hdStructureScopeReferences.containsKey(dsn)) {
			if (!(StringUtils.equals(hdStructureScopeReferences.get(dsn).getHdTableSchemaName(),
							hdStructure.getHdTableSchemaName()))) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.DUPLICATE_HD_STRUCTURE_NAME,
						dsn);
			} 
		}
		else {
			hdStructureScopeReferences.put(dsn, hdStructure);
		}
	}

	public @NonNull Map<String, LogicBlockDynamicExpression> getDynamicExpressions() {
		return this.dynamicExpressionNames;
	}

	public @NonNull Set<String> getDynamicSorts() {
		return this.dynamicSorts;
	}

	public List<LogicBlockProcessedLogicAction> getProcessedAndDisabledLogicActions() {
		// Builds a new list each call: processed actions keep their order, and disabled ones are
		// appended as fresh processed-action objects carrying the same level, sequence, parent,
		// function number, path flag, instance, guid and action id.
		List<LogicBlockProcessedLogicAction> allActions = new ArrayList<>(processedLogicActions);
		disabledLogicActions.forEach(d -> {
				LogicBlockProcessedLogicAction p = new LogicBlockProcessedLogicAction(d.getLogicActionSubType(), d.getLevelNo(), 
						d.getSeqNo(), d.getParentActionNumber(), d.getFunctionNo(), d.isTrueFalsePath(), 
						d.getLogicActionInstance(), d.getGuid());
				p.setLogicActionId(d.getLogicActionId());
				allActions.add(p);
		});
		return allActions;
	}

	/**
	 * Builds the single jTwig configuration shared by every template this builder creates. It uses
	 * the custom delimiters, has the template cache turned off, and adds a spaceless extension
	 * that uses NwSpacelessRemover.
	 */
	public LogicBlockBuilderMain(Map<String, String> blockSnippets, Locale locale) {
		SpacelessConfiguration spacelessConfiguration = new SpacelessConfigurationBuilder()
				.withSpaceRemover(new NwSpacelessRemover())
				.build();
		
		// The logger context level is dropped to ERROR while jTwig builds, then restored in the
		// finally block even if building throws. The saved level string must be an NwLevel
		// constant name for valueOf to succeed, and nothing changes when no level was set.
		String level = NwServerLogger.getContextLevel();
		try {
			if (!StringUtils.isEmpty(level)) {
				NwServerLogger.setContextLevel(NwLevel.ERROR);
			}

			jTwigConfiguration = EnvironmentConfigurationBuilder
													.configuration()
													.parser()
													.syntax()
													.withStartCode(NW_JTWIG_START_CODE)
													.withEndCode(NW_JTWIG_END_CODE)
													.withStartOutput(NW_JTWIG_START_OUTPUT)
													.withEndOutput(NW_JTWIG_END_OUTPUT)
													.withStartComment(NW_JTWIG_START_COMMENT)
													.withEndComment(NW_JTWIG_END_COMMENT)
													.and()
													.withoutTemplateCache()
													.and()
													.extensions()
													.add(new SpacelessExtension(spacelessConfiguration))
													.and()
													.build();
		} finally {
			if (!StringUtils.isEmpty(level)) {
				NwServerLogger.setContextLevel(NwLevel.valueOf(level));
			}
		}
		blockSnippetCache = blockSnippets;

		// Without snippet text there is nothing to render, so source generation is turned off. In
		// that mode getSnippetTemplate returns blank snippets instead of reading the cache.
		if (blockSnippets == null) {
			this.setGenerateJavaSourceCode(false);
		}

		this.locale = locale;
	}
	
	// Parses the logic block JSON document and generates the rule
	// Returns this builder
	public LogicBlockBuilderMain buildRuleFromLogicBlock(@NonNull Document logicBlockDoc) throws NwAppLBGenerationException {
	
		// NwAppLBGenerationException passes through with collected errors attached, and any other
		// exception is wrapped as CATCH_PARSE_GEN_ERROR with the block name and current action
		// number.
		try {
			// set logic block name
			this.setLogicBlockName(logicBlockDoc.getString("LogicBlock"));

			// The name is set before this check, so even a rejected second run updates
			// logicBlockName.
			if (!firstRun) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.GENERATION_INVALID);
			} else {
				firstRun = false;
			}

			// Must run before validateHD and before the "lbdriver" DSN is registered, since both
			// read the table schema name.
			discernTableSchema(logicBlockDoc); // may throw exceptions

			this.setLogicBlockType(LogicBlockType.getEnum(logicBlockDoc.getString("BlockType")));

			this.setHandThrown(logicBlockDoc.getBoolean("HandThrown", false));

			// Reserves "currentLB" so that no action can register a message list under that name.
			messageListNames.put("currentLB", NW_INITIAL_PARENT_ACTION_NUMBER);
			
			Document logicBlockData = logicBlockDoc.get("LogicBlockData", Document.class);
			// Without LogicBlockData, the builder keeps only the name, schema, type and
			// hand-thrown flag, and produces no source text.
			if (logicBlockData == null) {
				return this; // nothing to process
			}

			// Round-tripping through JSON yields a separate copy, so removing "PreProcessedData"
			// below leaves the caller's document intact.
			logicBlockData = Document.parse(logicBlockData.toJson());
			
			logicBlockDraftMode = logicBlockData.getBoolean("draftMode", false);
			// Draft blocks cannot produce source text. When generation is off, a draft returns
			// early, which skips field analysis, validation and action parsing.
			if (logicBlockDraftMode && (generateJavaSourceCode == true)) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.CANNOT_GEN_IN_DRAFT_MODE);
			}
			else if (logicBlockDraftMode) {
				return this;
			}

			LogicBlockDataContract deserializedLogicBlockData = NwDataUtils.documentToObject(
						LogicBlockDataContract.class, logicBlockData);

			// Nested actions are flattened so that field and DSN usage covers every level, not
			// just top-level actions.
			List<LBActionContractBase> actions = ContainsNestedActions
						.flattenActionHierarchy(deserializedLogicBlockData.calledActions());

			// For field analysis, we are only interested in enabled actions.
			List<LBActionContractBase> enabledActions = actions.stream().filter(a -> !a.isDisabled()).collect(Collectors.toList());

			Map<String, Set<String>> lbFieldsRead = ReadsFieldsFromDSNs.getFieldsUsedFromCollection(enabledActions);
			Map<String, Set<String>> lbFieldsWrittenTo = WritesFieldsToDSNs.getFieldsUsedFromCollection(enabledActions);

			// Both usage results replace the fields' initial empty collections.
			lbFullDSNsUsed = UsesFullDSNs.getDSNsUsedFromCollection(enabledActions);

			lbFieldsUsed = LBInterfaceUtils.combineFieldUsageMaps(lbFieldsRead, lbFieldsWrittenTo);			

			// Data item definitions are loaded into dataItemInfo and then dropped from the working
			// copy.
			Document preProcessedData = logicBlockData.get("PreProcessedData", Document.class);
			if (preProcessedData != null)
			{
				buildDataItemInfo(preProcessedData);
				logicBlockData.remove("PreProcessedData");
			}
			
			// set logic block archetype: default is "single"
			// can be overridden with optional "LogicBlockArchetype" value
			this.setLogicBlockArchetype("single");
			// Only "hd" or "single" (any letter case) are accepted, and the value is stored as
			// given, e.g. "HD". Any other value leaves the default "single" in place silently.
			String requestedArchetype = logicBlockDoc.getString("LogicBlockArchetype");
			if (requestedArchetype != null) {
				if ((requestedArchetype.equalsIgnoreCase("hd"))
					|| (requestedArchetype.equalsIgnoreCase("single"))
				) {
					this.setLogicBlockArchetype(requestedArchetype);
				}
			}

			if (this.getLogicBlockArchetype().equalsIgnoreCase("hd")) {
				this.validateHD(logicBlockDoc);
			}

			// The result is discarded. The call only makes sure the wrapper snippet exists and is
			// cached, so a missing wrapper fails here before any action is parsed.
			this.getSnippetTemplate(SNIPPET_KEY_CLASS_WRAPPER);

			// Parse every "top level" logic action instance, recursively parsing 
			// any nested actions				
			List<Document> logicInstances = logicBlockData.getList("LogicBlockActions", Document.class);

			// runtime debug
			this.setRuntimeDebug(logicBlockData.getBoolean("RuntimeDebug", false));
	
			// The driver DSN is registered under both "lbdriver" and the table schema name, and
			// both keys point to the same object. Nothing is added when "lbdriver" is already
			// present.
			LogicBlockDocSourceName lbDriverTSDocSourceName = new LogicBlockDocSourceName(this.getTableSchemaName(), "default", false,
					"lbdriver");

			if (!this.getDocumentScopeReferences().containsKey("lbdriver")) {
				this.getDocumentScopeReferences().put("lbdriver", lbDriverTSDocSourceName);
				this.getDocumentScopeReferences().put(this.getTableSchemaName(), lbDriverTSDocSourceName);
			}

			// Each top-level action gets level 1, a sequence number starting at 1, parent -1 and
			// the true path.
			int seqNo = 1;
			for (Document logicInstanceTopLevel : logicInstances) {
				processLogicInstance(1, seqNo, NW_INITIAL_PARENT_ACTION_NUMBER, true, logicInstanceTopLevel);
				seqNo++;
			}

			// Per-action failures do not stop the loop. Once all top-level actions are processed,
			// the first collected message becomes the exception text, and the catch below attaches
			// the whole list, including that first entry.
			if (!errorList.isEmpty()) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.THROW_ERROR_LIST,
						errorList.get(0).getErrorMessage());
			}

			// The wrapper is rendered only when source generation is on, and only after every
			// action has been parsed, since it reads the processed actions, components and DSNs.
			if (generateJavaSourceCode) {
				this.processMainWrapperClass(logicBlockDoc);
			}
		} catch (NwAppLBGenerationException ex) {
			if (!errorList.isEmpty()) {
				errorList.forEach(ex::addFormattedErrorMessage);
			}
			throw ex;
		} catch (Exception ex) {
			throw new NwAppLBGenerationException(ex, true, 
					NwAppLBGenerationException.ErrorCode.CATCH_PARSE_GEN_ERROR, logicBlockName, 
					String.valueOf(this.getCurrentActionNumber()));
		}

		return this;
	}
	
	/**
	 * Precedence: an explicit root "TableSchema" wins. Otherwise, when "LogicBlockVersionName" is
	 * non-empty, the first preprocessor table is used. When neither holds, the schema name is set
	 * to null.
	 */
	private void discernTableSchema(@NonNull Document logicBlockDoc) throws NwAppLBGenerationException {
		/*
		 * If a "TableSchema" value is sent at the root level of the logic block, it is used as the default.
		 * 
		 * Otherwise, when a "LogicBlockVersionName" is present at the root level, the first table listed
		 * under LogicBlockData.preprocessor.Tables is used as the default TS.
		 */
		String tableSchema = logicBlockDoc.getString("TableSchema");
		if ((tableSchema == null) && (StringUtils.isNotEmpty(logicBlockDoc.getString("LogicBlockVersionName")))) {
			
			// Every link of LogicBlockData.preprocessor.Tables must exist and the list must be
			// non-empty, or MISSING_TABLE_SCHEMA_NAME is thrown.
			if ((logicBlockDoc.get("LogicBlockData", Document.class) == null) 
					|| (logicBlockDoc.get("LogicBlockData", Document.class).get("preprocessor", Document.class) == null)
					|| (logicBlockDoc.get("LogicBlockData", Document.class).get("preprocessor", Document.class).getList("Tables", String.class) == null) 
					|| (logicBlockDoc.get("LogicBlockData", Document.class).get("preprocessor", Document.class).getList("Tables", String.class).isEmpty())) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.MISSING_TABLE_SCHEMA_NAME);
			}

			List<String> tableNames = logicBlockDoc.get("LogicBlockData", Document.class).get("preprocessor", Document.class).getList("Tables", String.class);
			// Example: Tables ["A", "B"] makes "A" the default table schema.
			this.setTableSchemaName(tableNames.get(0));
		}
		else {
			this.setTableSchemaName(tableSchema);
		}
	}

	// Validate a block if set up to run as HD archetype
	private void validateHD(@NonNull Document logicBlockDoc) throws NwAppLBGenerationException {
		// BACK blocks cannot use the HD archetype.
		if (this.getLogicBlockType() == LogicBlockType.BACK) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.LB_ASYNC_ON_HD);
		}
		
		if (this.getTableSchemaName() != null) {
			// The HD table schema is the block's default table schema, so discernTableSchema must
			// already have found one.
			hdTableSchema = this.getTableSchemaName();
		} else {
			throw new NwAppLBGenerationException(
					NwAppLBGenerationException.ErrorCode.MISSING_LOGIC_BLOCK_HD_ARCHETYPE_TABLESCHEMA);
		}

		// The 'HDHeaderTableSchema' value must be at root of logic block, otherwise an error is thrown.
		if (logicBlockDoc.getString("HDHeaderTableSchema") != null) {
			hdHeaderTableSchema = logicBlockDoc.getString("HDHeaderTableSchema");
		} else {
			throw new NwAppLBGenerationException(
					NwAppLBGenerationException.ErrorCode.MISSING_LOGIC_BLOCK_HD_ARCHETYPE_HDTABLESCHEMA);
		}

		// add main hd object to document references

		LogicBlockDocSourceName headerTSDocSourceName = new LogicBlockDocSourceName(hdHeaderTableSchema, "default", false,
				hdHeaderTableSchema);
		// The header DSN is marked as part of the "lbdriver" HD structure. It is added only if its
		// schema name is not yet a DSN key.
		headerTSDocSourceName.setIsHDStructure(true);
		headerTSDocSourceName.setHdStructureName("lbdriver");

		if (!this.getDocumentScopeReferences().containsKey(hdHeaderTableSchema)) {
			this.getDocumentScopeReferences().put(hdHeaderTableSchema, headerTSDocSourceName);
		}

		// add detail object if specified to document references

		if (ObjectUtils.isNotEmpty(logicBlockDoc.get("HDDetailTableSchema"))) {

			// The detail schema may be a single string or an array of strings, and only the first
			// array element is used.
			Object rawHdDetailTableSchema = logicBlockDoc.get("HDDetailTableSchema");
			if (rawHdDetailTableSchema != null) {
				if (rawHdDetailTableSchema instanceof String) {
					this.setHdDetailTableSchema((String) rawHdDetailTableSchema);
				} else if (rawHdDetailTableSchema instanceof List<?>) {
					if (((List<?>) rawHdDetailTableSchema).size() > 0) {
						// Example: ["D1", "D2"] sets the detail schema to "D1". List elements are
						// cast to String.
						this.setHdDetailTableSchema((String) ((List<?>) rawHdDetailTableSchema).get(0));
					}
				}
			}

			// Same DSN shape as the header, but the third constructor argument is true for the
			// detail entry.
			LogicBlockDocSourceName detailTSDocSourceName = new LogicBlockDocSourceName(this.getHdDetailTableSchema(), "default", true,
				this.getHdDetailTableSchema());
			detailTSDocSourceName.setIsHDStructure(true);
			detailTSDocSourceName.setHdStructureName("lbdriver");

			if (!this.getDocumentScopeReferences().containsKey(this.getHdDetailTableSchema())) {
				this.getDocumentScopeReferences().put(this.getHdDetailTableSchema(), detailTSDocSourceName);
			}

			// The flag is set after the put. When the key was new, the registered entry gets it
			// through the shared object; when the key already existed, only this unregistered
			// object carries it.
			detailTSDocSourceName.setMainHDDetails(true);
		}

		// situational imports needed by HD archetype blocks
		this.getSituationalImports().add("templist");

		this.getSituationalImports().add("temphd");

		// add main hd obj structure to scope reference list

		LogicBlockHDStructure driverHDStructure = new LogicBlockHDStructure.Builder("lbdriver",
				this.getTableSchemaName(), this.getHdHeaderTableSchema()).build();
		driverHDStructure.setDetailTableSchema(this.getHdDetailTableSchema());

		this.registerHDStructure(driverHDStructure.getHdStructureName(), driverHDStructure);
	}

	// Called at end of buildRuleFromLogicBlock()
	private void processMainWrapperClass(Document logicBlockDoc) throws NwException {
		// build final jTwig model for main wrapper

		this.buildTempVariables();
		this.buildComplexConstants();

		JtwigTemplate mainTemplate = this.getSnippetTemplate(SNIPPET_KEY_CLASS_WRAPPER).getjTwigTemplate();

		// Each planner or TEST block type adds one import key. Other types add none.
		if (logicBlockType == LogicBlockType.SCORE) {
			situationalImports.add("score");
		}
		else if (logicBlockType == LogicBlockType.AUX) {
			situationalImports.add("aux");
		}
		else if (logicBlockType == LogicBlockType.FINAL) {
			situationalImports.add("final");
		}
		else if (logicBlockType == LogicBlockType.TEST) {
			situationalImports.add("test");
		}

		List<String> tSituationalImports = new ArrayList<>(situationalImports); 

		JtwigModel model = JtwigModel.newModel()
				.with("runtimeDebug", this.isRuntimeDebug())
				.with("logicBlockName", this.getLogicBlockName())
				.with("logicBlockArchetype", this.getLogicBlockArchetype())
				.with("processedLogicActions", this.getProcessedLogicActions())
				.with("bdmname", this.getTableSchemaName().toLowerCase())
				.with("bdmName", this.getTableSchemaName())
				.with("docSourceNames", this.getDocumentScopeReferences())
				.with("tempVariables", tempVariables)
				.with("complexConstants", complexConstants)
				.with("components", this.getComponents())
				.with("situationalImports", tSituationalImports)
				.with("lbTempListsExist", this.getLbTempListsExist())
				.with("exitLoopExists", this.isExitLoopExists())
				.with("appLogicBlock", logicBlockDoc.getString("LogicBlock"))
				.with("logicBlockType", this.getLogicBlockType().name())
				.with("isPlannerLB", this.isPlannerLB());

		// These values stay null for single-archetype blocks, because only validateHD sets them.
		model.with("HDTableSchema", hdTableSchema)
			.with("HDHeaderTableSchema", hdHeaderTableSchema)
			.with("HDDetailTableSchema", this.getHdDetailTableSchema());

		// The rendered class text is kept for getMainJavaClassSourceText; it stays "" when
		// generation is off.
		this.mainJavaClassSourceText = mainTemplate.render(model);
	}
	
	// Processes a single logic instance and records it as processed or disabled;
	// errors are collected in the error list instead of being thrown
	public void processLogicInstance(int levelNo, int seqNo, int parentActionNumber, boolean trueFalsePath,
			Document logicInstanceTopLevel) throws NwAppLBGenerationException {
		// Each entry wraps the actual instance under the "logicInstance" key.
		Document logicInstance = (Document) logicInstanceTopLevel.get("logicInstance");

		// Predicts the number the action takes when it claims the next number. It is used only in
		// error payloads, so a failure is reported against that number.
		int currentlyProcessingActionNo = this.getCurrentActionNumber() + 1;

		try {
			// check action type
			String logicActionType = logicInstance.getString("logicActionType");

			// An empty or missing logicActionType is collected as
			// MISSING_LOGIC_BLOCK_LOGIC_ACTION_TYPE, like any other per-action failure.
			if (StringUtils.isEmpty(logicActionType)) {
				throw new NwAppLBGenerationException(
						NwAppLBGenerationException.ErrorCode.MISSING_LOGIC_BLOCK_LOGIC_ACTION_TYPE);
			}

			String logicActionId = logicInstance.get("LogicActionId", "");

			if (logicActionId == null) {
				throw new NwAppLBActionLeafException(
						NwAppLBActionLeafException.ErrorCode.ACTION_ID_NULL);
			}

			// validate LB as needed
			if (validateLogicBlock && (!logicInstance.getBoolean("disabled", false))) {

				String logicActionName = null;

				if (logicActions.get(logicActionId) != null) {
					logicActionName = logicActions.get(logicActionId).getString("DisplayName");
				}

				if (logicActionName == null) {
					logicActionName = logicInstance.get("DisplayName", "Missing Display Name");
				}

				// The validator numbers the action as currentActionNumber + 1, the same number
				// used in the error payload above.
				LogicBlockActionValidation validator = new LogicBlockActionValidation(
																	currentActionNumber + 1,
																	logicInstance,
																	logicActionId,
																	logicActions,
																	logicActionName);
				validator.validateLogicAction(locale);
				// Validation problems go to lbValidationErrors, not errorList, so they never stop
				// generation.
				lbValidationErrors.addAll(validator.getValidationErrors());
			}

			// track whether an exit loop action exists
			if (!this.isExitLoopExists()) {
				if (LogicActionID.ExitLoop.getActionID().equals(logicActionId)) {
					this.setExitLoopExists(true);
				}
			}
			
			LogicActionID logicActionIDEnum = LogicActionID.getActionName(logicActionId);

			// sets various action data
			LogicBlockActionTypeBase lbAction = LogicBlockActionFactory.supplyAction(logicActionIDEnum, this, levelNo, seqNo, parentActionNumber,
					trueFalsePath, logicInstance);

			if (lbAction != null) {
				lbAction.setGenerateJavaSourceCode(this.generateJavaSourceCode);
				// After parsing, the action must report itself as either processed or disabled.
				// Any other state is collected as INVALID_PLA_PARSE.
				lbAction.parseLogicAction();
				if (lbAction.isProcessed()) {
					this.getProcessedLogicActions().add(lbAction.getLogicBlockProcessedLogicAction());
				}
				else if (lbAction.isDisabled()) {
					this.getDisabledLogicActions().add(lbAction.getLogicBlockDisabledLogicAction());
				}
				else {
					throw new NwAppLBGenerationException(
							NwAppLBGenerationException.ErrorCode.INVALID_PLA_PARSE, 
							lbAction.getLogicActionID().name());
				}
			}
		} catch (NwAppLBGenerationException ex) {

			ErrorCodeBase errorCode = ex.getErrorCode();

			errorList.add(
					new TranslatedFormattedErrorMessage(
							errorCode.getErrorType(), 
							errorCode, 
							errorCode.getErrorMessage(locale, ex.getOriginalArgs()), 
							null,
							setErrorPayload(logicBlockName, String.valueOf(currentlyProcessingActionNo))));

		} catch (Exception ex) {

			// Other exceptions are normalised through NwException.checkException. They fall back
			// to CATCH_PARSE_GEN_ERROR when no code is present and keep the raw exception message
			// untranslated.
			NwException nwException = NwException.checkException(ex);

			ErrorCodeBase errorCode = nwException.getErrorCode() == null ? 
					NwAppLBGenerationException.ErrorCode.CATCH_PARSE_GEN_ERROR : nwException.getErrorCode();

			errorList.add(
					new TranslatedFormattedErrorMessage(
							errorCode.getErrorType(), 
							errorCode, 
							ex.getMessage(), 
							null,
							setErrorPayload(logicBlockName, String.valueOf(currentlyProcessingActionNo))));
		}

	}

	// renders snippets into the templates
	// This can be passed data in the model
	public LogicBlockProcessedLogicAction renderSnippets(LogicBlockProcessedLogicAction pla, JtwigModel model, String snippetName) 
			throws NwAppLBGenerationException {

		// Every snippet model gets the instance guid and action id, in addition to whatever the
		// caller already put in.
		model.with("actionGuid", pla.getLogicActionInstance().getString("guid"));
		model.with("actionId", pla.getLogicActionId());

		JtwigTemplate anyTemplate = this.getSnippetTemplate(snippetName).getjTwigTemplate();
		pla.setProcessedLogicActionText(anyTemplate.render(model));

		int iterationFailSafeMax = 20;
		int iterationFailSafeCount = 0;

		// re-render while jTwig markers remain in the output, up to a fail-safe limit
		while ((pla.getProcessedLogicActionText().contains("<%"))
				&& (iterationFailSafeCount < iterationFailSafeMax)) {
			JtwigTemplate iterationTemplate; 
			
			// Inline template creation runs with the logger context dropped to ERROR, and the
			// previous level is restored even on failure, as in the constructor.
			String level = NwServerLogger.getContextLevel();
			try {
				if (!StringUtils.isEmpty(level)) {
					NwServerLogger.setContextLevel(NwLevel.ERROR);
				}
				iterationTemplate = JtwigTemplate.inlineTemplate(pla.getProcessedLogicActionText(),
																		jTwigConfiguration);
			} finally {
				if (!StringUtils.isEmpty(level)) {
					NwServerLogger.setContextLevel(NwLevel.valueOf(level));
				}
			}

			pla.setProcessedLogicActionText(iterationTemplate.render(model));
			iterationFailSafeCount++;
		}
		
		// The check looks only at the count. Once 20 re-renders have run, the method throws even
		// if the 20th pass removed the last marker.
		if (iterationFailSafeCount >= iterationFailSafeMax) {
			throw new NwAppLBGenerationException(NwAppLBGenerationException.ErrorCode.SNIPPET_ITERATION_MAX_FAILSAFE_EXCEEDED,
					snippetName);
		}

		return pla;
	}

	/**
	 * Debug mode refreshes the shared tempVariables map so that it also holds the current action's
	 * variables, which may not yet be in the processed list. The model's temp variables and DSNs
	 * then match this point in the build.
	 */
	public JtwigModel addAdditionalDebugErrorInfo(JtwigModel model, Document logicInstance,
			LogicBlockProcessedLogicAction pla) {

		if (this.isRuntimeDebug()) {
			buildTempVariablesDebug(pla);

			model.with("tempVariables", tempVariables);
			model.with("docSourceNames", this.getDocumentScopeReferences());
		}

		model.with("runtimeDebug", this.isRuntimeDebug());

		model.with("logicAction", logicInstance.getString("logicAction"));

		// The comment is Java-escaped so that it can sit in a Java string literal. Without a
		// comment, the action text is used unescaped.
		if (logicInstance.getString("logicActionComment") != null) {
			model.with("logicActionComment",
					StringEscapeUtils.escapeJava(logicInstance.getString("logicActionComment")));
		} else {
			model.with("logicActionComment", logicInstance.getString("logicAction"));
		}

		return model;
	}

	/**
	 * With generation off, a new blank SnippetInfo is returned on each call and nothing is cached.
	 * Otherwise each key is built once from blockSnippetCache and then served from
	 * snippetTemplates, and an unknown key throws SNIPPET_NOT_FOUND.
	 */
	private SnippetInfo getSnippetTemplate(String snippetKey) throws NwAppLBGenerationException {
		
		if (!this.generateJavaSourceCode) {
			return new SnippetInfo(snippetKey, "// BLANK OR EMPTY SNIPPET", jTwigConfiguration);
		}
		
		// first, check already built templates for snippet
		if (snippetTemplates.containsKey(snippetKey)) {
			return snippetTemplates.get(snippetKey);
		}

		// does snippet exist in cache?
		if (blockSnippetCache.containsKey(snippetKey)) {
			SnippetInfo newSnippetInfo = new SnippetInfo(snippetKey, blockSnippetCache.get(snippetKey), 
					jTwigConfiguration);
			snippetTemplates.put(snippetKey, newSnippetInfo);
			return newSnippetInfo;
		}

		throw new NwAppLBGenerationException(
				NwAppLBGenerationException.ErrorCode.SNIPPET_NOT_FOUND, snippetKey);
	}

	/**
	 * Action definitions keyed by action id, shared by all builder instances and read for their
	 * "DisplayName" during validation.
	 */
	private static Map<String, Document> logicActions = new ConcurrentHashMap<>();

	private List<LogicBlockDisabledLogicAction> disabledLogicActions = new ArrayList<>();

	/**
	 * SnippetInfo objects already built, one per snippet key, so each snippet's template is built
	 * at most once per builder.
	 */
	private final Map<String, SnippetInfo> snippetTemplates = new HashMap<>();

	private String logicBlockArchetype = "single";

	private boolean generateJavaSourceCode = true;

	private String mainJavaClassSourceText = "";
	/**
	 * Returns raw, unrendered snippet text. Two composite names are assembled from pre,
	 * single-input and post parts that share "br:sanitizesingleinput". Returns null when
	 * generation is off.
	 */
	public String addSnippetToModel(String snippetName) throws NwAppLBGenerationException {
		
		if (!this.generateJavaSourceCode) {
			return null;
		}

		try {
			// composite snippets are assembled from their pre, input and post parts
			if (StringUtils.equals(snippetName, "br:sanitizeinput")) {
				return this.getSnippetTemplate("br:sanitizeinput_pre").getSnippetContents() 
						+ this.getSnippetTemplate("br:sanitizesingleinput").getSnippetContents()
						+ this.getSnippetTemplate("br:sanitizeinput_post").getSnippetContents();
			} else if (StringUtils.equals(snippetName, "br:nonleafcalllbdynamic")) {
				return this.getSnippetTemplate("br:nonleafcalllbdynamic_pre").getSnippetContents()
						+ this.getSnippetTemplate("br:sanitizesingleinput").getSnippetContents()
						+ this.getSnippetTemplate("br:nonleafcalllbdynamic_post").getSnippetContents();
			} else {
				return this.getSnippetTemplate(snippetName).getSnippetContents(); 
			}
		} catch (Exception ex) {
			// Any failure, including one in a single part of a composite, is reported as
			// SNIPPET_NOT_FOUND under the requested name rather than the part's name.
			throw new NwAppLBGenerationException(
					NwAppLBGenerationException.ErrorCode.SNIPPET_NOT_FOUND, snippetName);
		}		
	}

	private String tableSchemaName;

	// All the data items for the table schema features
	private final Map<String, LogicBlockDataItemInfo> dataItemInfo = new HashMap<>();

	/**
	 * DSN name to source description. "lbdriver" and the default table schema share one entry, and
	 * HD header and detail schemas are added by validateHD.
	 */
	private @NonNull final Map<String, LogicBlockDocSourceName> documentScopeReferences = new HashMap<>();
	private @NonNull final Map<String, LogicBlockHDStructure> hdStructureScopeReferences = new HashMap<>();
	private @NonNull final Map<String, Integer> dateCriteriaScopeReferences = new HashMap<>();

	private String hdTableSchema = null; // used for HD archetyped blocks only
	private String hdHeaderTableSchema = null; // used for HD archetyped blocks only
	private String hdDetailTableSchema = null; // used for HD archetyped blocks only

	/**
	 * Starts at -1, so the first call to incrementAndGetActionNumber yields 0.
	 */
	private int currentActionNumber = NW_INITIAL_PARENT_ACTION_NUMBER;

	/**
	 * Rebuilt from processed actions by buildTempVariables and buildTempVariablesDebug. Both clear
	 * it first, so its contents depend on which one ran last.
	 */
	private final Map<String, LogicBlockActionVariableDefinition> tempVariables = new HashMap<>();
	private final Map<String, LogicBlockActionVariableDefinition> variableScopeReferences = new HashMap<>();

	private final @NonNull Map<String, LogicBlockDynamicExpression> dynamicExpressionNames = new HashMap<>();
	private final @NonNull Set<String> dynamicSorts = new HashSet<>();

	/**
	 * Insertion-ordered so that generated components keep registration order, with auto-created
	 * parents ahead of their children.
	 */
	private final Map<String, LogicBlockActionVariableDefinition> componentMap = new LinkedHashMap<>();

	/**
	 * Complex constants by name. A later entry with the same name replaces the earlier one.
	 */
	private final Map<String, LogicBlockComplexConstantWrapper> complexConstants = new HashMap<>();

	private boolean validateLogicBlock;

	private List<LogicBlockValidationError> lbValidationErrors = new ArrayList<>();

	/**
	 * Per-action failures collected by processLogicInstance and raised together by
	 * buildRuleFromLogicBlock.
	 */
	private final List<FormattedErrorMessage> errorList = new ArrayList<>();

	private boolean lbTempListsExist = false;

	/**
	 * Built once in the constructor and shared by every snippet template and every inline
	 * re-render template.
	 */
	private final EnvironmentConfiguration jTwigConfiguration;

	private boolean logicBlockDraftMode;

	private LogicBlockType logicBlockType;

	private boolean isHandThrown;

	private final Locale locale;

	private Map<String, Set<String>> lbFieldsUsed = new HashMap<>();

	private Set<String> lbFullDSNsUsed = new HashSet<>();

	private boolean isCustomizedBlock = false;

	/**
	 * Pre-increments the counter and returns the new value, e.g. -1 becomes 0 on the first call.
	 */
	public int incrementAndGetActionNumber() {
		currentActionNumber++;
		return currentActionNumber;
	}

	public int getCurrentActionNumber() {
		return this.currentActionNumber;
	}

	private void buildDataItemInfo(Document dataItems) {
		
		// A PreProcessedData document without "DataItems" leaves dataItemInfo empty.
		if(!dataItems.containsKey("DataItems")) {
			return;
		}
		
		List<Document> dataItemList = dataItems.getList("DataItems", Document.class);
		
		for(Document document : dataItemList) {
			// Null entries are skipped. A repeated DataItem name replaces the earlier info.
			if(document != null) {
				
				String dataItemName = document.getString("DataItem");
				
				LogicBlockDataItemInfo itemInfo = new LogicBlockDataItemInfo(dataItemName, document);
				
				this.getDataItemInfo().put(dataItemName, itemInfo);
			}
		}
	}

	/**
	 * Rebuilds the temp variable map from processed actions, keeping the first definition of each
	 * name, and registers every "variable"-typed definition as a component. Instance names already
	 * in the component map are skipped.
	 */
	private void buildTempVariables() throws NwException {
		tempVariables.clear();

		for (LogicBlockProcessedLogicAction pla : this.getProcessedLogicActions()) {
			List<LogicBlockActionVariableDefinition> plaVars = pla.getVariableDefinitions();

			for (LogicBlockActionVariableDefinition varDef : plaVars) {
				if (varDef.getValueType().equalsIgnoreCase("variable")) {
					// The first definition of a variable name wins, keyed by the string form of
					// its value.
					tempVariables.putIfAbsent(varDef.getValue().toString(), varDef);
					// addComponent may also store an auto-created parent, so this check covers
					// only the definition's own instance name.
					if (!componentMap.containsKey(varDef.getInstanceName())) {
						addComponent(varDef);
					}
				}
			}
		}
	}

	/**
	 * Walks processed actions in order and skips those whose ids are in usesComponents. The map is
	 * never cleared, so this is meant to run once, from processMainWrapperClass.
	 */
	private void buildComplexConstants() throws NwAppLBGenerationException {

		for (LogicBlockProcessedLogicAction pla : this.getProcessedLogicActions()) {
			if (!usesComponents(pla.getLogicActionId())) {
				List<LogicBlockActionVariableDefinition> plaVars = pla.getVariableDefinitions();
				List<LogicBlockConditionalExpression> plaCondExpr = pla.getConditionalExpressions();

				buildComplexConstantVariables(plaVars, complexConstants);
				buildComplexConstantConditionals(plaCondExpr, complexConstants);
			}
		}
	}

	/**
	 * For each conditional, an LH or RH side is stored as a complex constant when it is a constant
	 * whose data type is currency or a composite control. A multi-select conditional stores each
	 * side that has a complex constant name.
	 */
	private static void buildComplexConstantConditionals(List<LogicBlockConditionalExpression> plaCondExpr,
			Map<String, LogicBlockComplexConstantWrapper> complexConstants) throws NwAppLBGenerationException {

		for (LogicBlockConditionalExpression condExprDef : plaCondExpr) {

			if ((condExprDef.getValueType() != null) && condExprDef.getValueType().equalsIgnoreCase("constant")) { // conditional LH
				if (((condExprDef.getDataType() != null) && condExprDef.getDataType().equalsIgnoreCase("currency")) 
						|| condExprDef.getIsDataTypeCompositeControl()) {
					LogicBlockComplexConstantWrapper complexConst = new LogicBlockComplexConstantWrapper("conditionalLH",
							null, condExprDef);

					// A qualifying side without a complex constant name throws
					// MISSING_COMPLEX_CONSTANT_NAME, with a side label naming which side was
					// missing.
					if (condExprDef.getLHComplexConstantName() == null) {
						throw new NwAppLBGenerationException(
								NwAppLBGenerationException.ErrorCode.MISSING_COMPLEX_CONSTANT_NAME,
								"LH");
					}

					complexConstants.put(condExprDef.getLHComplexConstantName(), complexConst);
				}
			}

			if ((condExprDef.getCompareToValueType() != null) 
					&& condExprDef.getCompareToValueType().equalsIgnoreCase("constant")) { // conditional RH
				if (((condExprDef.getCompareToDataType() != null) && condExprDef.getCompareToDataType().equalsIgnoreCase("currency")) 
						|| condExprDef.getIsCompareToDataTypeCompositeControl()) {
					LogicBlockComplexConstantWrapper complexConst = new LogicBlockComplexConstantWrapper("conditionalRH",
							null, condExprDef);

					if (condExprDef.getRHComplexConstantName() == null) {
						throw new NwAppLBGenerationException(
								NwAppLBGenerationException.ErrorCode.MISSING_COMPLEX_CONSTANT_NAME,
								"RH");
					}

					complexConstants.put(condExprDef.getRHComplexConstantName(), complexConst);
				}
			}

			// Multi-select entries are keyed by the same LH and RH names, so they replace any
			// entry stored above under those names.
			if (condExprDef.isMultiSelectConditional()) { // multi select - one complex const each side
		
				if (condExprDef.getLHComplexConstantName() != null) { // conditional LH (multi select)
					LogicBlockComplexConstantWrapper complexConst = new LogicBlockComplexConstantWrapper("conditionalLH",
							null, condExprDef);

					if (condExprDef.getLHComplexConstantName() == null) {
						throw new NwAppLBGenerationException(
								NwAppLBGenerationException.ErrorCode.MISSING_COMPLEX_CONSTANT_NAME,
								"LH (MS Conditional)");
					}

					complexConstants.put(condExprDef.getLHComplexConstantName(), complexConst);
				}

				if (condExprDef.getRHComplexConstantName() != null) { // conditional RH (multi select)
					LogicBlockComplexConstantWrapper complexConst = new LogicBlockComplexConstantWrapper("conditionalRH",
							null, condExprDef);

					if (condExprDef.getRHComplexConstantName() != null) {
						complexConstants.put(condExprDef.getRHComplexConstantName(), complexConst);
					}
					else {
						throw new NwAppLBGenerationException(
								NwAppLBGenerationException.ErrorCode.MISSING_COMPLEX_CONSTANT_NAME,
								"RH (MS Conditional)");
					}
				}
			}
		}
	}

	/**
	 * A constant variable definition is stored when its data type is currency, when it is a
	 * composite control, or when its lookup type is "multiple". The definition must carry a
	 * complex constant name, or the method throws.
	 */
	private static void buildComplexConstantVariables(List<LogicBlockActionVariableDefinition> plaVars,
			Map<String, LogicBlockComplexConstantWrapper> complexConstants) throws NwAppLBGenerationException {

		for (LogicBlockActionVariableDefinition varDef : plaVars) {
			if (varDef.getValueType().equalsIgnoreCase("constant")) {

				if (varDef.getDataType().equalsIgnoreCase("currency")
					|| (varDef.isCompositeControl())) { // var

					LogicBlockComplexConstantWrapper complexConst = new LogicBlockComplexConstantWrapper("var", varDef,
							null);

					if (varDef.getComplexConstantName() == null) {
						throw new NwAppLBGenerationException(
								NwAppLBGenerationException.ErrorCode.MISSING_COMPLEX_CONSTANT_NAME,
								"buildComplexConstantVariables (1)");
					}

					complexConstants.put(varDef.getComplexConstantName(), complexConst);
				}

				// A definition that meets both tests is stored twice under the same name, and the
				// second entry replaces the first with an equivalent wrapper.
				if ((varDef.getLookupType() != null) && (varDef.getLookupType().equalsIgnoreCase("multiple"))) { // var
					LogicBlockComplexConstantWrapper complexConst = new LogicBlockComplexConstantWrapper("var", varDef,
							null);

					if (varDef.getComplexConstantName() != null) {
						complexConstants.put(varDef.getComplexConstantName(), complexConst);
					}
					else {
						throw new NwAppLBGenerationException(
								NwAppLBGenerationException.ErrorCode.MISSING_COMPLEX_CONSTANT_NAME,
								"buildComplexConstantVariables (2)");
					}
				}
			}
		}
	}

	/**
	 * Clears and rebuilds tempVariables from all processed actions, then adds the current action's
	 * variables, which may not yet be in the processed list.
	 */
	private void buildTempVariablesDebug(LogicBlockProcessedLogicAction current) {
		tempVariables.clear();

		for (LogicBlockProcessedLogicAction pla : this.getProcessedLogicActions()) {
			List<LogicBlockActionVariableDefinition> plaVars = pla.getVariableDefinitions();
			for (LogicBlockActionVariableDefinition varDef : plaVars) {
				if (varDef.getValueType().equalsIgnoreCase("variable")) {
					if (!tempVariables.containsKey(varDef.getValue())) {
						tempVariables.put(varDef.getValue().toString(), varDef);
					}
				}
			}
		}

		List<LogicBlockActionVariableDefinition> plaVars = current.getVariableDefinitions();

		for (LogicBlockActionVariableDefinition varDef : plaVars) {
			if (varDef.getValueType().equalsIgnoreCase("variable")) {
				if (!tempVariables.containsKey(varDef.getValue())) {
					tempVariables.put(varDef.getValue().toString(), varDef);
				}
			}
		}
	}

	/**
	 * On a miss, the map is rebuilt from processed actions, which also registers any new variable
	 * components. Returns null when the name is still absent.
	 */
	public @Nullable String getTempVariableDataType(String variableName) throws NwException {
		String dataType = null;

		if (!tempVariables.containsKey(variableName)) {
			buildTempVariables();
		}

		if (tempVariables.containsKey(variableName)) {
			dataType = tempVariables.get(variableName).getDataType();
		}

		return dataType;
	}

	/**
	 * Builds key/value pairs, ActionNumber first, then LogicBlock. Example: ("LB1", "3") gives
	 * [{key: ActionNumber, value: "3"}, {key: LogicBlock, value: "LB1"}].
	 */
	public List<Document> setErrorPayload(String logicBlockName, String actionNumber) {
		List<Document> errorPayload = new ArrayList<>();
		Document actionNumberEntry = new Document();
		Document logicBlockEntry = new Document();

		actionNumberEntry.put("key", "ActionNumber");
		actionNumberEntry.put("value", actionNumber);

		errorPayload.add(actionNumberEntry);

		logicBlockEntry.put("key", "LogicBlock");
		logicBlockEntry.put("value", logicBlockName);

		errorPayload.add(logicBlockEntry);

		return errorPayload;
	}

	public boolean checkIfDsnExists(@Nullable String dsnName) {
		// A null DSN name returns false, and a name is true only when it is a key in
		// documentScopeReferences.
		return ( (dsnName != null) && (getDocumentScopeReferences().containsKey(dsnName)) );
	}
	public void setCustomizedBlock(boolean state) 
	{
		// The flag is only stored and returned here.
		isCustomizedBlock = state;
	}

	public boolean isCustomizedBlock() {
		return isCustomizedBlock;
	}
}
