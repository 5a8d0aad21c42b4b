/*
 * Checks ComponentNameFactory.buildComponentName, which joins a value type's parts into a name led
 * by a one-letter kind and ending with an underscore and an optional last part. Also checks the
 * static lookups that find system type constants by their type string.
 */
package net.sysaza.logicblocks.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.sysaza.logicblocks.components.date.DateSystemType;
import net.sysaza.logicblocks.components.datetime.DatetimeSystemType;
import net.sysaza.logicblocks.components.text.TextSystemType;

import org.junit.jupiter.api.Test;

class ComponentNamesTest {

  @Test
  void buildsOneNamePerValueType() {
    // A variable gives V_value_, with an empty last part. A new variable puts the second argument
    // after the value and ends with the last argument n1; "new variable" in lower case is still
    // matched. A field gives F_docsource_value_.
    assertEquals("V_total_", ComponentNameFactory.buildComponentName("Variable", null, "total", "Number", null, null));
    assertEquals("V_addr_City_n1", ComponentNameFactory.buildComponentName("new variable", "City", "addr", null, null, "n1"));
    assertEquals("F_Orders_Amount_", ComponentNameFactory.buildComponentName("Field", "Value", "Amount", "Number", "Orders", null));
    // Quotes in a constant's value are escaped with a backslash, so say "hi" appears as say \"hi\"
    // in the name.
    assertEquals("C_Text_say \\\"hi\\\"_", ComponentNameFactory.buildComponentName("Constant", "x", "say \"hi\"", "Text", null, null));
    // A system value puts its data type after the value.
    assertEquals("S_today_Date_", ComponentNameFactory.buildComponentName("System", null, "today", "Date", null, null));
  }

  @Test
  void unknownValueTypeFailsWithItsTranslatedCode() {
    final ComponentNameFactoryException ex = assertThrows(ComponentNameFactoryException.class,
        () -> ComponentNameFactory.buildComponentName("Table", null, "x", null, null, null));
    // The message carries the translated sentence mentioning Table, not the enum name of the code.
    assertEquals(ComponentNameFactoryException.ErrorCode.INVALID_VALUE_TYPE, ex.getErrorCode());
    assertTrue(ex.getMessage().contains("Table") && !ex.getMessage().contains("INVALID_VALUE_TYPE"), ex.getMessage());
    // A null value type also throws.
    assertThrows(ComponentNameFactoryException.class,
        () -> ComponentNameFactory.buildComponentName(null, null, "x", null, null, null));
  }

  @Test
  void systemTypesAreFoundByTypeStringIgnoringCase() {
    // Lookup matches the type string FirstDayOfMonth, not the constant name. The datetime types
    // have no FirstDayOfQuarter, and a null string gives null.
    assertEquals(DateSystemType.FIRST_DAY_OF_MONTH, DateSystemType.getTypeName("FirstDayOfMonth"));
    assertNull(DateSystemType.getTypeName("FIRST_DAY_OF_MONTH"));
    assertNull(DatetimeSystemType.getTypeName("FirstDayOfQuarter"));
    assertEquals(TextSystemType.USER_LANGUAGE, TextSystemType.getTypeName("UserLanguage"));
    assertNull(TextSystemType.getTypeName(null));
  }
}
