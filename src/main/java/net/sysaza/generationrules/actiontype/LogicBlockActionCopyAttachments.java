/*
 * Checks the source and destination document sources of a copy-attachments action and hands them
 * to the template model. inputDocSourceName is the source and DocSourceName the destination. Each
 * failed check throws its own error code, and the model is filled only after every check has
 * passed.
 */
package net.sysaza.generationrules.actiontype;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionCopyAttachmentsException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionCopyAttachments extends LogicBlockActionLeaf {

  LogicBlockActionCopyAttachments(final LogicBlockBuilderMain lbbMain, final int levelNo,
      final int seqNo, final int parentActionNumber, final boolean trueFalsePath,
      final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
  }

  @Override
  protected void parseLeafLogicAction(final JtwigModel model) throws NwException {
    // A null instance gets a dedicated error code here, so the getString calls below are never
    // reached with null.
    if (logicActionInstance == null)
      throw new NwAppLBActionCopyAttachmentsException(
          NwAppLBActionCopyAttachmentsException.ErrorCode.NULL_LOGIC_ACTION_INSTANCE);

    final String inputDSN = logicActionInstance.getString("inputDocSourceName");
    // StringUtils.isEmpty treats both a missing key and an empty string as absent.
    if (StringUtils.isEmpty(inputDSN))
      throw new NwAppLBActionCopyAttachmentsException(
          NwAppLBActionCopyAttachmentsException.ErrorCode.MISSING_INPUT_DSN);

    final String outputDSN = logicActionInstance.getString("DocSourceName");
    if (StringUtils.isEmpty(outputDSN))
      throw new NwAppLBActionCopyAttachmentsException(
          NwAppLBActionCopyAttachmentsException.ErrorCode.MISSING_OUTPUT_DSN);

    // The comparison is case-sensitive, so two names that differ only in case are accepted as
    // different sources.
    if (StringUtils.equals(inputDSN, outputDSN))
      throw new NwAppLBActionCopyAttachmentsException(
          NwAppLBActionCopyAttachmentsException.ErrorCode.INPUT_DSN_SAME_AS_OUTPUT_DSN);

    // The model keys repeat the instance's own field names.
    model.with("inputDocSourceName", inputDSN);
    model.with("DocSourceName", outputDSN);
  }
}
