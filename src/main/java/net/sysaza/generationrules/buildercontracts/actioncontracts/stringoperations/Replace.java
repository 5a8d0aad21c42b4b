/*
 * Replace string operation with two text operands, each given by data type, value type, value and
 * an optional DSN name. fieldsRead builds a one-entry map for each operand that is a FIELD
 * reference with both names present, then merges the two maps. Constant operands contribute
 * nothing.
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
public class Replace extends StringOperations {

  @NwDataField(key = "DataType1", treatEmptyStringAsNull = true, description = "Should be a Text")
  LBContractDataTypes dataType1;

  @NwDataField(key = "ValueType1")
  ValueType valueType1;

  @NwDataField(key = "Value1", description = "Since this should be a text, we know the Value is a String.")
  String value1;

  @NwDataField(key = "DocSourceName1", description = "Optional, only applicable when ValueType1 is Field.")
  String docSourceName1;

  @NwDataField(key = "DataType2", treatEmptyStringAsNull = true, description = "Should be a Text")
  LBContractDataTypes dataType2;

  @NwDataField(key = "ValueType2")
  ValueType valueType2;

  @NwDataField(key = "Value2", description = "Since this should be a text, we know the Value is a String.")
  String value2;

  @NwDataField(key = "DocSourceName2", description = "Optional, only applicable when ValueType2 is Field.")
  String docSourceName2;


  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    final Map<String, Set<String>> field1 = new HashMap<>();
    // The DSN name and the field name must both be non-null and non-empty; a FIELD operand lacking
    // either is skipped rather than reported under a blank key.
    if (valueType1 == ValueType.FIELD && StringUtils.isNoneEmpty(docSourceName1, value1))
      field1.put(docSourceName1, Set.of(value1));

    final Map<String, Set<String>> field2 = new HashMap<>();
    if (valueType2 == ValueType.FIELD && StringUtils.isNoneEmpty(docSourceName2, value2))
      field2.put(docSourceName2, Set.of(value2));

    // Two separate maps keep one plain put from overwriting the other when both operands name the
    // same DSN. For example, Value1 "a" and Value2 "b" both read from DSN "src".
    return LBInterfaceUtils.combineFieldUsageMaps(field1, field2);
  }
}
