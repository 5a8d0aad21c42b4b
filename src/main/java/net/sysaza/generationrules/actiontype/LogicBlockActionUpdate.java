/*
 * Builds the model for an update-record leaf action. It reads the doc source name from the action
 * instance, resolves it, refuses updates aimed at a temporary HD structure, and lets the resolved
 * doc source run its own update checks. Only after all of these does it publish the name to the
 * template. Because validation runs before model.with, a failed check leaves no docSourceName
 * entry in the model.
 */
package net.sysaza.generationrules.actiontype;

import static net.sysaza.generationrules.action.LogicBlockHDStructure.HDStructureType.TEMP;
import static net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException.ErrorCode.MISSING_DOC_SOURCE_NAME;
import static net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException.ErrorCode.UPDATING_TEMP_HD_STRUCTURE;

import java.util.Objects;

import net.sysaza.generationrules.action.LogicBlockHDStructure;
import net.sysaza.generationrules.action.LogicBlockHDStructure.HDStructureType;
import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.generationrules.main.LogicBlockDocSourceName;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.jtwig.JtwigModel;

public class LogicBlockActionUpdate extends LogicBlockActionLeaf {

  LogicBlockActionUpdate(final LogicBlockBuilderMain aLbbMain,
                         final int levelNo, final int seqNo,
                         final int parentActionNumber,
                         final boolean trueFalsePath,
                         final Document aLogicActionInstance) throws NwException {
    super(aLbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, aLogicActionInstance);
  }

  @Override
  protected void parseLeafLogicAction(final JtwigModel model) throws NwException {

    // A null instance raises a NullPointerException with this message instead of failing later on
    // getString.
    Objects.requireNonNull(logicActionInstance,
      "Logic Action Instance should never be null and is in the Update Record action.");

    final String dsnName = logicActionInstance.getString("DocSourceName");
    // isEmpty covers both a missing key, which getString returns as null, and a blank string.
    if( StringUtils.isEmpty(dsnName)) {
      throw new NwAppLBActionLeafException(MISSING_DOC_SOURCE_NAME);
    }
    final LogicBlockDocSourceName logicBlockDocSourceName =
      getLogicBlockDSN(dsnName);

    updateActionValidations(logicBlockDocSourceName);

    // The template gets the name held by the resolved object, not the raw string read above.
    model.with("docSourceName", logicBlockDocSourceName.getName());
  }


  private void updateActionValidations(@NonNull LogicBlockDocSourceName logicBlockDocSourceName)
                                                                        throws NwException {

    // Only doc sources backed by an HD structure go through the temporary-structure check.
    if( logicBlockDocSourceName.isHDStructure() ) {
      final LogicBlockHDStructure hdStructure = getLogicBlockHDStructure(
        logicBlockDocSourceName.getHdStructureName());
      HDStructureType hdStructureType = hdStructure.getHdStructureType();
      // Calling equals on the constant means a null structure type simply counts as not TEMP.
      if( TEMP.equals(hdStructureType)) {
        throw new NwAppLBActionLeafException(UPDATING_TEMP_HD_STRUCTURE,
          logicBlockDocSourceName.getName(),
          hdStructure.getHdStructureName());
      }
    }

    // This runs for every doc source that passes the TEMP check, HD or not, so a TEMP error is
    // reported before any update validation error.
    logicBlockDocSourceName.validateForUpdate();
  }

} // End: LogicBlockActionUpdate class
