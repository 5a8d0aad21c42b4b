/*
 * Turns the raw input documents of one logic instance into an ordered list of input variable
 * definitions, then exposes that list through the Collection interface. The constructor walks the
 * inputs in order, numbering them from 1, and normalizes value type, data type and data source
 * name. It pairs each input with the output at the same position to detect Clear assignments, and
 * copies math, alternate-value, lookup and field-visibility settings onto each definition. It
 * relies on the builder passed in for the table schema name, temporary variable data types and
 * nested input registration, and may rewrite keys in the input documents it receives. All
 * Collection methods delegate to the stored list.
 */
package net.sysaza.generationrules.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sysaza.generationrules.actiontype.LogicBlockActionLeaf;
import net.sysaza.generationrules.actiontype.LogicBlockActionTypeBase;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actionvalidation.validatableactions.AssignValuesValidator;
import net.sysaza.generationrules.buildercontracts.actioncontracts.assignvalues.AssignAction;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public class LogicInstanceInputs implements Collection<LogicBlockActionVariableDefinition> {

    private static final String LEAF_ACTION_MATH_OPERATOR        = "MathOperator";
    private static final String LEAF_ACTION_ASSIGN_ACTION        = "AssignAction";
    private static final String LEAF_ACTION_DATE_TRANSFORMATION  = "DateTransformation";

    /* UI hint values for SUBTABLE ACTION_ADD and ACTION_DELETE and the field values they map to */
    private static final String UI_HINT_SUBTABLE_ACTION_ADD      = "nwadd";
    /**
     * These two values are mapped only when the input's isField is explicitly false; see the
     * field-visibility branch in the constructor.
     */
    private static final String UI_HINT_SUBTABLE_ACTION_DELETE   = "nwdelete";
    private static final String UI_HINT_SUBTABLE_FIELD_VALUE_ADD    = "SUBTABLEADD";
    private static final String UI_HINT_SUBTABLE_FIELD_VALUE_DELETE = "SUBTABLEDEL";

    /**
     * Either an empty list (when the raw inputs were null) or an unmodifiable view over the
     * definitions the constructor built, in input order.
     */
    private final List<LogicBlockActionVariableDefinition> inputDefinitions;



    /**
     * Throws NwAppLBActionLeafException for a null entry, a non-text constant truefalse value, a
     * missing DataType, or an unparsable ModValue in one case. logicInstanceOutputsRaw may be null
     * or shorter than the inputs; inputs without a paired output skip the Clear check.
     */
    public LogicInstanceInputs(LogicBlockBuilderMain lbbMain,
                               List<Document> logicInstanceInputsRaw,
                               List<Document> logicInstanceOutputsRaw,
                               String         logicActionId) throws NwException {

        // If the logic instance is null to start with
        // return an empty list of inputs
        if (logicInstanceInputsRaw == null) {
            // A null list means no inputs at all; an empty list instead ends the same way after
            // the loop runs zero times.
            inputDefinitions = Collections.emptyList();
            return;
        }

        // Collected here, then stored as an unmodifiable list
        List<LogicBlockActionVariableDefinition> inputDefinitions = new ArrayList<>();

        // Now process the DocumentLists into the List of LbActionInput objects
        int idx = 1;
        // idx is 1-based: it numbers the definition, and idx - 1 indexes the matching output, so
        // input 1 pairs with output 0.
        for (Document logicInstanceInput : logicInstanceInputsRaw) {

            // Null input entries are not allowed
            if (logicInstanceInput == null) {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_INPUT);
            }

            // get ValueType
            String inputValueType           = logicInstanceInput.getString("ValueType");

            // A workflow value type is handled as constant from here on, including the truefalse
            // normalization just below.
            if(ValueType.WORKFLOW.enumValueFrom().equalsIgnoreCase(inputValueType)){
                // Workflow variables are handled as constants
                inputValueType = "constant";
            }

            Object inputValue               = null;

            String inputDataType            = logicInstanceInput.getString("DataType");

            // Normalize constant truefalse values to "true" / "false"
            if ("constant".equalsIgnoreCase(inputValueType) && "truefalse".equalsIgnoreCase(inputDataType)) {
                // Only a String is accepted: "TRUE" becomes "true", any other text such as "yes"
                // becomes "false", and a Boolean or number throws INVALID_BOOL.
                Object inputBooleanValue = logicInstanceInput.get("Value");
                if (inputBooleanValue instanceof String) {
                    inputValue = "true".equalsIgnoreCase((String)inputBooleanValue) ? "true" : "false";
                } else {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_BOOL);
                }
            }
            // Still null for every input outside the constant truefalse case, which then takes
            // Value exactly as stored.
            if (inputValue == null) {
                inputValue = logicInstanceInput.get("Value");
            }

            String inputDocSourceName       = logicInstanceInput.getString("DocSourceName");

            // A missing DSN, or one equal ignoring case to the builder's table schema name,
            // becomes the driver source lbdriver.
            if(inputDocSourceName == null || StringUtils.equalsIgnoreCase(inputDocSourceName, lbbMain.getTableSchemaName())){
                inputDocSourceName = "lbdriver";
            }

            // Runs before the Clear check, so the NOT USED placeholder set below does not pass
            // through this replacement.
            inputValue = LogicBlockActionTypeBase.replaceVariableNameSpaces(inputValueType, inputValue);
            // Replace the input value by a placeholder when the corresponding output is a Clear operation
             if(logicInstanceOutputsRaw != null && logicInstanceOutputsRaw.size() >= idx) {
                  
                // Pairs by position only: input 2 is matched with output index 1 regardless of
                // either document's content.
                Document correspondingLIOutput = logicInstanceOutputsRaw.get(idx - 1);

                if(correspondingLIOutput != null) {
                    String correspondingLIOutputAssignAction = correspondingLIOutput.getString("AssignAction");
    
                    if(AssignAction.CLEAR
                                   .enumValueFrom()
                                   .equalsIgnoreCase(correspondingLIOutputAssignAction)) {
    
                        // Overwrites both the local values and the raw input document, so the
                        // caller's document also shows Constant, Text and NOT USED afterwards. The
                        // Text data type also keeps the DataType check below from throwing.
                        logicInstanceInput.put("ValueType", "Constant");
                        inputValueType = "Constant";
        
                        logicInstanceInput.put("DataType", "Text");
                        inputDataType = "Text";
        
                        logicInstanceInput.put("Value", "NOT USED");
                        inputValue = "NOT USED";
                    }
                }
            
            }

            // Get missing DataType
            if( !(inputDataType == null || inputDataType.trim().isEmpty() ) 
                 || !"variable".equalsIgnoreCase(inputValueType)) {

                // The outer test admits everything except a variable with a null or blank
                // DataType, and only a null DataType fails inside it. So a constant with DataType
                // "" passes, while a field with no DataType throws VAR_MISSING_DATATYPE.
                if(inputDataType == null) {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.VAR_MISSING_DATATYPE, 
						                                 inputValueType,
                                                         inputValue == null ? null : inputValue.toString());
                }
            } else{

                // A variable with no DataType takes the type the builder holds for the temporary
                // variable named by the value's string form.
                inputDataType = lbbMain.getTempVariableDataType(inputValue.toString());
            }

            String inputLookupType = logicInstanceInput.getString("LookupType");
            String inputAssignAction = logicInstanceInput.getString("AssignAction");
            @Nullable String inputValueSubType = logicInstanceInput.getString("ValueSubType");
            @Nullable String inputDataSubType = logicInstanceInput.getString("DataSubType");

            // The definition is numbered idx with var type i; the steps below add optional
            // settings to it.
            LogicBlockActionVariableDefinition varDef= new LogicBlockActionVariableDefinition(idx,
                                                                                              "i",
                                                                                              inputValueType,
                                                                                               inputValue,
                                                                                               inputValueSubType,
                                                                                               inputDataType,
                                                                                               inputDataSubType,
                                                                                               inputDocSourceName,
                                                                                               inputAssignAction,
                                                                                               inputLookupType);

            // MathOperation
            boolean dateMathOperator = false;
            // A MathOperator marks the input as a math input, which gates the DateTransformation
            // read further down.
            if (logicInstanceInput.getString("MathOperator") != null) {
                varDef.setMathOperator(logicInstanceInput.getString("MathOperator"));
                dateMathOperator = true;
            }
            if (logicInstanceInput.getString("ModType") != null) {
                varDef.setOpUnit(logicInstanceInput.getString("ModType"));
            }
            // With no ModType, a Time alternate data type defaults the unit to duration; a later
            // DateTransformation or OpUnit still replaces it.
            if ( (logicInstanceInput.getString("ModType") == null || logicInstanceInput.getString("ModType").isEmpty() ) &&
                   logicInstanceInput.getString("AltDataType") != null && "Time".equalsIgnoreCase(logicInstanceInput.getString("AltDataType"))) {
                // For Date Type Math Operator use duration unit for Time and OpUnit not defined
                varDef.setOpUnit("duration");
            }
            // A text ModValue must parse as an int. On failure it becomes 0 when AltValueType is
            // set and not constant, throws NUMBER_PARSE_ERROR when MathOperator is set and not
            // system, and otherwise becomes 0. For example, "abc" with MathOperator "+" and no
            // AltValueType throws.
            if (logicInstanceInput.get("ModValue") instanceof String && logicInstanceInput.getString("ModValue") != null) {
                try {
                    varDef.setOpValue(Integer.parseInt(logicInstanceInput.getString("ModValue")));
                } catch (NumberFormatException ex) {
                    if (logicInstanceInput.getString("AltValueType") != null && logicInstanceInput.get("AltValueType") instanceof String &&
                            !"constant".equalsIgnoreCase(logicInstanceInput.getString("AltValueType"))) {
                        varDef.setOpValue(0);
                    } else if (logicInstanceInput.get("MathOperator") != null && logicInstanceInput.get("MathOperator") instanceof String &&
                               !"system".equalsIgnoreCase(logicInstanceInput.getString("MathOperator"))) {
                        throw new NwAppLBActionLeafException(ex, NwAppLBActionLeafException.ErrorCode.NUMBER_PARSE_ERROR, logicInstanceInput.getString("ModValue"));
                    } else {
                        varDef.setOpValue(0);
                    }
                }
            }
            // A numeric ModValue is truncated by intValue, so 2.9 becomes 2.
            if (logicInstanceInput.get("ModValue") instanceof Number && logicInstanceInput.get("ModValue") != null) {
                // Any Number (Integer, Long, Double, ...) is converted to its int value.
                varDef.setOpValue(((Number) logicInstanceInput.get("ModValue")).intValue());
            }
            // For a system input this is reached only with an empty, not null, DataType, since a
            // null one has already thrown above.
            if (LogicActionID.DateTimeMath.getActionID().equals(logicActionId) && ValueType.SYSTEM.enumValueFrom().equalsIgnoreCase(inputValueType) && StringUtils.isEmpty(inputDataType)) {
                varDef.setDataType(LBContractDataTypes.DATETIME.enumValueFrom());
            }

            // ALT DOC SOURCE NAME
            if (logicInstanceInput.getString("AltDocSourceName") != null) {

                // Mapped to lbdriver under the same rule as DocSourceName.
                String inputALTDocSourceName = logicInstanceInput.getString("AltDocSourceName");

                if(inputALTDocSourceName == null || StringUtils.equalsIgnoreCase(inputALTDocSourceName, lbbMain.getTableSchemaName())){
                    inputALTDocSourceName = "lbdriver";
                }

                varDef.setAltDocSourceName(inputALTDocSourceName);
            }

            // ALT VALUE
            if (logicInstanceInput.get("AltValue") != null) {
                varDef.setAltValue(logicInstanceInput.get("AltValue"));
            }

            // ALT VALUE TYPE
            if (logicInstanceInput.getString("AltValueType") != null) {
                varDef.setAltValueType(logicInstanceInput.getString("AltValueType"));
            }

            // ALT DATA TYPE
            if (logicInstanceInput.getString("AltDataType") != null) {
                varDef.setAltDataType(logicInstanceInput.getString("AltDataType"));
            }

            // Read DateTransformation in case MathOperator is system
            if (dateMathOperator && "system".equalsIgnoreCase(logicInstanceInput.getString("MathOperator")) &&
                logicInstanceInput.getString("DateTransformation") != null && !logicInstanceInput.getString("DateTransformation").isEmpty()) {
                // Applies only when MathOperator is system and DateTransformation is non-empty,
                // replacing any unit derived from ModType or the Time default.
                varDef.setOpUnit(logicInstanceInput.getString("DateTransformation"));
            }

            // Filter Operators VALUES & TYPE
            if (logicInstanceInput.getString("OpUnit") != null) {
                // An explicit OpUnit overrides every unit set above; likewise OpValue below
                // replaces any value derived from ModValue.
                varDef.setOpUnit(logicInstanceInput.getString("OpUnit"));
            }

            if (logicInstanceInput.getString("OpValue") != null) {
                // Parsed without a catch, so a non-numeric OpValue ends the constructor with
                // NumberFormatException.
                varDef.setOpValue(Integer.parseInt(logicInstanceInput.getString("OpValue")));
            }

            //Lookup Name
            if (logicInstanceInput.getString("LookupName") != null) {
                varDef.setLookupName(logicInstanceInput.getString("LookupName"));
            }
            //Adding prefix for ConvertToText Logic inputs
            if(StringUtils.equals(logicActionId,LogicActionID.ConvertToText.getActionID())){
                // The helper returns the definition used from here on, so every later setting
                // lands on that returned object.
                varDef = LogicBlockActionLeaf.convertToTextAction(lbbMain, varDef, logicInstanceInput, null);
            }

            // Read applicationName for Hide/Show/Enable/DisableFields
            if(StringUtils.equalsAny(logicActionId, LogicActionID.HideFields.getActionID(),
                                                    LogicActionID.ShowFields.getActionID(),
                                                    LogicActionID.EnableFields.getActionID(),
                                                    LogicActionID.DisableFields.getActionID())){

                // Fall back to DocSourceName when ApplicationName is not set
                String applicationName = ObjectUtils.defaultIfNull(logicInstanceInput.getString("ApplicationName"), logicInstanceInput.getString("DocSourceName"));
                String uiHintType      = logicInstanceInput.getString("UiHintType");

                String subTableField   = logicInstanceInput.getString("SubField");
                String detailApplicationName = logicInstanceInput.getString("DetailApplicationName");

                // Set default fields
                varDef.setIsField(true);

                // In case it's a Subtable Field then make sure that isField flag is correctly set
                if(!StringUtils.isEmpty(subTableField)) {

                    // isField defaults to true when absent, so only an explicit false turns the
                    // subtable entry into a value. In that case nwadd maps to SUBTABLEADD and
                    // nwdelete to SUBTABLEDEL, ignoring case, while other names are kept as
                    // written.
                    boolean isField = logicInstanceInput.getBoolean("isField", true);
                    if(!isField) {

                        varDef.setIsField(false);
                        // Check the value if subTable has nwadd/nwdelete then consider them as Value hence convert to predefine value.
                        if(UI_HINT_SUBTABLE_ACTION_ADD.equalsIgnoreCase(subTableField)) {

                            subTableField = UI_HINT_SUBTABLE_FIELD_VALUE_ADD;

                        } else if(UI_HINT_SUBTABLE_ACTION_DELETE.equalsIgnoreCase(subTableField)) {

                            subTableField = UI_HINT_SUBTABLE_FIELD_VALUE_DELETE;
                        }
                    }
                }

                // applicationName falls back to the raw DocSourceName string, not the
                // lbdriver-mapped value stored as the definition's own DSN.
                varDef.setApplicationName(applicationName);
                varDef.setUiHintType(uiHintType);
                varDef.setSubTableField(subTableField);
                varDef.setDetailApplicationName(detailApplicationName);
            }

            // Register the nested input, if any
            if(logicInstanceInput.get("NestedInput", Document.class) != null){

                // The whole input document, not only its NestedInput key, is converted to the
                // contract before the builder registers it.
                LogicBlockActionVariableContract lii = NwDataUtils.documentToObject(LogicBlockActionVariableContract.class, logicInstanceInput);
                varDef.setNestedInput(AssignValuesValidator.registerNestedInput(lbbMain, lii));
            }

            // idx advances only after a definition is added, keeping numbering and output pairing
            // in step.
            inputDefinitions.add(varDef);
            idx++;
        }

        // Wrapped as an unmodifiable view over the local list, which nothing else references once
        // the constructor returns.
        this.inputDefinitions = Collections.unmodifiableList(inputDefinitions);
    }

    @Override
    public int size() {
        return inputDefinitions.size();
    }

    @Override
    public boolean isEmpty() {
        return inputDefinitions.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return inputDefinitions.contains(o);
    }

    @Override
    public @NonNull Iterator<LogicBlockActionVariableDefinition> iterator() {
        // Iterates definitions in input order, starting with the one numbered 1.
        return inputDefinitions.iterator();
    }

    @Override
    public Object[] toArray() {
        return inputDefinitions.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return inputDefinitions.toArray(a);
    }

    @Override
    public boolean add(LogicBlockActionVariableDefinition logicBlockActionVariableDefinition) {
        // Delegates to the stored list, which rejects additions with UnsupportedOperationException
        // because it is either an unmodifiable view or Collections.emptyList.
        return inputDefinitions.add(logicBlockActionVariableDefinition);
    }

    @Override
    public boolean remove(Object o) {
        return inputDefinitions.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return inputDefinitions.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends LogicBlockActionVariableDefinition> c) {
        return inputDefinitions.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return inputDefinitions.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return inputDefinitions.retainAll(c);
    }

    @Override
    public void clear() {
        inputDefinitions.clear();

    }
}
