package net.sysaza.logicblocks;

import java.util.Locale;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The severities of logic block messages (message lists hold errors and warnings), by the value
 * they are stored as. Lookup by value ignores case.
 */
public enum LBMessageSeverity {
  ERROR("Error"),
  WARNING("Warning");

  private final String value;

  LBMessageSeverity(String value) {
    this.value = value;
  }

  @NwDataEnumValueFrom
  public String enumValueFrom() {
    return value;
  }

  /**
   * The severity stored as the value, ignoring case; null for null or an unknown value.
   */
  @NwDataEnumValueOf
  public static @Nullable LBMessageSeverity getEnum(@Nullable String value) {
    if (value == null) {
      return null;
    }
    final String lowerCase = value.toLowerCase(Locale.ROOT);
    for (LBMessageSeverity severity : values()) {
      if (severity.value.toLowerCase(Locale.ROOT).equals(lowerCase)) {
        return severity;
      }
    }
    return null;
  }
}
