package net.sysaza.utilities.logicblocks;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * One entry of a query's sort criteria: the field (with a leading '-' when descending) or dynamic
 * sort it names, and its kind. Entries with the same name and kind are equal.
 *
 * @param name the sort field or dynamic sort name; null for the received sort
 * @param sortType the kind of sort
 */
public record SortElement(@Nullable String name, SortType sortType) {

  /**
   * The same as name(), for templates that read getName.
   */
  public @Nullable String getName() {
    return name;
  }

  /**
   * The same as sortType(), for templates that read getSortType.
   */
  public SortType getSortType() {
    return sortType;
  }
}
