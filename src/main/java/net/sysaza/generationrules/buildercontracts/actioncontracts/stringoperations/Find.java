/*
 * Find string operation with one operand, described by its data type, value type, value and an
 * optional DSN name. The operand is reported as a field read only when it refers to a field.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.stringoperations;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.LBContractDataTypes;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public class Find extends StringOperations {

  @NwDataField(
      key = "DataType1",
      treatEmptyStringAsNull = true,
      description = "Should be a Text")
  LBContractDataTypes dataType1;

  @NwDataField(key = "ValueType1")
  ValueType valueType1;

  @NwDataField(key = "Value1", description = "Since this should be a text, we know the Value is a String.")
  String value1;

  @NwDataField(key = "DocSourceName1", description = "Optional, only applicable when ValueType1 is Field.")
  String docSourceName1;

  @Override
  public @NonNull Map<String, Set<String>> fieldsRead() {
    final Map<String, Set<String>> field1 = new HashMap<>();
    // isNoneEmpty fails if either string is null or empty, so a FIELD operand missing its DSN or
    // field name reports nothing. For example, DocSourceName1 "orders" with Value1 "code" yields
    // {orders=[code]}.
    if (valueType1 == ValueType.FIELD && StringUtils.isNoneEmpty(docSourceName1, value1))
      field1.put(docSourceName1, Set.of(value1));
    return field1;
  }
}
