package net.sysaza.logicblocks.components;

import java.util.Objects;

import net.sysaza.generationrules.buildercontracts.utilitycontracts.ValueType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Common rules for component naming.
 */
public final class ComponentNameFactory {
  private ComponentNameFactory() {

  }

  /**
   * Joins the parts with "_" under a prefix letter chosen by value type. The value is
   * Java-escaped, and null parts become empty, which leaves trailing or doubled underscores. For
   * example, FIELD with source "Orders", value "Amount" and no nested input gives
   * "F_Orders_Amount_".
   */
  public static @NonNull String buildComponentName(@Nullable String valueType, @Nullable String nullableValueSubType,
      @Nullable Object value, @Nullable String nullableDataType, @Nullable String nullableDocSourceName,
      @Nullable String nullableNestedInputName) {
    // required values may be empty, but must not be null.
    final String valueAsString = StringEscapeUtils.escapeJava(value == null ? "" : value.toString());

    final String valueSubType = Objects.requireNonNullElse(nullableValueSubType, "");
    final String dataType = Objects.requireNonNullElse(nullableDataType, "");
    final String docSourceName = Objects.requireNonNullElse(nullableDocSourceName, "");
    final String nestedInputName = Objects.requireNonNullElse(nullableNestedInputName, "");

    final String componentName;

    // Value types compare ignoring case. A null valueType matches no branch and ends in the
    // exception.
    if (StringUtils.equalsAnyIgnoreCase(valueType, ValueType.NEW_VARIABLE.enumValueFrom(), ValueType.VARIABLE.enumValueFrom())) {
      // A subtype of "Value" in any case is treated the same as no subtype.
      if (StringUtils.isEmpty(valueSubType) || StringUtils.equalsIgnoreCase(valueSubType, "Value")) {
        //
        //  The expected case (simple variable insertion): "V_Name_NestedInputName"
        //
        componentName = String.join("_", "V", valueAsString, nestedInputName);

      } else {
        //
        //  "Complex" variable.  This would be something like assigning a variable to a field of
        //  a collection, or inline editing a variable.  "V_Name_ValueSubType_NestedInputName"
        //
        componentName = String.join("_", "V", valueAsString, valueSubType, nestedInputName);
      }

    } else if (StringUtils.equalsIgnoreCase(valueType, ValueType.FIELD.enumValueFrom())) {
      if (StringUtils.isEmpty(valueSubType) || StringUtils.equalsIgnoreCase(valueSubType, "Value")) {
        //
        //  The expected case (simple field insertion): "F_DocSourceName_Name_NestedInputName"
        //
        componentName = String.join("_", "F", docSourceName, valueAsString, nestedInputName);

      } else {
        //
        //  "Complex" field with a value subtype.
        //  "F_DocSourceName_Name_ValueSubType_NestedInputName"
        //
        componentName = String.join("_", "F", docSourceName, valueAsString, valueSubType, nestedInputName);
      }

    } else if (StringUtils.equalsAnyIgnoreCase(valueType, ValueType.CONSTANT.enumValueFrom(), ValueType.WORKFLOW.enumValueFrom())) {
      //
      //  Subtype cannot be used in this case.
      //

      componentName = String.join("_", "C", dataType, valueAsString, nestedInputName);

    } else if (StringUtils.equalsIgnoreCase(valueType, ValueType.SYSTEM.enumValueFrom())) {
      // The value comes before the data type here, the reverse of the constant order.
      componentName = String.join("_", "S", valueAsString, dataType, nestedInputName);

    } else {
      throw new ComponentNameFactoryException(valueType);
    }

    return componentName;
  }
}
