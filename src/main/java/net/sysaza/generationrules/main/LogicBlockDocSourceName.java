/*
 * Describes one named document source of a logic block: its name, table schema, lower-cased source
 * and persistence type strings, list or single shape, optional parent links and a set of behaviour
 * flags. Each constructor first checks the name with validateDSNName, then initDocSourceType
 * rejects an empty name or schema and stores the values, so a built object always has a name and
 * schema that are not empty. The flags are never derived from the type strings and change only
 * through their setters after construction. validateForUpdate reads those flags to refuse updates
 * to sources that may not be written.
 */
package net.sysaza.generationrules.main;

import net.sysaza.generationrules.LogicBlockConstants;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException.ErrorCode;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class LogicBlockDocSourceName {
    public static final String NW_LB_DOC_SOURCE_TYPE_DEFAULT = "default";
    public static final String NW_LB_DOC_SOURCE_TYPE_MS = "ms";
    public static final String NW_LB_DOC_SOURCE_TYPE_SUB = "sub";
    public static final String NW_LB_DOC_SOURCE_TYPE_SUB_MAIN = "submain";
    public static final String NW_LB_PERSISTENCE_TYPE_TEMP = "temp";
    public static final String NW_LB_PERSISTENCE_TYPE_DB = "db";
    public static final String NW_LB_PERSISTENCE_TYPE_PLANNER = "planner";
    public static final String NW_LB_DOC_SOURCE_TYPE_CUBE = "cube";
    public static final String NW_LB_PERSISTENCE_TYPE_NONDB = "nondb";
    /**
     * Named values for the isList constructor argument, so that callers pass NW_LB_IS_LIST or
     * NW_LB_IS_SINGLE instead of a bare true or false.
     */
    public static final boolean NW_LB_IS_LIST = true;
    public static final boolean NW_LB_IS_SINGLE = false;

    private String dsnName;
    private boolean isDriverDoc;
    private boolean isPlanner;
    private boolean isTempTable;
    private boolean isSubtable;
    private boolean isMultiSelect;
    private String tableSchema;
    private String docSourceType;
    private String persistenceType;
    /**
     * These flags start false and are set only by their setters.
     */
    private boolean isMainHDDetails = false;
    private boolean isFirstLastExists = false;
    private boolean isShared = false;
    private String parentDocSourceName;
    private String parentFieldName;
    private String parentLookupName;
    private boolean isList = false;
    private String tempTableName;
    private boolean isHDStructure = false;
    private String hdStructureName;
    private boolean isReadOnly = false;
    private boolean initializeEmptyDoc = false;

    /**
     * Name check runs before any field is set, so a bad name leaves no half-built object; parent
     * fields stay null.
     */
    public LogicBlockDocSourceName(String tableSchema, String docSourceType, String persistenceType, boolean isList,
            String dsnName) throws NwAppLBGenerationException {
        validateDSNName(dsnName);
        initDocSourceType(dsnName, tableSchema, docSourceType, persistenceType, isList, null, null);
    }

    /**
     * Same as the five-argument form with persistence fixed to NW_LB_PERSISTENCE_TYPE_DB, so new
     * X("s", "MS", false, "Orders") gets persistenceType "db".
     */
    public LogicBlockDocSourceName(String tableSchema, String docSourceType, boolean isList, String dsnName)
            throws NwAppLBGenerationException {
        validateDSNName(dsnName);
        initDocSourceType(dsnName, tableSchema, docSourceType, NW_LB_PERSISTENCE_TYPE_DB, isList, null, null);
    }

    /**
     * Used for sources tied to a parent; both parent values may be null and are stored as given.
     */
    public LogicBlockDocSourceName(String tableSchema, String docSourceType, String persistenceType, boolean isList,
            String parentDocSourceName, String parentFieldName, String dsnName) throws NwAppLBGenerationException {

        validateDSNName(dsnName);

        initDocSourceType(dsnName, tableSchema, docSourceType, persistenceType, isList, parentDocSourceName,
                parentFieldName);
    }

    public String getName() {
        return dsnName;
    }

    public boolean isDriverDoc() {
        return isDriverDoc;
    }

    public void setDriverDoc(boolean isDriverDoc) {
        this.isDriverDoc = isDriverDoc;
    }

    public boolean isPlanner() {
        return isPlanner;
    }

    public void setPlanner(boolean isPlanner) {
        this.isPlanner = isPlanner;
    }

    public boolean isTempTable() {
        return isTempTable;
    }

    public void setTempTable(boolean isTempTable) {
        this.isTempTable = isTempTable;
    }

    public boolean isSubtable() {
        return isSubtable;
    }

    public void setSubtable(boolean isSubtable) {
        this.isSubtable = isSubtable;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    /**
     * Non-empty after any constructor, as initDocSourceType rejects an empty schema;
     * setTableSchema later assigns whatever it is given.
     */
    public @NonNull String getTableSchema() {
        return tableSchema;
    }

    public void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }

    public String getDocSourceType() {
        return docSourceType;
    }

    public void setDocSourceType(String docSourceType) {
        this.docSourceType = docSourceType;
    }

    public String getPersistenceType() {
        return persistenceType;
    }

    public void setPersistenceType(String persistenceType) {
        this.persistenceType = persistenceType;
    }

    public boolean isMainHDDetails() {
        return isMainHDDetails;
    }

    public void setMainHDDetails(boolean isMainHDDetails) {
        this.isMainHDDetails = isMainHDDetails;
    }

    public boolean isList() {
        return isList;
    }

    public void setList(boolean isList) {
        this.isList = isList;
    }

    public String getParentDocSourceName() {
        return parentDocSourceName;
    }

    public void setParentDocSourceName(String parentDocSourceName) {
        this.parentDocSourceName = parentDocSourceName;
    }

    public String getParentFieldName() {
        return parentFieldName;
    }

    public void setParentFieldName(String parentFieldName) {
        this.parentFieldName = parentFieldName;
    }

    public boolean getIsFirstLastExists() {
        return isFirstLastExists;
    }

    public void setIsFirstLastExists(boolean isFirstLastExists) {
        this.isFirstLastExists = isFirstLastExists;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public String getTempTableName() {
        return tempTableName;
    }

    public void setTempTableName(String tempTableName) {
        this.tempTableName = tempTableName;
    }

    public String getParentLookupName() {
        return parentLookupName;
    }

    public void setParentLookupName(String parentLookupName) {
        this.parentLookupName = parentLookupName;
    }

    public boolean isHDStructure() {
        return isHDStructure;
    }

    public void setIsHDStructure(boolean isHDStructure) {
        this.isHDStructure = isHDStructure;
    }

    public String getHdStructureName() {
        return hdStructureName;
    }

    public void setHdStructureName(String hdStructureName) {
        this.hdStructureName = hdStructureName;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * One-way switch: nothing in this class sets initializeEmptyDoc back to false.
     */
    public void setInitializeEmptyDoc() {
        this.initializeEmptyDoc = true;
    }

    public boolean isInitializeEmptyDoc() {
        return initializeEmptyDoc;
    }

    /**
     * Checks run in a fixed order and the first match throws, so a source that is both read-only
     * and a subtable reports UPDATING_READ_ONLY_DSN; returning normally means all five flags are
     * false.
     */
    public void validateForUpdate() throws NwAppLBGenerationException {
        if (isReadOnly)
            throw new NwAppLBGenerationException(ErrorCode.UPDATING_READ_ONLY_DSN, getName());
        // The parent name goes into the error and is null when the source was built without a
        // parent.
        if (isSubtable)
            throw new NwAppLBGenerationException(ErrorCode.UPDATING_SUBTABLE_DSN, getName(), getParentDocSourceName());
        if (isPlanner)
            throw new NwAppLBGenerationException(ErrorCode.UPDATING_PLANNER_DSN, getName());
        if (isTempTable)
            throw new NwAppLBGenerationException(ErrorCode.UPDATING_TEMP_TABLE_DSN, getName());
        if (isMultiSelect)
            throw new NwAppLBGenerationException(ErrorCode.UPDATING_MULTI_SELECT_DSN, getName(),
                    getParentDocSourceName());
    }

    @Override
    public String toString() {
        // Leaves out the name and most flags, so two different sources can print the same text.
        return "tableSchema: " + tableSchema + " docSourceType: " + docSourceType + " persistenceType: "
                + persistenceType + " isMainHDDetails: " + isMainHDDetails + " isFirstLastExists: "
                + isFirstLastExists;
    }

    /**
     * Both type strings must be non-null, since toLowerCase is called on them; lower-casing makes
     * "MS" and "ms" store the same value, matching the lower-case constants above.
     */
    private void initDocSourceType(@NonNull String dsnName, @NonNull String tableSchema,
            @NonNull String docSourceType, @NonNull String persistenceType, boolean isList,
            @Nullable String parentDocSourceName, @Nullable String parentFieldName) throws NwAppLBGenerationException {

        // This empty check catches "" even when validateDSNName let it pass, because the pattern
        // check alone does not show how an empty name is treated.
        if (StringUtils.isEmpty(dsnName))
            throw new NwAppLBGenerationException(ErrorCode.EMPTY_DSN_NAME);

        if (StringUtils.isEmpty(tableSchema))
            throw new NwAppLBGenerationException(ErrorCode.MISSING_TABLE_SCHEMA, dsnName);

        // Assigned directly because the class has no setter for the name, which stays fixed after
        // construction.
        this.dsnName = dsnName;
        setTableSchema(tableSchema);
        setDocSourceType(docSourceType.toLowerCase());
        setPersistenceType(persistenceType.toLowerCase());
        setList(isList);
        setParentDocSourceName(parentDocSourceName);
        setParentFieldName(parentFieldName);
    }

    /**
     * Null is checked first so the pattern check only ever sees a non-null name. Both failures
     * happen before any field is assigned. The reserved DSN prefixes are not checked here: the
     * placeholder DSNs of BulkUpdate and QueueBackgroundLB are registered with them.
     */
    private static void validateDSNName(String dsnName) throws NwAppLBGenerationException {
        if (dsnName == null)
            throw new NwAppLBGenerationException(ErrorCode.EMPTY_DSN_NAME);

        if (!LogicBlockConstants.NW_PATTERN_ALPHANUMBERIC_VAR_NAME.matcher(dsnName).matches())
            throw new NwAppLBGenerationException(ErrorCode.INVALID_DSN_NAME, dsnName);
    }
}
