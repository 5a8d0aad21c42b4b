package net.sysaza.businessevents;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * What a business event payload entry maps: a whole table or a single data item. Stored as the
 * constant's name, matched exactly.
 */
public enum PayloadEntryType {
  Table,
  DataItem;

  @NwDataEnumValueFrom
  public String enumValueFrom() {
    return name();
  }

  /**
   * The constant with exactly this name; null for any other value.
   */
  @NwDataEnumValueOf
  public static @Nullable PayloadEntryType enumValueOf(@Nullable String value) {
    for (PayloadEntryType type : values()) {
      if (type.name().equals(value)) {
        return type;
      }
    }
    return null;
  }
}
