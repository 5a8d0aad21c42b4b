package net.sysaza.utilities.logicblocks;

import java.util.Locale;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The kinds of sort criteria, written as a query action's "SortType". Lookup by value ignores
 * case.
 */
public enum SortType {
  /** A sort on a field. */
  STANDARD("sort"),
  /** A sort built at run time by a dynamic sort. */
  DYNAMIC("dynamic"),
  /** The sort received with the query (a user defined query). */
  RECEIVED("udq");

  private final String value;

  SortType(String value) {
    this.value = value;
  }

  public String enumValueFrom() {
    return value;
  }

  /**
   * The constant written as the value, ignoring case; null for null or an unknown value.
   */
  public static @Nullable SortType enumValueOf(@Nullable String value) {
    if (value == null) {
      return null;
    }
    final String lowerCase = value.toLowerCase(Locale.ROOT);
    for (SortType sortType : values()) {
      if (sortType.value.equals(lowerCase)) {
        return sortType;
      }
    }
    return null;
  }
}
