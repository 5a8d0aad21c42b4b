package net.sysaza.logicblocks;

import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The sources a logic block message can come from. No source is named yet, so every stored value
 * reads as null.
 */
public enum LBMessageSourceType {
  ;

  @NwDataEnumValueFrom
  public String enumValueFrom() {
    return name();
  }

  /**
   * The source with the value as its name, ignoring case; null for null or an unknown value.
   */
  @NwDataEnumValueOf
  public static @Nullable LBMessageSourceType enumValueOf(@Nullable String value) {
    for (LBMessageSourceType source : values()) {
      if (source.name().equalsIgnoreCase(value)) {
        return source;
      }
    }
    return null;
  }
}
