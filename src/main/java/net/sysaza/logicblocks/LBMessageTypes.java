package net.sysaza.logicblocks;

import java.util.Locale;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The types of logic block messages, by the value they are stored as. Lookup by value ignores
 * case. All but STANDARD are asynchronous; an interrupt with error needs a synchronous one.
 */
public enum LBMessageTypes {
  STANDARD("Standard"),
  SUMMARY("Summary"),
  PROGRESS("Progress"),
  DATA_TRANSFORM("DataTransform");

  private final String value;

  LBMessageTypes(String value) {
    this.value = value;
  }

  @NwDataEnumValueFrom
  public String enumValueFrom() {
    return value;
  }

  /**
   * The type stored as the value, ignoring case; null for null or an unknown value.
   */
  @NwDataEnumValueOf
  public static @Nullable LBMessageTypes getEnum(@Nullable String value) {
    if (value == null) {
      return null;
    }
    final String lowerCase = value.toLowerCase(Locale.ROOT);
    for (LBMessageTypes type : values()) {
      if (type.value.toLowerCase(Locale.ROOT).equals(lowerCase)) {
        return type;
      }
    }
    return null;
  }
}
