/*
 * Holds shared string keys, type and sub-type names, operator words, rounding modes and system
 * value names as public static final fields, plus a few numeric limits, one compiled identifier
 * pattern and one immutable set of planner variable names. Many keys come in two spellings, a
 * capitalised one and a camel-case one with a _CC suffix, and since Java string comparison is
 * case-sensitive the two never equal each other. A few pairs of fields hold the same string, so
 * comparing against either constant of a pair gives the same result. The class holds only data and
 * cannot be instantiated.
 */
package net.sysaza.generationrules;

import java.util.Set;
import java.util.regex.Pattern;

public class LogicBlockConstants {
    /**
     * Every sub-type value from here to the end of this group is lower case with no spaces, except
     * "schema lookup", which has a space, and NW_LOGIC_ACTION_SUB_TYPE, which is camel case.
     */
    public static final String NW_LOGIC_ACTION_SUB_TYPE_CONDITIONAL = "conditional";
    /**
     * The three loop sub-types below also start with "loop", so a startsWith test on this value
     * matches all four; only equals tells them apart.
     */
    public static final String NW_LOGIC_ACTION_SUB_TYPE_LOOP = "loop";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_LOOP_MESSAGE_LIST = "loopmessagelist";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_LOOP_MULTI_SELECT = "loopmultiselect";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_LOOP_SUB_TABLE = "loopsubtable";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_TRAVERSE_TREE = "traversetree";
    /**
     * Every sub-type from queryctx to querytemplist, and also queryoriginal further down, starts
     * with "query", so a prefix test on this value matches them too; "schema lookup" does not
     * share the prefix.
     */
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY = "query";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_CTX_TABLE = "queryctx";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_PLANNER_ENTITIES = "queryplannerentities";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_DATA_TABLE = "querydatatable";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_DISTINCT = "querydistinct";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_HD = "queryhd";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_TEMP_LIST = "querytemplist";
    /**
     * Because of the space, this value fails NW_PATTERN_ALPHANUMBERIC_VAR_NAME under a
     * whole-string match and cannot be used as a Java identifier.
     */
    public static final String NW_LOGIC_ACTION_SUB_TYPE_QUERY_SCHEMA_LOOKUP = "schema lookup";
    /**
     * This value is a prefix of the calllbdynamic value on the next line, so only exact comparison
     * separates the two.
     */
    public static final String NW_LOGIC_ACTION_SUB_TYPE_CALLLB = "calllb";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_CALLLB_DYNAMIC = "calllbdynamic";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_LEAF = "leaf";
    public static final String NW_LOGIC_ACTION_SUB_TYPE = "logicActionSubType";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_ERROR_LIST = "errorlist";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_EXEC_ENDPOINT = "execendpoint";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_FIND_FREE_SLOT = "findfreeslot";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_FIND_BUSY_SLOTS = "findbusyslot";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_CUSTOMIZE_LB = "customizelb";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_EXEC_REPORT = "execreport";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_FETCH_ORIGINAL_RECORD = "queryoriginal";
    public static final String NW_LOGIC_ACTION_SUB_TYPE_FIND_DATE = "finddate";

