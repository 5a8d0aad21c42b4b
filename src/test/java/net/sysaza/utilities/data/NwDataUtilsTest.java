/*
 * Checks how NwDataUtils reads documents into contract objects and writes them back. The value
 * type picks the concrete variable class, an alternative key and empty strings are read, and an
 * empty block gives no actions. Failures arrive as NwSysDataUtilsException, either naming the
 * offending key or carrying as its cause the error raised while choosing the class.
 */
package net.sysaza.utilities.data;

import static net.sysaza.generationrules.TestBlocks.action;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.sysaza.generationrules.actiontype.exception.NwAppLBGenerationException;
import net.sysaza.generationrules.buildercontracts.LogicBlockDataContract;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.Field;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.LogicBlockActionVariableContract;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.logicblockactionvariablecontracts.NewVariable;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.exceptions.sys.NwSysDataUtilsException;

import org.bson.Document;
import org.junit.jupiter.api.Test;

class NwDataUtilsTest {

  static LogicBlockActionVariableContract variable(String json) throws Exception {
    // Reads JSON through the abstract variable contract type, so the subclass chosen comes from
    // ValueType.
    return NwDataUtils.documentToObject(LogicBlockActionVariableContract.class, Document.parse(json));
  }

  @Test
  void suppliesTheClassAndReadsAltKeysEmptyStringsAndDefaults() throws Exception {
    final LogicBlockActionVariableContract field = variable("{ValueType: 'Field', DocSourceName: 'Orders', Value: 'Amount', DataType: ''}");
    assertInstanceOf(Field.class, field);
    // An empty DataType string is read as null.
    assertNull(field.getDataType());
    assertEquals("Orders", field.getDocSourceName());

    // The name is given under VariableName rather than Value and is still read as the value; the
    // lower-case "number" maps to NUMBER.
    final LogicBlockActionVariableContract newVariable = variable("{ValueType: 'New Variable', VariableName: 'total', DataType: 'number'}");
    assertInstanceOf(NewVariable.class, newVariable);
    assertEquals("total", newVariable.getValue());
    assertEquals(LBContractDataTypes.NUMBER, newVariable.getDataType());
    // Writing the variable and reading it again keeps the value.
    assertEquals(newVariable.getValue(), variable(NwDataUtils.objectToDocument(newVariable).toJson()).getValue());

    // A document without LogicBlockActions gives an empty action list, not null.
    assertEquals(0, NwDataUtils.documentToObject(LogicBlockDataContract.class, new Document()).calledActions().size());
  }

  @Test
  void failsNamingTheKeyAndClassOrCarryingTheSuppliersError() {
    // A list where a string is expected fails with INVALID_FIELD_VALUE, and the first original
    // argument is the key name.
    final NwSysDataUtilsException badValue = assertThrows(NwSysDataUtilsException.class,
        () -> variable("{ValueType: 'Field', DocSourceName: ['Orders']}"));
    assertEquals(NwSysDataUtilsException.ErrorCode.INVALID_FIELD_VALUE, badValue.getErrorCode());
    assertEquals("DocSourceName", badValue.getOriginalArgs()[0]);

    // Reading a SetError action fails, and its cause carries MISSING_ACTION_CONTRACT from the
    // generation exception codes.
    final NwSysDataUtilsException noContract = assertThrows(NwSysDataUtilsException.class, () -> NwDataUtils.documentToObject(
        LogicBlockDataContract.class, Document.parse("{LogicBlockActions: [" + action(LogicActionID.SetError, "") + "]}")));
    assertEquals(NwAppLBGenerationException.ErrorCode.MISSING_ACTION_CONTRACT, ((NwException) noContract.getCause()).getErrorCode());
  }
}
