package net.sysaza.logicblocks.components.datetime;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents the type of a datetime system building block. Examples include the first day of a month or the current day.
 */
public enum DatetimeSystemType {

	/**
	 * A system building block that represents the first day of a month.
	 */
	FirstDayOfMonth("firstdayofmonth"),

	/**
	 * A system building block that represents the last day of a month.
	 */
	LastDayOfMonth("lastdayofmonth"),

	/**
	 * A system building block that represents the first day of a year.
	 */
	FirstDayOfYear("firstdayofyear"),

	/**
	 * A system building block that represents the last day of a year.
	 */
	LastDayOfYear("lastdayofyear"),

	/**
	 * A system building block that represents the first day of a week.
	 */
	FirstDayOfWeek("firstdayofweek"),

	/**
	 * A system building block that represents the last day of a week.
	 */
	LastDayOfWeek("lastdayofweek"),

	/**
	 * A system building block that represents the first day of a quarter.
	 */
	FirstDayOfQuarter("firstdayofcalendarquarter"),

	/**
	 * A system building block that represents the last day of a quarter.
	 */
	LastDayOfQuarter("lastdayofcalendarquarter"),

	/**
	 * A system building block that represents the current day.
	 */
	Today("today"),

	/**
	 * A system building block that represents the current day and time.
	 */
	Now("now");

	private final String type;

	/**
	 * Constructor for the {@code DatetimeSystemType} enum.
	 *
	 * @param type
	 *    The type of the datetime system building block.
	 */
	DatetimeSystemType(final String type) {
		this.type = type;
	}

	/**
	 * Gets the type of the datetime system building block.
	 *
	 * @return
	 *    the type of the datetime system building block.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Gets the {@code DatetimeSystemType} that corresponds to a specific string value.
	 *
	 * @param typeString
	 *    the type string to get the {@code DatetimeSystemType} from.
	 *
	 * @return
	 *    the {@code DatetimeSystemType} when found; {@code null} when not found.
	 */
	public static @Nullable DatetimeSystemType getTypeName(final String typeString) {
		// Each constant is compared by its type string, not its constant name, and case is
		// ignored. For example, "FirstDayOfCalendarQuarter" matches FirstDayOfQuarter, but
		// "FirstDayOfQuarter" matches nothing. A null argument never matches, because
		// equalsIgnoreCase returns false for null.
		for (final DatetimeSystemType temp : DatetimeSystemType.values()) {
			if (temp.getType().equalsIgnoreCase(typeString)){
				return temp;
			}
		}
		// Unknown strings return null instead of throwing, so callers must check the result.
		return null;
	}
}
