/*
 * Checks the action contract layer. JSON built with the shared action helper is read into contract
 * objects through NwDataUtils, and the nested action tree is flattened. The singleton visitors and
 * static helpers then report which tables, logic blocks, created first-level objects and data
 * items each action mentions. A second test reads an old-style call, converts it into a list of
 * nested actions and writes the first one back to a document to inspect its keys. The remaining
 * tests check that a built action keeps its action id through a write and read round trip, and how
 * message and temp table actions report what they use.
 */
package net.sysaza.generationrules.buildercontracts;

import static net.sysaza.generationrules.TestBlocks.action;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.actioncontracts.AddAllMessages;
import net.sysaza.generationrules.buildercontracts.actioncontracts.AutoNumber;
import net.sysaza.generationrules.buildercontracts.actioncontracts.Conditional;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.generationrules.buildercontracts.actioncontracts.SetMessage;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblock_old_lame.CallLogicBlockBaseOldLame;
import net.sysaza.generationrules.buildercontracts.actioncontracts.calllogicblockv2.CallSingleLogicBlock;
import net.sysaza.generationrules.buildercontracts.actioncontracts.query.Query;
import net.sysaza.generationrules.buildercontracts.interfaces.ContainsNestedActions;
import net.sysaza.generationrules.buildercontracts.interfaces.CreatesFirstLevelObjectsVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo;
import net.sysaza.generationrules.buildercontracts.interfaces.FirstLevelObjectInfo.FirstLevelObjectType;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsDataItems;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsFirstLevelObjectsVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsLogicBlocksVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.MentionsTablesVisitor;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.bson.Document;
import org.junit.jupiter.api.Test;

class ContractsTest {

  /**
   * The block holds two top-level actions: a Query whose true path nests an AutoNumber, and a
   * single-archetype V2 call. Every expected value in the first test comes from the literal names
   * here, so renaming any of them means changing the assertions too.
   */
  private static final String BLOCK = "{LogicBlockActions: ["
      + action(LogicActionID.Query, "logicActionType: 'Driver', DocSourceName: 'OpenOrders', logicSchema: 'Orders',"
          + " logicInstanceTrue: [" + action(LogicActionID.AutoNumber, "logicActionType: 'Leaf', dataItem: 'InvoiceNo'") + "]")
      + "," + action(LogicActionID.CallLogicBlockV2, "logicActionType: 'Leaf', LogicBlockArchetype: 'Single',"
          + " logicBlockName: 'Billing', logicSchema: 'Invoices', DocSourceName: 'Bill', errorList: 'billErrors',"
          + " cdaMappings: ['Lines']")
      + "]}";

  @Test
  void analysesTheMappedContractsOfABlock() throws Exception {
    final LogicBlockDataContract block = NwDataUtils.documentToObject(LogicBlockDataContract.class, Document.parse(BLOCK));
    // Flattening yields the Query, then its nested AutoNumber, then the V2 call, so a parent is
    // listed before its children and before its next sibling; the class-order assertion depends on
    // exactly that order.
    final List<LBActionContractBase> actions = ContainsNestedActions.flattenActionHierarchy(block.calledActions());
    assertEquals(List.of(Query.class, AutoNumber.class, CallSingleLogicBlock.class),
        actions.stream().map(Object::getClass).collect(Collectors.toList()));

    // Sets gather the answers, so an object mentioned by more than one action is counted once and
    // the comparisons ignore order.
    final Set<String> tables = new HashSet<>();
    final Set<String> blocks = new HashSet<>();
    final Set<Pair<FirstLevelObjectInfo, String>> created = new HashSet<>();
    final Set<String> dataItems = new HashSet<>();
    for (LBActionContractBase action : actions) {
      // Each visitor's accept returns a wrapper read with get(); the V2 call's cdaMappings entry
      // Lines is the only table expected to be mentioned.
      tables.addAll(action.accept(MentionsTablesVisitor.getInstance()).get());
      blocks.addAll(action.accept(MentionsLogicBlocksVisitor.getInstance()).get());
      created.addAll(action.accept(CreatesFirstLevelObjectsVisitor.getInstance()).get());
      dataItems.addAll(MentionsDataItems.getDataItems(action));
    }
    assertEquals(Set.of("Lines"), tables);
    assertEquals(Set.of("Billing"), blocks);
    // Three created objects are expected: the Query's doc source under its schema, the V2 call's
    // doc source under its schema, and the call's error list, which is paired with
    // LBErrorWarningTable rather than a schema named in the block.
    assertEquals(Set.of(Pair.of(new FirstLevelObjectInfo(FirstLevelObjectType.DSN, "OpenOrders"), "Orders"),
        Pair.of(new FirstLevelObjectInfo(FirstLevelObjectType.MESSAGE_LIST, "billErrors"), "LBErrorWarningTable"),
        Pair.of(new FirstLevelObjectInfo(FirstLevelObjectType.DSN, "Bill"), "Invoices")), created);
    assertEquals(Set.of("InvoiceNo"), dataItems);
  }

