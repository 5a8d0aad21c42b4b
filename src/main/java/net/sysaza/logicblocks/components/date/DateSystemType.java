/*
 * Lists the recognised relative date keywords, each with a lowercase text form, and maps a string
 * back to its constant.
 */
package net.sysaza.logicblocks.components.date;

import org.checkerframework.checker.nullness.qual.Nullable;

public enum DateSystemType {
  TODAY("today"),
  FIRST_DAY_OF_MONTH("firstdayofmonth"),
  LAST_DAY_OF_MONTH("lastdayofmonth"),
  FIRST_DAY_OF_YEAR("firstdayofyear"),
  LAST_DAY_OF_YEAR("lastdayofyear"),
  FIRST_DAY_OF_WEEK("firstdayofweek"),
  LAST_DAY_OF_WEEK("lastdayofweek"),
  FIRST_DAY_OF_CALENDAR_QUARTER("firstdayofcalendarquarter"),
  LAST_DAY_OF_CALENDAR_QUARTER("lastdayofcalendarquarter");
  
  private final String type;
  
  DateSystemType(String type) {
    this.type = type;
  }
  
  public String getType() {
    return this.type;
  }
  
  /**
   * Compares case-insensitively, so "Today" gives TODAY; returns null for a null or unmatched
   * string.
   */
  public static @Nullable DateSystemType getTypeName(String typeString) {
    for (DateSystemType temp : DateSystemType.values()) {
      if (temp.getType().equalsIgnoreCase(typeString)) {
        return temp;
      }
    }
    return null;
  }
}
