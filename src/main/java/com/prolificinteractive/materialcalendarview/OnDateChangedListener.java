package com.prolificinteractive.materialcalendarview;

/**
 * Receives both selection changes and changes of the displayed month from the calendar widget.
 */
public interface OnDateChangedListener {
  /**
   * Called when the selected date changes.
   *
   * @param date        The new selected date
   * @param widget      The calendar widget instance
   */
  void onDateChanged(MaterialCalendarView widget, CalendarDay date);

  /**
   * Called when the current month changes
   * @param month the current month
   * @param widget      The calendar widget instance
   */
  void onCurrentMonthChanged(MaterialCalendarView widget, CalendarDay month);
}
