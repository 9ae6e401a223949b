/*
 * A month calendar drawn into 42 reusable TextViews. render redraws all of them whenever the
 * month, the selection or the range changes. build runs once from the constructor and creates
 * every view, while render only changes text, tags, colours and clickability. Each day cell
 * carries its CalendarDay as its tag, and the shared click listener reads it back to set selected.
 * The selection and range live in this view's fields and survive month changes. Listener callbacks
 * run after render, so the listener always sees the redrawn grid.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * A month grid built in code: a header with previous/next buttons and the month title, a row of
 * weekday names (weeks start on Sunday) and six rows of seven day cells. Tapping a day selects it
 * and calls {@link OnDateChangedListener#onDateChanged}; switching the month calls
 * {@link OnDateChangedListener#onCurrentMonthChanged} with the first day of the new month.
 */
public class MaterialCalendarView extends LinearLayout {
  private static final int RANGE_COLOR = 0x66FF9800;
  private static final int SELECTED_COLOR = 0xFF3F51B5;

  /**
   * Kept on day 1 of the shown month. DAY_OF_WEEK then gives the grid offset, and adding months
   * never has to clamp a day such as the 31st.
   */
  private final Calendar month = Calendar.getInstance();
  /**
   * Six rows of seven are enough for any month. A 31-day month that starts on Saturday spans six
   * weeks.
   */
  private final TextView[] cells = new TextView[42];
  private TextView title;
  /**
   * Null until a day is tapped. Only the day click listener sets it.
   */
  private CalendarDay selected;
  /**
   * isInRange marks nothing unless both bounds are non-null.
   */
  private CalendarDay rangeBegin;
  private CalendarDay rangeEnd;
  private OnDateChangedListener listener;

  public MaterialCalendarView(Context context) {
    this(context, null);
  }

  public MaterialCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    // today().getDate() drops the time of day before the month is moved to its first day.
    month.setTime(CalendarDay.today().getDate());
    month.set(Calendar.DAY_OF_MONTH, 1);
    build();
    render();
  }

  private void build() {
    // 40 dp converted to pixels, e.g. 120 px at density 3.0.
    int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
    LinearLayout header = new LinearLayout(getContext());
    Button previous = new Button(getContext());
    previous.setText("\u2039");
    previous.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        goToPrevious();
      }
    });
    Button next = new Button(getContext());
    next.setText("\u203A");
    next.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        goToNext();
      }
    });
    title = new TextView(getContext());
    title.setGravity(Gravity.CENTER);
    title.setTypeface(Typeface.DEFAULT_BOLD);
    header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    // The array is indexed by the Calendar weekday constants, SUNDAY (1) through SATURDAY (7),
    // with index 0 unused. The loop below reads exactly that span.
    String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
    LinearLayout weekdays = newRow();
    for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
      TextView name = newCell();
      name.setText(names[i]);
      weekdays.addView(name, new LayoutParams(0, cellHeight, 1));
    }

    OnClickListener dayClick = new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only cells that hold a day are clickable, so the tag here is a CalendarDay.
        selected = (CalendarDay) v.getTag();
        render();
        // The listener is told after the redraw.
        if (listener != null) {
          listener.onDateChanged(MaterialCalendarView.this, selected);
        }
      }
    };
    for (int row = 0; row < 6; row++) {
      LinearLayout week = newRow();
      for (int col = 0; col < 7; col++) {
        TextView cell = newCell();
        cell.setOnClickListener(dayClick);
        cells[row * 7 + col] = cell;
        week.addView(cell, new LayoutParams(0, cellHeight, 1));
      }
    }
  }

  /**
   * The row is added to this view at once, so rows stack in creation order: header, weekday names,
   * then the six weeks.
   */
  private LinearLayout newRow() {
    LinearLayout row = new LinearLayout(getContext());
    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    return row;
  }

  private TextView newCell() {
    TextView cell = new TextView(getContext());
    cell.setGravity(Gravity.CENTER);
    return cell;
  }

  /**
   * Fills the cells for the displayed month and marks today, the range and the selected day.
   */
  private void render() {
    title.setText(DateUtils.formatDateTime(getContext(), month.getTimeInMillis(),
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
    // The number of blank cells before the 1st. A month whose first day is a Wednesday (4) gets
    // offset 3.
    int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
    CalendarDay today = CalendarDay.today();
    // The title's colour is reused as the normal day colour, so a cell that was white while
    // selected returns to it.
    int textColor = title.getCurrentTextColor();
    for (int i = 0; i < cells.length; i++) {
      TextView cell = cells[i];
      // Maps a cell index to a day of the month. With offset 3, cell 3 is day 1 and cell 33 is day
      // 31.
      int d = i - offset + 1;
      // Cells outside the month are blanked and made unclickable, and their tag is cleared so a
      // stale day from an earlier month cannot be tapped.
      if (d < 1 || d > days) {
        cell.setText(null);
        cell.setTag(null);
        cell.setClickable(false);
        cell.setBackgroundColor(Color.TRANSPARENT);
        continue;
      }
      CalendarDay day = new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d);
      cell.setText(String.valueOf(d));
      cell.setTag(day);
      cell.setClickable(true);
      // Today is re-read on every render, so the bold day follows the current date whenever the
      // grid is redrawn.
      cell.setTypeface(day.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      boolean isSelected = day.equals(selected);
      cell.setSelected(isSelected);
      cell.setTextColor(isSelected ? Color.WHITE : textColor);
      // When a day is both selected and in the range, the selection colour wins.
      if (isSelected) {
        cell.setBackgroundColor(SELECTED_COLOR);
      } else if (isInRange(day)) {
        cell.setBackgroundColor(RANGE_COLOR);
      } else {
        cell.setBackgroundColor(Color.TRANSPARENT);
      }
    }
  }

  /**
   * True when the day lies between the range's first and last day, both included.
   */
  public boolean isInRange(CalendarDay day) {
    // Compares packed keys, so both bounds are inclusive. If rangeBegin is later than rangeEnd, no
    // day matches.
    return rangeBegin != null && rangeEnd != null
        && day.key() >= rangeBegin.key() && day.key() <= rangeEnd.key();
  }

  public void setOnDateChangedListener(OnDateChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Highlights every day from begin to end, both included. A null bound clears the range.
   */
  public void setRangeDate(Date begin, Date end) {
    // Both dates are cut down to their day in the default time zone, so any time of day on the end
    // date still counts as inside the range.
    rangeBegin = begin == null ? null : CalendarDay.from(begin);
    rangeEnd = end == null ? null : CalendarDay.from(end);
    render();
  }

  /**
   * The first day of the displayed month.
   */
  public CalendarDay getCurrentMonth() {
    return CalendarDay.from(month);
  }

  public void goToPrevious() {
    changeMonth(-1);
  }

  public void goToNext() {
    changeMonth(1);
  }

  private void changeMonth(int delta) {
    // Calendar rolls the year over, so month 0 minus one becomes month 11 of the year before. Day
    // 1 is kept. The listener then gets the first day of the new month after the redraw.
    month.add(Calendar.MONTH, delta);
    render();
    if (listener != null) {
      listener.onCurrentMonthChanged(this, getCurrentMonth());
    }
  }
}
