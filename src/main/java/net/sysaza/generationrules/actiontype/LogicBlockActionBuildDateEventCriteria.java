/*
 * Checks a date event criteria action and fills the Jtwig model for the
 * "br:builddateeventcriteria" snippet. The criteria name is claimed in lbbMain's shared map of
 * date criteria names, keyed to the current action number, so a later action that reuses the name
 * fails and reports the action that claimed it first. The name, name matches, description matches,
 * property match values and property match keys are then added to the model. Each property value
 * must have the value type field, and there must be as many keys as values.
 */
package net.sysaza.generationrules.actiontype;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionBuildDateEventCriteriaException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionBuildDateEventCriteria  extends LogicBlockActionLeaf {

    public LogicBlockActionBuildDateEventCriteria(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                                  int parentActionNumber, boolean trueFalsePath, Document logicActionInstance) throws NwException {
        super(lbbMain,levelNo,seqNo, parentActionNumber,trueFalsePath, logicActionInstance);

        lbSnippetKey = "br:builddateeventcriteria";
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {
        // These checks throw NullPointerException with the given message before any name is read
        // or registered.
        Objects.requireNonNull(model, "Jtwig model is null and can't be null when building find date event criteria.");
        Objects.requireNonNull(lbbMain, "LBBMain is null and can't be null when building find date event criteria.");
        Objects.requireNonNull(logicActionInstance, "Logic action instance is null and can't be null when building find date event criteria.");

        String eventCriteriaName = logicActionInstance.getString("eventCriteriaName");
        // isEmpty rejects both a missing key (null) and an empty string.
        if(StringUtils.isEmpty(eventCriteriaName)) {
            throw new NwAppLBActionBuildDateEventCriteriaException(NwAppLBActionBuildDateEventCriteriaException.ErrorCode.MISSING_DATE_EVENT_CRITERIA_NAME);
        }

        // Read once and reused for the scope entry and for every component added below, so all of
        // them carry the same action number.
        int actionNumber = lbbMain.getCurrentActionNumber();
        //Ensure we have unique name in our scope
        if(lbbMain.getDateCriteriaScopeReferences().containsKey(eventCriteriaName)) {
            // The stored value is the action number that first claimed the name. For example,
            // "Renewal" claimed at action 4 and reused at action 9 throws with "4".
            String originalActionNumber = String.valueOf(lbbMain.getDateCriteriaScopeReferences().get(eventCriteriaName));
            throw new NwAppLBActionBuildDateEventCriteriaException(NwAppLBActionBuildDateEventCriteriaException.ErrorCode.DUPLICATE_DATE_EVENT_CRITERIA_NAME, originalActionNumber);
        }
        //We'll add our name to our scope references
        lbbMain.getDateCriteriaScopeReferences().put(eventCriteriaName, actionNumber);

        // Adding our eventCriteria name to the model
        LogicBlockActionVariableDefinition eventCriteriaNameComponent = primitiveToLBAVD("Text" , eventCriteriaName);
        // The plain string is wrapped as a Text primitive so it can go through the same component
        // path as the document-based lists, with Text as the only allowed type.
        createLogicBlockComponentForSnippets(model, eventCriteriaNameComponent , "eventCriteriaName", Collections.singletonList("Text"), actionNumber);

        //Grab our name matches and put them into our model list
        List<Document> nameMatchesList = logicActionInstance.getList("nameMatches", Document.class);
        // Each name match document becomes a model component, with Text as the only allowed type.
        createLogicBlockComponentListForSnippetsWithDocuments(model, nameMatchesList,
                "nameMatches",
                Collections.singletonList("Text"), "i", actionNumber);

        //Grab all the description matches and put them into the model list.
        List<Document> descriptionsMatchesList = logicActionInstance.getList("descriptionMatches", Document.class);
        createLogicBlockComponentListForSnippetsWithDocuments(model, descriptionsMatchesList,
                "descriptionMatches",
                Collections.singletonList("Text"), "i", actionNumber);


        List<Document> propertyMatchValuesList = logicActionInstance.getList("propertyMatchValues", Document.class);
        // Unlike the other lists, no type list is passed here. These entries are instead limited
        // by the value-type loop below, which uses the returned components.
        List<LogicBlockActionVariableDefinition> propertyMatchValuesComponentsList = createLogicBlockComponentListForSnippetsWithDocuments(model, propertyMatchValuesList,
                "propertyMatchValues",null , "i", actionNumber);

        for(LogicBlockActionVariableDefinition propertyMatchValue : propertyMatchValuesComponentsList) {
            // The comparison ignores case, so "Field" passes. Any other value type throws.
            if(!StringUtils.equalsIgnoreCase(propertyMatchValue.getValueType() , "field")) {
                throw new NwAppLBActionBuildDateEventCriteriaException(NwAppLBActionBuildDateEventCriteriaException.ErrorCode.INVALID_VALUE_TYPE_FOR_PROPERTY_MATCH_VALUE);
            }
        }

        List<Document> propertyMatchKeysList = logicActionInstance.getList("propertyMatchKeys", Document.class);
        List<LogicBlockActionVariableDefinition> propertyMatchKeysComponentsList = createLogicBlockComponentListForSnippetsWithDocuments(model, propertyMatchKeysList,
                "propertyMatchKeys", Collections.singletonList("Text"), "i", actionNumber);

        //Ensure we have matching sizes in our property match key lists and property match value lists
        if(propertyMatchKeysComponentsList.size() != propertyMatchValuesComponentsList.size()) {
            // Keys and values are paired by position. For example, three keys with two values
            // throws with "3" and "2".
            throw new NwAppLBActionBuildDateEventCriteriaException(NwAppLBActionBuildDateEventCriteriaException.ErrorCode.PROPERTY_MATCH_KEY_VALUE_SIZE_MISMATCH,
                    String.valueOf(propertyMatchKeysComponentsList.size()), String.valueOf(propertyMatchValuesComponentsList.size()));
        }
    }


}
