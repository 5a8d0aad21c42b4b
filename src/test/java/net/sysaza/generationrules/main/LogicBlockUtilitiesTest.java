/*
 * Checks the static scans in LogicBlockUtilities, which walk a raw logic block document through
 * the top level and both conditional paths to collect called block names and data items, and the
 * validity checks for variable and doc source names.
 */
package net.sysaza.generationrules.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.Test;

class LogicBlockUtilitiesTest {

  /**
   * Actions are spread over the top level and both conditional paths. An old call names Old in
   * updateDelete, a V2 call in the true path names Nested, a SetMessage in the false path has
   * dataItem Status, and a CreateMessage has a constant dataItem Qty. Price comes from the
   * preprocessor list.
   */
  private static final String BLOCK = "{LogicBlockData: {preprocessor: {DataItems: ['Price']}, LogicBlockActions: ["
      + "{logicInstance: {LogicActionId: '" + LogicActionID.CallLogicBlock.getActionID() + "',"
      + "  updateDelete: [{callingThisLogicBlock: 'Old'}]}},"
      + "{logicInstance: {LogicActionId: '" + LogicActionID.Conditional.getActionID() + "',"
      + "  logicInstanceTrue: [{logicInstance: {LogicActionId: '" + LogicActionID.CallLogicBlockV2.getActionID()
      + "', logicBlockName: 'Nested'}}],"
      + "  logicInstanceFalse: [{logicInstance: {LogicActionId: '" + LogicActionID.SetMessage.getActionID()
      + "', messageDetails: {dataItem: 'Status'}}}]}},"
      + "{logicInstance: {LogicActionId: '" + LogicActionID.CreateMessage.getActionID() + "',"
      + "  dataItem: {ValueType: 'Constant', Value: 'Qty'}}}]}}";

  @Test
  void scansCalledBlocksAndDataItemsThroughBothPaths() {
    final Document block = Document.parse(BLOCK);
    assertEquals(Set.of("Old", "Nested"), LogicBlockUtilities.calledLogicBlocks(block));
    // Data items are found in three shapes: the preprocessor list, a plain string inside
    // messageDetails, and the Value of a value document.
    assertEquals(Set.of("Price", "Status", "Qty"), LogicBlockUtilities.onlyDataItems(block));
    // An empty document yields an empty set rather than a failure.
    assertTrue(LogicBlockUtilities.calledLogicBlocks(new Document()).isEmpty());
    // A block without actions, a call with an empty updateDelete and a path entry without an action.
    assertEquals(Set.of("Price"), LogicBlockUtilities.onlyDataItems(Document.parse("{LogicBlockData: {preprocessor: {DataItems: ['Price']}}}")));
    // An empty updateDelete and a path entry without logicInstance add nothing and raise nothing.
    assertEquals(Set.of(), LogicBlockUtilities.calledLogicBlocks(Document.parse("{LogicBlockData: {LogicBlockActions: ["
        + "{logicInstance: {LogicActionId: '" + LogicActionID.CallLogicBlock.getActionID() + "', updateDelete: []}},"
        + "{logicInstance: {LogicActionId: '" + LogicActionID.Conditional.getActionID() + "', logicInstanceFalse: [{}]}}]}}")));
  }

  @Test
  void namesFollowTheReservedWordsPrefixesAndSuffixes() {
    // orderTotal passes; the reserved word class, aaa_total, row_currentIndex and a name starting
    // with a digit all fail.
    assertTrue(LogicBlockUtilities.validLogicBlockVariableName("orderTotal"));
    assertFalse(LogicBlockUtilities.validLogicBlockVariableName("class"));
    assertFalse(LogicBlockUtilities.validLogicBlockVariableName("aaa_total"));
    assertFalse(LogicBlockUtilities.validLogicBlockVariableName("row_currentIndex"));
    assertFalse(LogicBlockUtilities.validLogicBlockVariableName("1st"));
    assertTrue(LogicBlockUtilities.validLogicBlockDSNName("OpenOrders"));
    // A doc source name starting with NW_BulkUpdate_ is refused.
    assertFalse(LogicBlockUtilities.validLogicBlockDSNName("NW_BulkUpdate_x"));
  }
}
