/*
 * Generates an auto-number fetch for one data item from a table resolved through the builder's
 * scopes. parseLeafLogicAction requires dataItem and sourceDocSourceName. It resolves the table
 * first from document scopes, then from HD structure scopes, and finally from the action's own
 * tableName. validateOutputVariableDefinitions allows one or two outputs and sets
 * hasFormattedAutoNumber when a special output is TEXT. That field is copied into the model, so
 * the model only reports a formatted number if validation ran on this instance before parsing.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.action.LogicBlockActionVariableDefinition;
import net.sysaza.generationrules.action.LogicBlockHDStructure;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionGetAutoNumber extends LogicBlockActionLeaf {
    /**
     * Set only by validateOutputVariableDefinitions and never reset, so it reflects the outputs
     * validated most recently on this instance.
     */
    boolean hasFormattedAutoNumber = false;

    LogicBlockActionGetAutoNumber(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
                                  boolean trueFalsePath, Document logicActionInstance) throws NwException {

        super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {

        String dataItem = logicActionInstance.getString("dataItem");

        if (StringUtils.isEmpty(dataItem)) {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_MISSING_DI);
        }

        model.with("dataItem", dataItem);

        String sourceDocSourceName = logicActionInstance.getString("sourceDocSourceName");

        if (StringUtils.isEmpty(sourceDocSourceName)) {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_MISSING_DSN);
        }

        // A source naming the driver's table schema (case-insensitive) is treated as "lbdriver",
        // so it resolves through the driver's scope entry below.
        if (StringUtils.equalsIgnoreCase(lbbMain.getDocumentScopeReferences().get("lbdriver").getTableSchema(), sourceDocSourceName)) {
            sourceDocSourceName = "lbdriver";
        }

        String actualTable = "";
        boolean isHd = false;

        // Document scopes are checked before HD structures, so a name present in both resolves to
        // a plain table with isHd false.
        if (lbbMain.getDocumentScopeReferences().containsKey(sourceDocSourceName)) {
            actualTable = lbbMain.getDocumentScopeReferences().get(sourceDocSourceName).getTableSchema();
        } else if (lbbMain.getHdStructureScopeReferences().containsKey(sourceDocSourceName)) {
            actualTable = lbbMain.getHdStructureScopeReferences().get(sourceDocSourceName).getHeaderTableSchemaName();
            isHd = true;
        }

        // Covers both an unknown name and a scope whose table is empty; the action's tableName is
        // the last fallback, defaulting to "".
        if (StringUtils.isEmpty(actualTable)) {
            actualTable = logicActionInstance.get("tableName", "");
            if (StringUtils.isEmpty(actualTable))
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_CANNOT_FIND_TABLE);
        }

        model.with("tableName", actualTable);
        model.with("autoNumberDSN", sourceDocSourceName);
        model.with("isHDStructure", isHd);
        model.with("hasFormattedAutoNumber", hasFormattedAutoNumber);
    }

    @Override
    protected void setSpecialValues(LogicBlockActionVariableDefinition varDef, boolean specialValue) {
        // Copies the flag unchanged; validation below relies on it to tell the formatted output
        // from the plain one.
        varDef.setSpecialValue(specialValue);

    }

    @Override
    protected void validateOutputVariableDefinitions(List<LogicBlockActionVariableDefinition> outputVariableDefs)
            throws NwException {
        // Only one or two outputs pass; for example, an empty list fails with FA_MISSINGOUTPUTS
        // and three outputs fail with FA_INCORRECTNO_OUTPUTS.
        if (outputVariableDefs.isEmpty()) {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_MISSINGOUTPUTS);
        } else if (outputVariableDefs.size() > 2) {
            throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_INCORRECTNO_OUTPUTS);
        }

        for (LogicBlockActionVariableDefinition outputVariable : outputVariableDefs) {

            String dataType = outputVariable.getDataType();

            // A special output must be TEXT, and any other output must be TEXT or NUMBER; e.g.
            // [NUMBER plain, TEXT special] passes and sets the flag, while [NUMBER special] throws
            // FA_INCORRECTFORMAT_DATATYPE.
            if (outputVariable.getSpecialValue()) {

                if (LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataType)) {
                    hasFormattedAutoNumber = true;
                } else {
                    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_INCORRECTFORMAT_DATATYPE);
                }
            } else if (!LBContractDataTypes.TEXT.enumValueFrom().equalsIgnoreCase(dataType) && !LBContractDataTypes.NUMBER.enumValueFrom().equalsIgnoreCase(dataType)) {
                throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.FA_INCORRECT_DATATYPE);
            }
        }
    }
}
