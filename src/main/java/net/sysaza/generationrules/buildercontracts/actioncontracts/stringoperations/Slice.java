/*
 * Slice string operation whose two operands are typed as numbers, so each value is held as an
 * untyped Object that may be a constant or a field name. fieldsRead reports an operand only when
 * it is a FIELD reference with a non-empty DSN name and a non-empty String value. It then merges
 * the two results.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.stringoperations;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.interfaces.LBInterfaceUtils;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class Slice extends StringOperations {

  @NwDataField(key = "DataType1", treatEmptyStringAsNull = true, description = "Should be a Number")
  LBContractDataTypes dataType1;

  /**
   * Starts as CONSTANT, so operand 1 is treated as a constant unless its value type is set to
   * FIELD. ValueType2 starts null, which likewise fails the FIELD test.
   */
  @NwDataField(key = "ValueType1")
  ValueType valueType1 = ValueType.CONSTANT;

  @NwDataField(key = "Value1", unknownType = true)
  Object value1;

  @NwDataField(key = "DocSourceName1", description = "Optional, only applicable when ValueType1 is Field.")
  String docSourceName1;

  @NwDataField(key = "DataType2", treatEmptyStringAsNull = true, description = "Should be a Number")
  LBContractDataTypes dataType2;

  @NwDataField(key = "ValueType2")
  ValueType valueType2;

  @NwDataField(key = "Value2", unknownType = true)
  Object value2;

  @NwDataField(key = "DocSourceName2", description = "Optional, only applicable when ValueType2 is Field.")
  String docSourceName2;


  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    final Map<String, Set<String>> field1 = new HashMap<>();
    // The instanceof test guards the cast, so a FIELD operand whose value is a number, such as 3,
    // is skipped rather than throwing ClassCastException.
    if (valueType1 == ValueType.FIELD && StringUtils.isNotEmpty(docSourceName1) && value1 instanceof String && StringUtils.isNotEmpty((String) value1))
      field1.put(docSourceName1, Set.of((String) value1));

    final Map<String, Set<String>> field2 = new HashMap<>();
    if (valueType2 == ValueType.FIELD && StringUtils.isNotEmpty(docSourceName2) && value2 instanceof String && StringUtils.isNotEmpty((String) value2))
      field2.put(docSourceName2, Set.of((String) value2));

    return LBInterfaceUtils.combineFieldUsageMaps(field1, field2);
  }
}
