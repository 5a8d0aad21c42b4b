/*
 * Reads the parent source and parent field of a subtable action from the action document and
 * places them in the JTwig model. It throws a leaf exception when either one is missing. For
 * AddToSubtableRecord only, it also validates the cdaMappings list and forwards it to the model.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.actionvalidation.validatableactions.ActionValidationHelpers;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionAddClearSubtable extends LogicBlockActionLeaf {
    /**
     * Declare Constructor - <br>
     * ORDER is important. super must be declared first<br>
     * -- initialize and validate values + set remaining logic actions<br>
     * -- parse specific
     *
     * @throws NwException
     */
    LogicBlockActionAddClearSubtable(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber,
	    boolean trueFalsePath, Document logicActionInstance)
	    throws NwException {
	super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    }

    /**
     * Parse Subtable Action Specific Attributes
     *
     * @throws NwException
     */

    @Override
    protected void parseLeafLogicAction(JtwigModel model) throws NwException {
	// The parent source name is mandatory, and its absence throws MISSING_PARENT_DSN before
	// anything is written to the model.
	if (logicActionInstance.getString("parentDocSourceName") != null) {

	    // A parent source naming the builder's own table schema, compared case-insensitively, is
	    // rendered as lbdriver. For example, with schema Orders, a parentDocSourceName of orders
	    // becomes lbdriver, while Lines is passed through unchanged.
	    if (StringUtils.equalsIgnoreCase(logicActionInstance.getString("parentDocSourceName"),
		    lbbMain.getTableSchemaName()))
		model.with("parentDocSourceName", "lbdriver");
	    else
		model.with("parentDocSourceName", logicActionInstance.getString("parentDocSourceName"));

	    // This check runs after parentDocSourceName is already in the model, so a missing field
	    // name throws MISSING_PARENT_FIELD with the model partly filled.
	    if (logicActionInstance.getString("parentFieldName") != null) {
		model.with("parentFieldName", logicActionInstance.getString("parentFieldName"));

		// Only the AddToSubtableRecord action ID reads cdaMappings; any other action ID reaching
		// here leaves them out of the model.
		if (LogicActionID.AddToSubtableRecord.equals(getLogicActionID())) {
		    List<String> cdaMappings = logicActionInstance.getList("cdaMappings", String.class);
                    // Validation comes before model.with, so if it throws, no cdaMappings entry is
                    // added to the model.
                    ActionValidationHelpers.validateCDAMappings(lbbMain, cdaMappings);
		    model.with("cdaMappings", cdaMappings);
		}
	    } else
		throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_PARENT_FIELD);
	} else
	    throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_PARENT_DSN);
    }
}