    public static final String NW_LOGIC_BLOCK_ARCHETYPE = "LogicBlockArchetype";
    /**
     * Value-type names are lower case; "new variable" contains a space and ends with the text of
     * NW_VALUE_TYPE_VARIABLE, so an endsWith test on "variable" matches both.
     */
    public static final String NW_VALUE_TYPE_CONSTANT = "constant";
    public static final String NW_VALUE_TYPE_FIELD = "field";
    public static final String NW_VALUE_TYPE_VARIABLE = "variable";
    public static final String NW_VALUE_TYPE_SYSTEM = "system";
    public static final String NW_VALUE_TYPE_NEW_VARIABLE = "new variable";
    /**
     * NW_VALUE and NW_VALUE_LC differ only in the case of the first letter: equalsIgnoreCase
     * treats them as one key, equals does not.
     */
    public static final String NW_VALUE = "Value";
    public static final String NW_VALUE_LC = "value";
    /**
     * Shows the _CC convention: "ValueType" here and "valueType" on the next line are different
     * keys under equals, and the same holds for DocSourceName, TableSchema and HDStructureName and
     * their _CC partners.
     */
    public static final String NW_VALUE_TYPE = "ValueType";
    public static final String NW_VALUE_TYPE_CC = "valueType";
    public static final String NW_VALUE_SUB_TYPE = "ValueSubType";
    public static final String NW_NAME = "Name";
    public static final String NW_DOC_SOURCE_TYPE = "DocSourceType";
    public static final String NW_DOC_SOURCE_TYPE_CC = "docSourceType";
    public static final String NW_COMPARE_TO_LOOKUP_TYPE = "CompareToLookupType";
    public static final String NW_LOOKUP_TYPE = "LookupType";
    public static final String NW_LOOKUP_NAME = "LookupName";

    public static final String NW_SINGLE = "single";
    public static final String NW_TEMP_LIST = "templist";

    public static final String NW_PERSISTENCE_TYPE = "persistenceType";
	
    public static final String NW_INSERT_TYPE = "insertType";
    public static final String NW_DATA_TYPE = "DataType";
    public static final String NW_DATA_SUB_TYPE = "DataSubType";
    public static final String NW_DATA_SUB_FIELD = "SubField";

    /**
     * Only this data-type name is all lower case; the others start with a capital letter and ID is
     * all capitals, so a lookup must use the exact case.
     */
    public static final String NW_DATA_TYPE_TRUEFALSE = "truefalse";
    public static final String NW_DATA_TYPE_TEXT = "Text";
    public static final String NW_DATA_TYPE_CURRENCY = "Currency";
    public static final String NW_DATA_TYPE_NUMBER = "Number";
    /**
     * "DateTime" starts with "Date", so a prefix test on NW_DATA_TYPE_DATE also matches it; equals
     * keeps them apart.
     */
    public static final String NW_DATA_TYPE_DATETIME = "DateTime";
    public static final String NW_DATA_TYPE_DATE = "Date";
    public static final String NW_DATA_TYPE_TIME = "Time";
    public static final String NW_DATA_TYPE_ID = "ID";
    
    public static final String NW_DATA_SUB_TYPE_DURATION = "Duration";

    public static final String NW_LOGIC_INSERT_INPUTS = "logicInsertInputs"; 
    /**
     * Each key from here down to CompareToDataSubType, like CompareToLookupType above, is
     * "CompareTo" placed in front of a plain key; for example CompareToValueType is "CompareTo"
     * plus the NW_VALUE_TYPE value.
     */
    public static final String NW_COMPARE_TO_VALUE = "CompareToValue";
    public static final String NW_COMPARE_TO_VALUE_TYPE = "CompareToValueType";
    public static final String NW_COMPARE_TO_VALUE_SUB_TYPE = "CompareToValueSubType";
    public static final String NW_COMPARE_TO_DOC_SOURCE_NAME = "CompareToDocSourceName";
    public static final String NW_COMPARE_TO_DATA_TYPE = "CompareToDataType";
    public static final String NW_COMPARE_TO_DATA_SUB_TYPE = "CompareToDataSubType";

    public static final String NW_ASSIGN_ACTION = "AssignAction";

