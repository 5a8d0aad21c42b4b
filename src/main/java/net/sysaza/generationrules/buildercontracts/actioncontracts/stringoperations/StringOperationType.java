/*
 * Names the string operations a contract can request and converts between each constant and its
 * stored lowercase string, matching input without regard to case.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.stringoperations;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

public enum StringOperationType {

  SLICE("slice"),
  SPLIT("split"),
  REPLACE("replace"),
  TRIM("trim"),
  FIND("find"),
  LENGTH("length"),
  TO_UPPER("touppercase"),
  TO_LOWER("tolowercase");

  /**
   * Keys are lowercased with Locale.ROOT so lookups do not depend on the default locale; TO_UPPER
   * is found from "touppercase", "toUpperCase" or "TOUPPERCASE".
   */
  private static final Map<String, StringOperationType> ENUM_MAP = Arrays.stream(StringOperationType.values())
      .collect(Collectors.toMap(e -> e.enumValueFrom().toLowerCase(Locale.ROOT), o -> o));
  private final String value;


  StringOperationType(String value) {
    this.value = value;
  }


  @NwDataEnumValueFrom
  public String enumValueFrom() {
    return value;
  }

  @NwDataEnumValueOf
  public static StringOperationType enumValueOf(String s) {
    if (s == null) return null;
    return ENUM_MAP.get(s.toLowerCase(Locale.ROOT));
  }
}
