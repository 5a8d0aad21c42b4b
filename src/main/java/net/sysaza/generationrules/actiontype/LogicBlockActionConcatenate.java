/*
 * Generates a concatenate-text action through the concatenate_text snippet. Parsing adds nothing
 * to the template model and only checks that the instance has one usable output.
 */
package net.sysaza.generationrules.actiontype;

import java.util.List;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

public class LogicBlockActionConcatenate extends LogicBlockActionLeaf {
  public LogicBlockActionConcatenate(final LogicBlockBuilderMain lbbMain, int levelNo, int seqNo,
                                     int parentActionNumber, boolean trueFalsePath,
                                     final Document logicActionInstance) throws NwException {
    super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
    this.lbSnippetKey = "br:concatenate_text";
  }

  @Override
  protected void parseLeafLogicAction(JtwigModel model) throws NwException {
    List<Document> logicInstanceOutputs =
        logicActionInstance.getList("logicInstanceOutputs", Document.class);
    // Exactly one output is allowed, and it must have a non-empty ValueType. A missing list, an
    // empty list, two outputs, a null entry or a blank ValueType each raise MISSING_OUTPUT.
    if (null == logicInstanceOutputs || logicInstanceOutputs.size() != 1 ||
        logicInstanceOutputs.get(0) == null ||
        StringUtils.isEmpty(logicInstanceOutputs.get(0).getString("ValueType")))
      throw new NwAppLBActionLeafException(NwAppLBActionLeafException.ErrorCode.MISSING_OUTPUT);
  }
}