    public static final String NW_LOGIC_BLOCK_DATA = "LogicBlockData";
    public static final String CLEANED_MESSAGE = "cleanedMessage";
    public static final String NW_LB_DRIVER_DOC_REFERENCE_KEY = "lbdriver";	
    public static final String NW_DOC_SOURCE_NAME = "DocSourceName";
    public static final String NW_DOC_SOURCE_NAME_CC = "docSourceName";
    public static final String NW_SOURCE_DOC_SOURCE_NAME = "sourceDocSourceName";
    public static final String NW_INPUT_DOC_SOURCE_NAME = "inputDocSourceName";
    /**
     * Defined through NW_DOC_SOURCE_NAME, so both constants hold "DocSourceName" and any map
     * lookup with either one uses the same key string.
     */
    public static final String NW_OUTPUT_DOC_SOURCE_NAME = NW_DOC_SOURCE_NAME;
    public static final String NW_TEMP_TABLE_NAME = "tempTableName";
    public static final String NW_LOGIC_BLOCK_MODE = "LogicBlockMode";
    public static final String NW_HD_TABLE_SCHEMA = "HDTableSchema";
    public static final String NW_HD_HEADER_TABLE_SCHEMA = "HDHeaderTableSchema";
    public static final String NW_HD_DETAIL_TABLE_SCHEMA = "HDDetailTableSchema";
    public static final String NW_TABLE_SCHEMA = "TableSchema";  
    public static final String NW_DISPOSITIONS = "Dispositions";       
    public static final String NW_TABLE_SCHEMA_CC = "tableSchema";
    /**
     * Lower-case "currency" differs from the "Currency" held in NW_DATA_TYPE_CURRENCY, so the two
     * never compare equal.
     */
    public static final String NW_CURRENCY = "currency";
    public static final String NW_LOGIC_ACTION = "logicAction";
    public static final String NW_LOGIC_ACTION_COMMENT = "logicActionComment";
    public static final String NW_SCHEMA_LOOKUP_DOC_SOURCE_NAME = "SchemaLookupDocSourceName";
    public static final String NW_SCHEMA_LOOKUP_TABLE_SCHEMA = "SchemaLookupTableSchema";
    public static final String NW_SCHEMA_LOOKUP_FIELD = "SchemaLookupField";
    public static final String NW_LOGIC_SCHEMA = "logicSchema";
    /**
     * NW_LIMIT and LIMIT further down both hold "limit" and behave the same in any comparison.
     */
    public static final String NW_LIMIT = "limit";
    public static final String NW_PARENT_DOC_SOURCE_NAME = "parentDocSourceName";
    public static final String NW_PARENT_FIELD_NAME = "parentFieldName";	
    public static final String NW_MULTI_SELECT_VALUE_TYPE = "multiSelectValueType";
    public static final String NW_CONDITIONAL_OPERATOR = "ConditionalOperator";

    public static final String NW_LINE_DISPOSITION = "nwLineDisposition";
    public static final String NW_LOGIC_ACTION_ID = "LogicActionId";
    public static final String NW_VARIABLE_NAME ="VariableName";
    public static final String NW_APPLICATION = "application";

    /**
     * These strings are exactly what Boolean.toString produces, and Boolean.parseBoolean reads
     * them back as false and true.
     */
    public static final String NW_FALSE = "false";
    public static final String NW_TRUE = "true";

    public static final String NW_DATA_ITEMS = "DataItems";
    public static final String NW_SHARED = "shared";

    /**
     * Numbered keys append 1 or 2 to a base key, for example Value1 and Value2 from NW_VALUE,
     * giving two separate slots under one object.
     */
    public static final String NW_DATATYPE1 = "DataType1";
    public static final String NW_DATATYPE2 = "DataType2";
    public static final String NW_STRING_OPERATION = "StringOperation";

    public static final String NW_VALUE1 = "Value1";
    public static final String NW_VALUE2 = "Value2";
    public static final String NW_DOC_SOURCE_NAME1 = "DocSourceName1";
    public static final String NW_DOC_SOURCE_NAME2 = "DocSourceName2";
    public static final String NW_VALUETYPE1 = "ValueType1";
    public static final String NW_VALUETYPE2 = "ValueType2";
    public static final String NW_MESSAGE_DETAILS = "messageDetails";

