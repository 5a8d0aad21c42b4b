/*
 * Mutable holder of one mapping entry: a direction, a mapping type and a value, all free-form
 * strings, plus a table schema name. Every field has a getter and a setter, and none is checked.
 */
package net.sysaza.generationrules.action;

public class LogicBlockExecutionMapping {
    private String direction;

    private String mappingType;

    private String mappingValue;

    private String tableSchemaName;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMappingType() {
        return mappingType;
    }

    public void setMappingType(String mappingType) {
        this.mappingType = mappingType;
    }

    public String getMappingValue() {
        return mappingValue;
    }

    public void setMappingValue(String mappingValue) {
        this.mappingValue = mappingValue;
    }

    public String getTableSchemaName() {
        return tableSchemaName;
    }

    public void setTableSchemaName(String tableSchemaName) {
        this.tableSchemaName = tableSchemaName;
    }

    /**
     * Leaves tableSchemaName null; it is filled in only by a later setTableSchemaName call.
     */
    public LogicBlockExecutionMapping(String direction, String mappingType, String mappingValue) {
        this.direction = direction;
        this.mappingType = mappingType;
        this.mappingValue = mappingValue;
    }
}
