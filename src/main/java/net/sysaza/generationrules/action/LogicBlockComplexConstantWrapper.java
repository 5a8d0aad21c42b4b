package net.sysaza.generationrules.action;

/**
 * Holds a complex constant: its value type, its name and the variable
 * definition or conditional definition it belongs to.
 */
public class LogicBlockComplexConstantWrapper {
    private String valueType;
    /**
     * Not set by the constructor and not taken from varDef; it stays null until
     * setComplexConstantName is called.
     */
    private String complexConstantName;
    private LogicBlockActionVariableDefinition varDef;
    /**
     * Null when the constructor received no conditional definition.
     */
    private LogicBlockConditionalExpression conditionalDef;

    /**
     * Instantiates a new LB complex constant wrapper.
     *
     * @param valueType The value type
     * @param varDef    The variable definition
     * @param condDef   The conditional definition (if existing)
     */
    public LogicBlockComplexConstantWrapper(String valueType, LogicBlockActionVariableDefinition varDef,
            LogicBlockConditionalExpression condDef) {
        // The arguments are stored as given, with no null checks. This value type is held apart
        // from varDef's own value type, so the two can differ.
        setValueType(valueType);
        setVarDef(varDef);
        setConditionalDef(condDef);
    }

    /**
     * Gets the value type.
     *
     * @return the value type
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * Sets the value type.
     *
     * @param valueType the new value type
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Gets the complex constant name.
     *
     * @return the complex constant name
     */
    public String getComplexConstantName() {
        return complexConstantName;
    }

    /**
     * Sets the complex constant name.
     *
     * @param complexConstantName the new complex constant name
     */
    public void setComplexConstantName(String complexConstantName) {
        this.complexConstantName = complexConstantName;
    }

    /**
     * Sets the variable definition.
     *
     * @param varDef the new variable definition
     */
    public void setVarDef(LogicBlockActionVariableDefinition varDef) {
        this.varDef = varDef;
    }

    /**
     * Gets the variable definition.
     *
     * @return the variable definition
     */
    public LogicBlockActionVariableDefinition getVarDef() {
        return varDef;
    }

    /**
     * Sets the conditional definition.
     *
     * @param condDef the new conditional definition
     */
    public void setConditionalDef(LogicBlockConditionalExpression condDef) {
        this.conditionalDef = condDef;
    }

    /**
     * Gets the conditional definition.
     *
     * @return the conditional definition
     */
    public LogicBlockConditionalExpression getConditionalDef() {
        return conditionalDef;
    }

}
