/*
 * Validates a retrieve-module-settings action and tells the template which kind of settings to
 * read. parseLeafLogicAction registers the module settings import with the builder, requires
 * non-empty TableSchema and DocSourceName, and puts the settings type into the model.
 * validateInputVariableDefinitions applies extra input checks only when that type is orgunit. Both
 * methods read the type through getModuleSettingsType, which accepts only global or orgunit, so an
 * invalid type is reported by whichever method runs first.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;
import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.NwServerLogger;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionRetrieveModuleSettings extends LogicBlockActionLeaf
{
    /**
     * This is the key in the action document that holds the settings type.
     */
    private static final String MODULE_SETTINGS_TYPE = "moduleSettingsType";
    /**
     * This name is added to the builder's situational imports whenever the action is parsed.
     */
    private static final String MODULE_SETTINGS_SITUATIONAL_IMPORT = "modulesettings";

    LogicBlockActionRetrieveModuleSettings(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                           int parentActionNumber, boolean trueFalsePath,
                                           Document logicActionInstance)
        throws NwException
    {
        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(@NonNull JtwigModel model)
    throws NwAppLBActionLeafException
    {
        Objects.requireNonNull(logicActionInstance,"Logic Action Instance should never be null and is in Retrieve Module Settings action." );
        Objects.requireNonNull(lbbMain, "Logic Block Builder Main should never be null and is in Retrieve Module Settings action.");

        // Add module settings class as a situational import.
        lbbMain.getSituationalImports().add(MODULE_SETTINGS_SITUATIONAL_IMPORT);

        // The import above is added before these checks, so it stays registered even if one of
        // them throws. TableSchema and DocSourceName are only checked for presence and are not
        // used further here.
        String tableSchema = logicActionInstance.getString("TableSchema");
        if(StringUtils.isEmpty(tableSchema))
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_TABLE_SCHEMA);
        }

        String docSourceName = logicActionInstance.getString("DocSourceName");
        if(StringUtils.isEmpty(docSourceName))
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_DOC_SOURCE_NAME);
        }

        // The type keeps the document's casing, so "OrgUnit" reaches the model as written.
        String moduleSettingsType = getModuleSettingsType();
        model.with("moduleSettingsType", moduleSettingsType);
    }

    @Override
    protected void validateInputVariableDefinitions(@NonNull List<LogicBlockActionVariableDefinition> inputVariableDefinitions)
    throws NwException
    {
        Objects.requireNonNull(inputVariableDefinitions, "inputVariableDefinitions should never be null and is in Retrieve Module Settings action.");
        // This also throws when the type is missing or invalid, whether or not
        // parseLeafLogicAction has already run.
        String moduleSettingsType = getModuleSettingsType();

        // If the module settings type is orgunit, validate the number of input parameters and that is an 'Is Text'
        // parameter (static) or a value type of 'Constant'.
        if(StringUtils.equalsAnyIgnoreCase(moduleSettingsType, "orgunit"))
        {
            // With an orgunit type, an empty input list raises INVALID_INPUT_DEFINITION_SIZE.
            if(inputVariableDefinitions.isEmpty())
            {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_INPUT_DEFINITION_SIZE);
            }

            if(inputVariableDefinitions.size() > 1)
            {
                // More than one input is only logged. Validation continues with the first entry,
                // and the others are not checked.
                NwServerLogger
                        .error("Input variable definition size is greater than 1 when retrieving module settings (Logic Block Builder). Size: "
                            + inputVariableDefinitions.size());
            }

            LogicBlockActionVariableDefinition input = inputVariableDefinitions.get(0);
            Objects.requireNonNull(input,"Input variable definition should never be null and is in Retrieve Module Settings action.");
            // The input passes if it is flagged as text or its value type is "constant" ignoring
            // case. Otherwise the error reports its data type.
            if(!input.getIsText() && !StringUtils.equalsIgnoreCase(input.getValueType(), "constant"))
            {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_INPUT_DEFINITION_DATA_TYPE, input.getDataType());
            }
        }
    }

    /**
     * Reads moduleSettingsType from the action document and returns it unchanged. An empty value
     * raises MISSING_MODULE_SETTINGS_TYPE, and anything other than global or orgunit, ignoring
     * case, raises INVALID_MODULE_SETTINGS_TYPE with that value.
     */
    private @NonNull String getModuleSettingsType() throws NwAppLBActionLeafException
    {
        Objects.requireNonNull(logicActionInstance,"Logic Action Instance should never be null and is Retrieve Module Settings action.");
        String moduleSettingsType = logicActionInstance.getString(MODULE_SETTINGS_TYPE);

        if(StringUtils.isEmpty(moduleSettingsType))
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_MODULE_SETTINGS_TYPE);
        }

        if(!StringUtils.equalsAnyIgnoreCase(moduleSettingsType, "global", "orgunit"))
        {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.INVALID_MODULE_SETTINGS_TYPE, moduleSettingsType);
        }

        return moduleSettingsType;
    }
}
