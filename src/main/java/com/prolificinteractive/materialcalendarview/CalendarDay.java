/*
 * An immutable year, month and day triple that MaterialCalendarView uses for cells, the selection
 * and range bounds. The from factories read the fields out of a Calendar in the default time zone.
 * getDate turns them back into a Date. key packs them into one int that drives equality, hashing
 * and range checks.
 */
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar, without time of day. The month is 0-based, as in {@link Calendar}.
 */
public final class CalendarDay {
  private final int year;
  private final int month;
  private final int day;

  /**
   * Values are stored as given, with no range check.
   */
  public CalendarDay(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  public static CalendarDay from(Calendar calendar) {
    return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
  }

  public static CalendarDay from(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return from(calendar);
  }

  public static CalendarDay today() {
    return from(Calendar.getInstance());
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  /**
   * Midnight of this day in the default time zone.
   */
  public Date getDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    // clear() first zeroes every time field, so the result is exactly midnight rather than the
    // current time of day.
    calendar.set(year, month, day);
    return calendar.getTime();
  }

  /**
   * Orders days: a larger value is a later day.
   */
  int key() {
    // With 32 slots per month and 12 months per year, the order holds across month ends. 2024,
    // month 0, day 31 gives (24288+0)*32+31 = 777247. 2024, month 1, day 1 gives 24289*32+1 =
    // 777249.
    return (year * 12 + month) * 32 + day;
  }

  @Override
  public boolean equals(Object o) {
    // Two days are equal when their packed keys match. For months 0 to 11 and days 0 to 31 that
    // means year, month and day all match.
    return o instanceof CalendarDay && ((CalendarDay) o).key() == key();
  }

  @Override
  public int hashCode() {
    return key();
  }

  @Override
  public String toString() {
    return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
  }
}