    public static final String NW_FIND = "find";
    public static final String NW_REPLACE = "replace";
    public static final String NW_SLICE = "slice";
    public static final String NW_SPLIT = "split";
    public static final String NW_TRIM = "trim";
    public static final String NW_LENGTH = "length";
    public static final String NW_TOUPPER = "touppercase";
    public static final String NW_TOLOWER = "tolowercase";

    public static final String NW_HD_STRUCTURE_CC = "hdStructure";
    public static final String NW_HD_STRUCTURE_NAME = "HDStructureName";
    public static final String NW_HD_STRUCTURE_NAME_CC = "hdStructureName";
    public static final String NW_IS_HD_STRUCTURE = "isHDStructure";
    public static final String NW_IS_HD_STRUCTURE_INSERT = "isHDStructureInsert";
    public static final String NW_HD_STRUCTURE_TYPE = "HDStructureType";
    public static final String NW_HD_STRUCTURE_HEADER_OR_DETAIL = "HDStructureHeaderOrDetail";
    public static final String NW_HEADER_DOC_SOURCE_NAME = "HeaderDocSourceName";
    public static final String NW_DETAIL_DOC_SOURCE_NAME = "DetailDocSourceName";

    public static final String NW_LOGIC_BLOCK_NEW_TRANSACTION = "LbRequireNewTxn";

    public static final String NW_DATA_ITEM = "dataItem";  
    public static final String NW_SPECIAL_VALUE = "specialValue";  
    
    public static final String NW_LOGIC_BLOCK_NAME = "logicBlockName";
    public static final String NW_DATA_ITEM_TEMPLATE = "DataItemTemplate";
    
    public static final String CHANGED = "Changed";
    public static final String UNCHANGED = "Unchanged";
    public static final String REMOVED = "Removed";
    public static final String CREATED = "Created";
    public static final String FETCH_CURRENT_ROW = "fetchCurrentRow";
    public static final String NW_COMPLEX_JSON = "complexJSON";
    public static final String NW_LOGICAL_OPERATOR = "LogicalOperator";
    public static final String NW_ROLLUP_FIELDS = "rollUps";
    public static final String NW_EMPTY_FIELDS = "empties";
    public static final String NW_DISPLAY_NAME = "DisplayName";

    public static final String LOGIC_INSTANCE_INPUTS = "logicInstanceInputs";
    public static final String LOGIC_INSTANCE_OUTPUTS = "logicInstanceOutputs";
    public static final String LOGIC_EXPRESSION = "logicExpression";
    public static final String COMPLEX_EXPRESSION = "complexExpression";
    public static final String LOGIC_INSTANCE_TRUE = "logicInstanceTrue";
    public static final String LOGIC_INSTANCE_FALSE = "logicInstanceFalse";
    public static final String NW_ENTRYMODE = "EntryMode";


    public static final String NW_CURRENT_LB_MESSAGE_LIST = "currentLB";
    public static final String INPUT_MESSAGE_LIST = "inputMessageList";
    public static final String OUTPUT_MESSAGE_LIST = "outputMessageList";
    public static final String INPUT_LIST = "inputList";
    public static final String ACTION_JSON = "actionJSON";

    public static final String NW_LBTEMPID = "nwLBTempId";

    public static final String NW_RECEIVED_ROW = "receivedrow";

    /**
     * "contains" is a prefix of CONDITIONAL_CONTAINS_ALL ("containsall"), so a startsWith test on
     * this value matches both; only equals separates them.
     */
    public static final String CONDITIONAL_CONTAINS = "contains";

    public static final String LOGIC_BLOCK_GENERATIONS = "LogicBlocksGenerations";
    public static final String GEN_STATUS = "GenerationStatus";

    public static final String NW_DYNAMIC_EXPRESSION_NAME = "DynamicExpressionName"; 

    public static final String NW_ERROR_MESSAGE_LIST_TABLE_SCHEMA = "LBErrorWarningTable";

    public static final String CDA_MAPPINGS = "cdaMappings";