  @Test
  void convertsAnOldCallWithErrorMessagesToAV2CallAndWritesItBack() throws Exception {
    // The helper wraps the action under a logicInstance key; the two replaceFirst calls strip that
    // opening wrapper and the final closing brace, so the bare action document can be read
    // straight into the old call class.
    final CallLogicBlockBaseOldLame oldCall = NwDataUtils.documentToObject(CallLogicBlockBaseOldLame.class, Document.parse(
        action(LogicActionID.CallLogicBlock, "logicActionType: 'Driver', DocSourceName: 'order', TableSchema: 'Orders',"
            + " updateDelete: [{callingThisLogicBlock: 'Billing', LogicBlockMode: 'update'}], logicInstanceFalse: ["
            + action(LogicActionID.SetMessage, "logicActionType: 'Leaf', messageDetails: {messageSeverity: 'Error'}") + "]")
        .replaceFirst("^\\{logicInstance: ", "").replaceFirst("}$", "")));
    // The old call's table is given as TableSchema, read by its own field.
    assertEquals(List.of(Pair.of(new FirstLevelObjectInfo(FirstLevelObjectType.DSN, "order"), "Orders")),
        oldCall.accept(CreatesFirstLevelObjectsVisitor.getInstance()).get());
    // Conversion is expected to yield three nested actions in order: the V2 call, an
    // AddAllMessages taking over the call's messages, and a Conditional with one called action
    // that mentions the message list.
    final List<NestedLogicAction> converted = oldCall.convertToV2();
    assertEquals(3, converted.size());

    final Document v2 = NwDataUtils.objectToDocument(converted.get(0).getAction());
    assertEquals(LogicActionID.CallLogicBlockV2.getActionID(), v2.getString("LogicActionId"));
    assertEquals("Billing", v2.getString("logicBlockName"));
    assertEquals("Orders", v2.getString("logicSchema"));
    // The message list name follows from the doc source: "order" becomes orderMessageList, and the
    // next two actions refer to that same name.
    assertEquals("orderMessageList", v2.getString("errorList"));
    assertEquals("update", v2.getString("logicBlockMode"));
    // Reading the written document back through the base contract type must resolve to
    // CallSingleLogicBlock, so the written action id is what selects the concrete class.
    assertInstanceOf(CallSingleLogicBlock.class, NwDataUtils.documentToObject(LBActionContractBase.class, v2));

    final AddAllMessages adopt = (AddAllMessages) converted.get(1).getAction();
    assertEquals("orderMessageList", NwDataUtils.objectToDocument(adopt).getString("inputMessageList"));
    final Conditional check = (Conditional) converted.get(2).getAction();
    assertEquals(1, check.calledActions().size());
    assertEquals(Set.of(new FirstLevelObjectInfo(FirstLevelObjectType.MESSAGE_LIST, "orderMessageList")),
        check.accept(MentionsFirstLevelObjectsVisitor.getInstance()).get());

    // A dynamic call with logged errors is not converted, and names no block.
    final CallLogicBlockBaseOldLame dynamicCall = NwDataUtils.documentToObject(CallLogicBlockBaseOldLame.class, Document.parse(
        action(LogicActionID.CallLogicBlock, "LogicBlockArchetype: 'Single', logErrors: 'true',"
            + " updateDelete: [{LogicBlockMode: 'update'}], logicBlockToCall: {ValueType: 'Variable', Value: 'blockName'}")
            .replaceFirst("^\\{logicInstance: ", "").replaceFirst("}$", "")));
    // This call names its block through a variable, and convertToV2 is expected to return null
    // rather than an empty list.
    assertNull(dynamicCall.convertToV2());
    assertEquals(Set.of(), dynamicCall.accept(MentionsLogicBlocksVisitor.getInstance()).get());
  }

  @Test
  void aBuiltSetMessageIsWrittenAndReadBackWithItsActionId() throws Exception {
    // The builder sets only a guid and empty inputs; the last assertion compares whole documents,
    // so a read followed by a write must neither add nor drop any key.
    final Document written = NwDataUtils.objectToDocument(new SetMessage.Builder().setGuid("g-1").setInputs(List.of()).build());
    final LBActionContractBase read = NwDataUtils.documentToObject(LBActionContractBase.class, written);
    assertInstanceOf(SetMessage.class, read);
    assertEquals(LogicActionID.SetMessage, read.getLogicActionID());
    assertEquals(written, NwDataUtils.objectToDocument(read));
  }

  @Test
  void aMessageUsesItsDocSourceAndATempTableWithoutANameCreatesNothing() throws Exception {
    // Both message action kinds get the same input, and the id name is passed as the assertion
    // message so a failure shows which kind broke.
    for (LogicActionID id : List.of(LogicActionID.CreateMessage, LogicActionID.CreateInterpolatedMessage)) {
      final LBActionContractBase message = NwDataUtils.documentToObject(LBActionContractBase.class, Document.parse(
          action(id, "logicActionType: 'Leaf', inputMessage: 'Order is late', DocSourceName: 'Orders'")).get("logicInstance", Document.class));
      assertEquals(Set.of("Orders"), ((UsesFullDSNs) message).dsnsUsed(), id.name());
    }
    // The temp table action has a schema but no DocSourceName, and the visitor is expected to
    // return an empty list for it.
    final LBActionContractBase tempTable = NwDataUtils.documentToObject(LBActionContractBase.class, Document.parse(
        action(LogicActionID.CreateTempTableSchema, "logicActionType: 'Leaf', logicSchema: 'OrderLine'")).get("logicInstance", Document.class));
    assertEquals(List.of(), tempTable.accept(CreatesFirstLevelObjectsVisitor.getInstance()).get());
  }
}
