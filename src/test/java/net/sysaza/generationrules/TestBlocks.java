package net.sysaza.generationrules;

import java.util.Locale;
import java.util.Map;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;

import org.bson.Document;

/**
 * Builds logic block documents for the tests, and the snippets that render them.
 */
public final class TestBlocks {
  /** Snippets for a block of AssignValues, Conditionals and Queries: one method per top-level action. */
  public static final Map<String, String> SNIPPETS = Map.of(
      "br:class2", "public class <%= logicBlockName %> {<%+ for a in processedLogicActions %>\n<%= a.processedLogicActionText %><%+ endfor %>\n}",
      "br:base_action", "  void <%= functionName %>() { <%= actionSnippet %> }",
      "br:executableaction", "/* <%= actionId %> */",
      "br:debugtrace", "",
      "br:nonleafconditional", "/* if <%= functionNo %> */",
      "br:nonleafquery", "/* query <%= docSourceName %> limit <%= queryLimit %> */",
      "br:buildselectfields", "", "br:buildqueryfilter", "", "br:buildsortcriteria", "", "br:buildlimitvalue", "");

  private TestBlocks() {
  }

  public static String action(LogicActionID id, String body) {
    return "{logicInstance: {LogicActionId: '" + id.getActionID() + "', guid: 'g-" + id + "', " + body + "}}";
  }

  /** An AssignValue of a Text constant to a new variable, or to a field when the name holds a dot. */
  public static String assign(String value, String target) {
    final String output = target.contains(".")
        ? "ValueType: 'Field', DocSourceName: '" + target.split("\\.")[0] + "', Value: '" + target.split("\\.")[1] + "'"
        : "ValueType: 'New Variable', Value: '" + target + "'";
    return action(LogicActionID.AssignValue, "logicActionType: 'Leaf', snippetKey: 'br:executableaction',"
        + " logicInstanceInputs: [{ValueType: 'Constant', Value: '" + value + "', DataType: 'Text'}],"
        + " logicInstanceOutputs: [{" + output + ", DataType: 'Text', AssignAction: 'set'}]");
  }

  public static Document block(String root, String... actions) {
    return Document.parse("{LogicBlock: 'Demo', TableSchema: 'Orders', " + root
        + " LogicBlockData: {LogicBlockActions: [" + String.join(",", actions) + "]}}");
  }

  public static LogicBlockBuilderMain build(Map<String, String> snippets, Document block)
      throws NwAppLBGenerationException {
    return new LogicBlockBuilderMain(snippets, Locale.ENGLISH)
        .buildRuleFromLogicBlock(block);
  }
}