    public static final String CONDITIONAL_CONTAINS_ALL = "containsall";
    /**
     * Neither "contains" nor "containsall" occurs inside "doesnotcontainall", so a String.contains
     * test with either of those values does not match this one.
     */
    public static final String CONDITIONAL_DOES_NOT_CONTAINS_ALL = "doesnotcontainall";

    public static final String SORT_ASCENDING = "sorta";
    public static final String SORT_DESCENDING = "sortd";
    public static final String LIMIT = "limit";
    public static final String QUERY_TYPE = "QueryType";
    public static final String SORT_TYPE = "SortType";
    /**
     * SORT_CRITERIA and LIMIT_CRITERIA hold the same "logicQuery" string, so both name one key.
     */
    public static final String SORT_CRITERIA = "logicQuery";
    public static final String LIMIT_CRITERIA = "logicQuery";
    public static final int LIMIT_MAX_VALUE = 1500;

    /**
     * Three of these rounding names contain spaces, so they fail the identifier pattern;
     * comparisons must use the exact strings, spaces included.
     */
    public static final String NO_ROUNDING = "no rounding";
    public static final String HALF_ROUND_UP = "round";
    public static final String HALF_ROUND_DOWN = "half round down";
    public static final String ROUND_UP = "round up";
    public static final String ROUND_DOWN = "round down";

    public static final String NW_LHS = "LHS";
    public static final String NW_RHS =  "RHS";

    public static final String NW_WORKFLOW_FIELDNAME = "znwWorkflowInstance";
    /**
     * Each secondary suffix is "$" followed by the base name above it, for example "abc" plus this
     * suffix gives "abc$znwWorkflowInstance", which still passes NW_PATTERN_ALPHANUMBERIC_VAR_NAME
     * because "$" is allowed after the first character.
     */
    public static final String NW_WORKFLOW_SECONDARY_FIELDNAME_SUFFIX = "$znwWorkflowInstance";

    public static final String NW_WORKFLOW_STATE_TYPE_VALUE = "znwWorkflowStateType";
    public static final String NW_WORKFLOW_SECONDARY_STATE_TYPE_SUFFIX = "$znwWorkflowStateType";
    /**
     * The _FIELD names are capitalised words without the lower-case prefix that the VALUE and
     * suffix strings carry.
     */
    public static final String NW_WORKFLOW_STATE_TYPE_FIELD = "WorkflowCurrentStateType";

    public static final String NW_WORKFLOW_STATE_VALUE = "znwWorkflowState";
    public static final String NW_WORKFLOW_SECONDARY_STATE_SUFFIX = "$znwWorkflowState";
    public static final String NW_WORKFLOW_STATE_FIELD = "WorkflowCurrentState";

    public static final String NW_REPORT_APP = "reportApp";

    public static final String NW_REPORT_TABLE = "reportTable";

    public static final String NW_PUBLISH_REPORT_NAME = "ReportPublishName";
    public static final String NW_PUBLISH_REPORT_DESCRIPTION = "ReportPublishDescription";
    public static final String NW_PUBLISH_REPORT_ORG_UNIT = "ReportPublishOrgUnit";
    public static final String NW_PUBLISH_REPORT_DESTINATION_NAME = "ReportPublishDestinationName";
    public static final String NW_INCLUDE_EXISTING_ATTMTS = "IncludeExistingAttachments";
    public static final String NW_ATTMT_DSN = "AttachmentRecordDSN";

    public static final String NW_MSG_DEF = "MessageDefinition";
    public static final String NW_MSG_PAYLOAD_DSN = "MessagePayloadDSN";

    /**
     * The pattern has no anchors: with Matcher.matches the whole string must fit, so "_tmp$1"
     * passes and "9lives" fails, while Matcher.find on "9lives" still finds "lives". A Pattern is
     * immutable, so this one instance, compiled once at class load, can serve concurrent callers.
     */
    public static final Pattern NW_PATTERN_ALPHANUMBERIC_VAR_NAME =  Pattern.compile("[a-zA-Z_][a-zA-Z0-9_$]*");

