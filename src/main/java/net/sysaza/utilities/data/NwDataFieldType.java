package net.sysaza.utilities.data;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The data types of builder data, each with the name it carries in the data (the values of
 * LBContractDataTypes).
 */
public enum NwDataFieldType {
  ADDRESS("address"),
  CURRENCY("currency"),
  DATE("date"),
  DATE_STRING("datestring"),
  DATETIME("datetime"),
  DURATION("duration"),
  EMAIL("email"),
  ENTRY_MODE("entrymode"),
  ID("id"),
  LABEL("label"),
  LINK("link"),
  LOGIC_BLOCK_MODE("logicblockmode"),
  LOOKUP("lookup"),
  NAME("name"),
  NUMBER("number"),
  OBJECT("object"),
  PHONE("phone"),
  PICTURE("picture"),
  PLANNING_VARIABLE("planningvariable"),
  SCHEMA_LOOKUP("schema lookup"),
  SUBTABLE("schemalist"),
  TEXT("text"),
  TEXT_AREA("textarea"),
  TEXT_EDITOR("texteditor"),
  TIME("time"),
  TRANSLATABLE_TEXT("translatabletext"),
  TRANSLATABLE_TEXT_AREA("translatabletextarea"),
  TRANSLATABLE_TEXT_EDITOR("translatabletexteditor"),
  TRUEFALSE("truefalse"),
  CALENDAR("Calendar");

  private final String dataTypeName;

  NwDataFieldType(String dataTypeName) {
    this.dataTypeName = dataTypeName;
  }

  /**
   * The type whose data type name matches, ignoring case ("Number" gives NUMBER); null for null or
   * an unknown name.
   */
  public static @Nullable NwDataFieldType valueOfDataTypeName(@Nullable String dataTypeName) {
    for (NwDataFieldType type : values()) {
      if (type.dataTypeName.equalsIgnoreCase(dataTypeName)) {
        return type;
      }
    }
    return null;
  }
}
