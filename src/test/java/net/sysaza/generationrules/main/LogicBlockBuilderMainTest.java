/*
 * Drives LogicBlockBuilderMain end to end through the shared build and block helpers. A logic
 * block document goes in; the tests read back the generated class text, the processed actions with
 * their numbering, the fields and doc sources used, the validation errors, or the thrown
 * NwAppLBGenerationException with its code and messages. Passing null instead of a snippet map
 * checks the block without generating source, as the empty class text in the second test shows.
 * One test installs an action catalogue through a static setter, which is shared state, so
 * clearCatalogue resets it after every test. The static helpers build JSON fragments, adjust
 * snippet maps and flatten error messages for compact assertions.
 */
package net.sysaza.generationrules.main;

import static net.sysaza.generationrules.TestBlocks.SNIPPETS;
import static net.sysaza.generationrules.TestBlocks.action;
import static net.sysaza.generationrules.TestBlocks.assign;
import static net.sysaza.generationrules.TestBlocks.block;
import static net.sysaza.generationrules.TestBlocks.build;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.ToolsMemoryCompile;
import net.sysaza.generationrules.action.LogicBlockProcessedLogicAction;
import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.utilities.exceptions.FormattedErrorMessage;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogicBlockBuilderMainTest {

  /**
   * A conditional that compares the Orders.Status field with the orderStatus variable and assigns
   * a priority on each path. The first test assigns orderStatus before it, and the check-only test
   * reuses it with a disabled flag spliced in.
   */
  static final String CONDITIONAL = action(LogicActionID.Conditional, "logicActionType: 'Driver', logicActionSubType: 'conditional',"
      + " logicExpression: [{ID: '1', ValueType: 'Field', DocSourceName: 'Orders', Value: 'Status', DataType: 'Text',"
      + " ConditionalOperator: 'eq', CompareToValueType: 'Variable', CompareToValue: 'orderStatus', CompareToDataType: 'Text'}],"
      + " logicInstanceTrue: [" + assign("High", "Orders.Priority") + "], logicInstanceFalse: [" + assign("Low", "Orders.Priority") + "]");

  /**
   * Builds a Query over the given doc source on the Orders schema, with one assignment to that
   * source's Note field in its true path. The extra text is spliced in before logicInstanceTrue,
   * so it must end with a comma.
   */
  static String query(String dsn, String extra) {
    return action(LogicActionID.Query, "logicActionType: 'Driver', logicActionSubType: 'query',"
        + " DocSourceName: '" + dsn + "', logicSchema: 'Orders', " + extra
        + " logicInstanceTrue: [" + assign("Seen", dsn + ".Note") + "]");
  }

  static final String QUERY = query("OpenOrders", "logicExpression: [{ID: '1', ExpressionType: 'expression', ValueType: 'Field',"
      + " Value: 'Status', DataType: 'Text', ConditionalOperator: 'eq', CompareToValueType: 'Constant', CompareToValue: 'Open',"
      + " CompareToDataType: 'Text'}], logicQuery: [{QueryType: 'sortd', Value: 'OrderDate', DataType: 'Date'},"
      + " {QueryType: 'limit', Value: '100'}],");

  /**
   * A query marked as removed and given no expressions; the check test still expects GoneOrders
   * among the fields and doc sources used.
   */
  static final String REMOVED_QUERY = query("GoneOrders", "logicExpression: [], Dispositions: {Removed: true},");

  /**
   * Renders each action as number:level:parent so a whole processed tree compares as one string; a
   * parent of -1 marks a top-level action.
   */
  static String outline(List<LogicBlockProcessedLogicAction> actions) {
    return actions.stream().map(a -> a.getActionNumber() + ":" + a.getLevelNo() + ":" + a.getParentActionNumber())
        .collect(Collectors.joining(" "));
  }

  /** The test snippets with the given ones, answering every other key with an empty snippet. */
  static Map<String, String> snippets(String key, String snippet) {
    // The anonymous subclass reports every key as present and answers an unknown key with an empty
    // string, so only the snippet under test produces output. For example, containsKey("anything")
    // is true and get("anything") is "".
    final Map<String, String> snippets = new HashMap<>(SNIPPETS) {
      @Override
      public boolean containsKey(Object k) {
        return true;
      }

      @Override
      public String get(Object k) {
        return getOrDefault(k, "");
      }
    };
    // The given snippet is put after the copy is made, so it overrides any test snippet with the
    // same key.
    snippets.put(key, snippet);
    return snippets;
  }

  static List<String> messages(NwAppLBGenerationException ex) {
    // Flattens the exception's formatted messages to their text, keeping their order.
    return ex.getFormattedErrorMessages().stream().map(FormattedErrorMessage::getErrorMessage).collect(Collectors.toList());
  }

  @AfterEach
  void clearCatalogue() {
    // The catalogue is static and is set by validatesActionsAgainstTheCatalogue, so it is cleared
    // after every test to keep the tests independent of their order.
    LogicBlockBuilderMain.clearLogicActions();
  }

  @Test
  void generatesAClassThatCompiles() throws Exception {
    final String source = build(SNIPPETS, block("", assign("Open", "orderStatus"), CONDITIONAL, QUERY))
        .getMainJavaClassSourceText();
    // Each assertion passes the source as its failure message, so a failure prints the whole
    // generated class.
    assertTrue(source.startsWith("public class Demo {"), source);
    assertTrue(source.contains("/* " + LogicActionID.AssignValue.getActionID() + " */"), source);
    assertTrue(source.contains("/* query OpenOrders limit 100 */"), source);
    // No "<%" may remain, meaning every snippet tag was rendered.
    assertFalse(source.contains("<%"), source);
    final Document insDoc = new Document();
    // compileFile writes its diagnostics into insDoc, which is printed as JSON if compiling fails.
    assertTrue(ToolsMemoryCompile.compileFile("Demo", source, insDoc), insDoc.toJson());
  }

  @Test
  void checksABlockWithoutGenerating() throws Exception {
    // A disabled conditional is recorded as disabled, and its true and false paths are still
    // processed, numbered on from each other.
    final LogicBlockBuilderMain builder = build(null, block("", assign("Open", "orderStatus"),
        CONDITIONAL.replace("logicActionType: 'Driver'", "disabled: true, logicActionType: 'Driver'"), REMOVED_QUERY));
    assertEquals("", builder.getMainJavaClassSourceText());
    // The expected string lists action 0, the assignments 2 and 3 at level 2 under 1, then 5 at
    // level 2 under 4, then 4 and finally the disabled conditional 1. Children therefore come
    // before their parent, and the disabled action comes last.
    assertEquals("0:1:-1 2:2:1 3:2:1 5:2:4 4:1:-1 1:1:-1", outline(builder.getProcessedAndDisabledLogicActions()));
    // The disabled conditional's own read of Orders.Status does not count.
    assertEquals(Map.of("Orders", Set.of("Priority"), "GoneOrders", Set.of("Note")), builder.getLbFieldsUsed());
    assertEquals(Set.of("GoneOrders"), builder.getLbFullDSNsUsed());
  }

  @Test
  void validatesActionsAgainstTheCatalogue() throws Exception {
    final String entry = "{DisplayName: 'Assign Value', ActionValidation: {PropertyValidation: {"
        + " LogicInstanceInputs: {ValueType: {Constant: ['Value', 'DataType', 'DataSubType']}},"
        + " LogicInstanceOutputs: {ValueType: {'New Variable': ['Value']}}}}}";
    // A mutable HashMap is passed because the catalogue is later cleared in place by
    // clearCatalogue.
    LogicBlockBuilderMain.setLogicActions(new HashMap<>(Map.of(LogicActionID.AssignValue.getActionID(), Document.parse(entry))));
    final LogicBlockBuilderMain builder = new LogicBlockBuilderMain(null, Locale.ENGLISH);
    builder.setValidateLogicBlock(true);
    // The assignment supplies Value and DataType but not DataSubType. The constant-input rule
    // therefore yields one error naming action 0, its display name and entry 0.
    builder.buildRuleFromLogicBlock(block("", assign("Open", "orderStatus")));
    assertEquals(List.of("Action 0 (Assign Value) is missing the property DataSubType in entry 0. "),
        builder.getLbValidationErrors().stream().map(LogicBlockValidationError::getValidationErrorText).collect(Collectors.toList()));
    // The constant input's DataType rule for new variables stays out of the shared catalogue.
    assertEquals(Document.parse(entry), LogicBlockBuilderMain.getLogicActions().get(LogicActionID.AssignValue.getActionID()));
  }

  @Test
  void collectsTheErrorsOfEveryActionWithTheirPayload() {
    // Four actions are given, but only three errors are expected, listed in action order; the
    // assignment of "x" to orderStatus adds none.
    final NwAppLBGenerationException ex = assertThrows(NwAppLBGenerationException.class, () -> build(null, block("",
        action(LogicActionID.AssignValue, "snippetKey: 'br:executableaction'"), assign("x", "orderStatus"),
        assign("Open", "Nowhere.Status"), action(LogicActionID.SetMessage, "logicActionType: 'Leaf', snippetKey: 'br:executableaction',"
            + " messageDetails: {messageSeverity: 'Error', messageDocSourceName: 'PhantomBook'}"))));
    assertEquals(NwAppLBGenerationException.ErrorCode.THROW_ERROR_LIST, ex.getErrorCode());
    // The exception message quotes only the first collected error.
    assertEquals("The logic block has errors; the first one is: A logic action has no logic action type.", ex.getMessage());
    assertEquals(List.of("A logic action has no logic action type.", "The doc source name Nowhere does not exist.",
        "There is no doc source named PhantomBook in this logic block."), messages(ex));
    // Each formatted message carries a payload of key and value documents; the one for the Nowhere
    // error names action number 1 and the block Demo.
    assertEquals(List.of(new Document("key", "ActionNumber").append("value", "1"),
        new Document("key", "LogicBlock").append("value", "Demo")), ex.getFormattedErrorMessages().get(1).getPayload());
  }

  @Test
  void aBuilderIsUsedOnceAndDraftsAreNotGenerated() throws Exception {
    // This builder has already run once, so a second buildRuleFromLogicBlock call is expected to
    // fail with GENERATION_INVALID.
    final LogicBlockBuilderMain builder = build(null, block("", assign("Open", "orderStatus")));
    final NwAppLBGenerationException again = assertThrows(NwAppLBGenerationException.class,
        () -> builder.buildRuleFromLogicBlock(block("", assign("Open", "orderStatus"))));
    assertEquals(NwAppLBGenerationException.ErrorCode.GENERATION_INVALID, again.getErrorCode());

    final Document draft = block("", assign("Open", "orderStatus"));
    // draftMode is set inside LogicBlockData. Checking such a block with null snippets processes
    // no actions, while generating it with snippets fails with CANNOT_GEN_IN_DRAFT_MODE.
    draft.get("LogicBlockData", Document.class).put("draftMode", true);
    assertTrue(build(null, draft).getProcessedLogicActions().isEmpty());
    assertEquals(NwAppLBGenerationException.ErrorCode.CANNOT_GEN_IN_DRAFT_MODE,
        assertThrows(NwAppLBGenerationException.class, () -> build(SNIPPETS, draft)).getErrorCode());
  }

  @Test
  void hdBlocksNeedAHeaderTableAndNoBackgroundType() throws Exception {
    // With archetype 'HD' but no HDHeaderTableSchema the header error comes first; with 'hd', a
    // header table and BlockType BACK, the error is LB_ASYNC_ON_HD. Both spellings therefore reach
    // the HD checks.
    assertEquals(NwAppLBGenerationException.ErrorCode.MISSING_LOGIC_BLOCK_HD_ARCHETYPE_HDTABLESCHEMA, assertThrows(
        NwAppLBGenerationException.class, () -> build(null, block("LogicBlockArchetype: 'HD',"))).getErrorCode());
    assertEquals(NwAppLBGenerationException.ErrorCode.LB_ASYNC_ON_HD, assertThrows(NwAppLBGenerationException.class,
        () -> build(null, block("LogicBlockArchetype: 'hd', BlockType: 'BACK', HDHeaderTableSchema: 'OrderHeader',"))).getErrorCode());
    final LogicBlockBuilderMain hd = build(null, block("LogicBlockArchetype: 'hd', HDHeaderTableSchema: 'OrderHeader',"
        + " HDDetailTableSchema: ['OrderLine'],", assign("Open", "OrderLine.Status")));
    // A valid HD block adds its header and detail tables to the document scope references beside
    // lbdriver and Orders, and asks for the temphd and templist imports.
    assertEquals(Set.of("lbdriver", "Orders", "OrderHeader", "OrderLine"), hd.getDocumentScopeReferences().keySet());
    assertEquals(Set.of("temphd", "templist"), Set.copyOf(hd.getSituationalImports()));
  }

  @Test
  void snippetsAreRenderedAgainOnlyUpToTheFailSafe() {
    // Making the executable action snippet render actionSnippet again means each pass produces new
    // markup. The renderer stops at its fail-safe and reports br:base_action.
    final Map<String, String> looping = new HashMap<>(SNIPPETS);
    looping.put("br:executableaction", "<%= actionSnippet %>");
    assertEquals(List.of("The snippet br:base_action was rendered too many times; it keeps producing new markup."),
        messages(assertThrows(NwAppLBGenerationException.class, () -> build(looping, block("", assign("Open", "orderStatus"))))));
    final Map<String, String> missing = new HashMap<>(SNIPPETS);
    // Removing a snippet that an assignment needs gives a not-found error naming that key.
    missing.remove("br:executableaction");
    assertEquals(List.of("The snippet br:executableaction was not found."),
        messages(assertThrows(NwAppLBGenerationException.class, () -> build(missing, block("", assign("Open", "orderStatus"))))));
  }

  @Test
  void aMessageListNameIsTakenOnce() {
    // A V2 call template whose message list name and doc source are filled in by String.format;
    // adoptAllMessages is false.
    final String call = action(LogicActionID.CallLogicBlockV2, "logicActionType: 'Leaf', snippetKey: 'br:executableaction',"
        + " logicSchema: 'Orders', logicBlockName: 'Child', LogicBlockArchetype: 'Single', adoptAllMessages: false,"
        + " errorList: '%s', DocSourceName: '%s'");
    // When two calls share a list name, the second is rejected and the message names action 0,
    // which took the name first. The name currentLB is refused even for a single call and is
    // reported as taken by action -1.
    assertEquals(List.of("The message list name childErrors is already used by action 0."), messages(assertThrows(
        NwAppLBGenerationException.class, () -> build(null, block("", String.format(call, "childErrors", "First"),
            String.format(call, "childErrors", "Second"))))));
    assertEquals(List.of("The message list name currentLB is already used by action -1."), messages(assertThrows(
        NwAppLBGenerationException.class, () -> build(null, block("", String.format(call, "currentLB", "First"))))));
  }

  @Test
  void aCurrencyCodeIsComparedAsACurrencyCodeForEqualityOnly() throws Exception {
    final Map<String, String> snippets = new HashMap<>(SNIPPETS);
    // Replacing the conditional snippet with the bare expression makes the rendered comparison
    // appear directly in the class text.
    snippets.put("br:nonleafconditional", "<%= conditionalExpression %>");
    // The Currency field with ValueSubType code is compared with the constant USD; %s takes the
    // operator.
    final String conditional = action(LogicActionID.Conditional, "logicActionType: 'Driver', logicExpression: [{ID: '1',"
        + " ValueType: 'Field', DocSourceName: 'Orders', Value: 'Price', DataType: 'Currency', DataSubType: 'Currency',"
        + " ValueSubType: 'code', ConditionalOperator: '%s', CompareToValueType: 'Constant', CompareToValue: 'USD', CompareToDataType: 'Text'}]");
    // With eq the source is expected to call currencyTextComparison, while lt is rejected with an
    // error.
    final String source = build(snippets, block("", String.format(conditional, "eq"))).getMainJavaClassSourceText();
    assertTrue(source.contains("LogicBlockRunTimeHelpers.currencyTextComparison("), source);
    assertEquals(List.of("The operator lt cannot be used on a currency code."), messages(assertThrows(
        NwAppLBGenerationException.class, () -> build(snippets, block("", String.format(conditional, "lt"))))));
  }

  @Test
  void aMessageListLoopKnowsOfAnExitLoopInside() throws Exception {
    // The base action snippet prints exitLoopExists in brackets for each rendered action, and
    // every other snippet renders empty. The expected text has one line with an empty value and
    // one with true.
    assertEquals("public class Demo {\n[]\n[true]\n}", build(snippets("br:base_action", "[<%= exitLoopExists %>]"), block("", action(LogicActionID.LoopMessageList,
        "logicActionType: 'Driver', DocSourceName: 'Msg', inputList: 'currentLB', logicSchema: 'LBErrorWarningTable',"
        + " logicInstanceTrue: [" + action(LogicActionID.ExitLoop, "logicActionType: 'Leaf', snippetKey: 'br:exitloop'") + "]")))
        .getMainJavaClassSourceText());
  }

  @Test
  void aDateTimeOffsetGivenAsADecimalIsKept() throws Exception {
    // The leaf snippet prints each input's opValue in brackets, so the output lists them in input
    // order.
    final Map<String, String> snippets =
        snippets("br:leaf", "<%+ for input in inputVariableDefinitions %>[<%= input.opValue %>]<%+ endfor %>");
    // The constant input carries ModValue 3.0 as a decimal. The rendered [0][3] shows the field
    // input giving 0 and the offset written as 3.
    assertTrue(build(snippets, block("", action(LogicActionID.DateTimeMath, "logicActionType: 'Leaf', snippetKey: 'br:x',"
        + " logicInstanceInputs: [{ValueType: 'Field', DocSourceName: 'Orders', Value: 'CreatedAt', DataType: 'DateTime'},"
        + " {ValueType: 'Constant', Value: '3', DataType: 'Number', MathOperator: 'add', ModType: 'hours', ModValue: 3.0}],"
        + " logicInstanceOutputs: [{ValueType: 'New Variable', Value: 'deadline', DataType: 'DateTime'}]")))
        .getMainJavaClassSourceText().contains("[0][3]"));
  }

  @Test
  void insertsIntoATempTableWhateverTheCaseOfItsMarker() throws Exception {
    // The temp table action creates Staging, and the insert names its schema as "Staging
    // (Temporary Table)"; both actions are expected to be processed, giving 2.
    assertEquals(2, build(null, block("", action(LogicActionID.CreateTempTableSchema, "logicActionType: 'Leaf', snippetKey: 'br:x',"
        + " DocSourceName: 'Staging', logicSchema: 'OrderLine', persistenceType: 'temp'"), action(LogicActionID.Insert,
        "logicActionType: 'Leaf', snippetKey: 'br:x', DocSourceName: 'NewStaging', logicSchema: 'Staging (Temporary Table)', logicInsertInputs:"
        + " [{valueType: 'Constant', value: 'Pending', dataType: 'Text', fieldName: 'State', fieldType: 'Text'}]")))
        .getProcessedLogicActions().size());
  }

  @Test
  void aCustomizedBlockWithAnInvalidIdLeavesItsChildrenUnprocessed() {
    // The customize id step-1 contains a hyphen and is rejected. The nested call with an empty
    // updateDelete entry adds no message of its own, so exactly one message is expected.
    assertEquals(List.of("The customize logic block id step-1 must not contain spaces or special characters."), messages(assertThrows(
        NwAppLBGenerationException.class, () -> build(null, block("", action(LogicActionID.CustomizeLB, "logicActionType: 'Driver',"
            + " customizeId: 'step-1', logicInstanceTrue: [" + action(LogicActionID.CallLogicBlock, "logicActionType: 'Driver',"
            + " DocSourceName: 'CallResult', logicSchema: 'Orders', updateDelete: [{}]") + "]"))))));
  }
}