    /**
     * The value is negative, so it differs from every limit from zero up to LIMIT_MAX_VALUE.
     */
    public static final int DEFAULT_LIMIT = -1;

    /**
     * All system value names in this group are lower case with no spaces, so a lookup with other
     * casing finds nothing.
     */
    public final static String SYSTEM_NOW = "now";
    public final static String SYSTEM_TODAY = "today";
    public final static String SYSTEM_FIRST_DAY_OF_MONTH = "firstdayofmonth";
    public final static String SYSTEM_LAST_DAY_OF_MONTH = "lastdayofmonth";
    public final static String SYSTEM_FIRST_DAY_OF_YEAR = "firstdayofyear";
    public final static String SYSTEM_LAST_DAY_OF_YEAR = "lastdayofyear";
    public final static String SYSTEM_FIRST_DAY_OF_WEEK = "firstdayofweek";
    public final static String SYSTEM_LAST_DAY_OF_WEEK = "lastdayofweek";
    public static final String SYSTEM_FIRST_DAY_OF_CALENDAR_QUARTER = "firstdayofcalendarquarter";
    public static final String SYSTEM_LAST_DAY_OF_CALENDAR_QUARTER = "lastdayofcalendarquarter";
    public final static String SYSTEM_USER_DIRECTORY_ID = "userdirectoryid";
    public final static String SYSTEM_USER_NAME = "username";

    /**
     * Unlike the six org-unit and company ids that follow, this value has no "nwsv" prefix.
     */
    public final static String OLD_SYSTEM_USER_ORG_UNIT_ID = "userorgunitid";
    public final static String SYSTEM_TRANSACTIONAL_USER_ORG_UNIT_ID = "nwsvuserorgunitid";
    public final static String SYSTEM_DEFAULT_USER_ORG_UNIT_ID = "nwsvdefaultuserorgunitid";
    public final static String SYSTEM_OVERRIDE_USER_ORG_UNIT_ID = "nwsvoverrideuserorgunitid";
    public final static String SYSTEM_TRANSACTIONAL_USER_COMPANY_ID = "nwsvusercompanyid";
    public final static String SYSTEM_DEFAULT_USER_COMPANY_ID = "nwsvdefaultusercompanyid";
    public final static String SYSTEM_OVERRIDE_USER_COMPANY_ID = "nwsvoverrideusercompanyid";
    public final static String SYSTEM_NAMESPACE = "namespace";
    public final static String TENANT_TIME_ZONE = "tenanttimezone";

    public static final String PLANNING_VARIABLE_VALUE = "planningVariableValue";
    public static final String PLANNING_VARIABLE_NAME = "planningVariableName";
    public static final String SHADOW_VARIABLE_NAME = "shadowVariableName";
    public static final String PLANNING_ENTITY_ID = "planningEntityId";
    public static final String LOGIC_BLOCK_ROLE ="logicBlockRole";

    /**
     * Set.of builds an immutable set: add and remove throw UnsupportedOperationException,
     * contains(null) throws NullPointerException, iteration order is unspecified, and a duplicate
     * element here would throw IllegalArgumentException while the class initialises.
     */
    public static final Set<String> VALID_PLANNER_VARIABLES = Set.of(
            PLANNING_VARIABLE_VALUE,
            PLANNING_VARIABLE_NAME,
            SHADOW_VARIABLE_NAME,
            PLANNING_ENTITY_ID,
            LOGIC_BLOCK_ROLE
        );

    /**
     * Three capital letters, the same shape as a standard three-letter currency code.
     */
    public static final String ERROR_CURRENCY_CODE = "ERR";

    /**
     * As the only constructor, and a private one, it stops other classes from creating instances
     * or subclassing; every member is static.
     */
    private LogicBlockConstants() {
    }
}
