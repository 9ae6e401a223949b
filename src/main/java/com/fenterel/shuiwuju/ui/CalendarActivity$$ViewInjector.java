/*
 * Binds the calendar widget and the description text to CalendarActivity's fields when
 * ButterKnife.inject(this) runs. findRequiredView fails if the layout lacks either id. reset sets
 * both fields back to null.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalendarActivity$$ViewInjector<T extends CalendarActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'");
        target.mCalendarView = finder.castView(view, R.id.calendarView, "field 'mCalendarView'");
        view = finder.findRequiredView(source, R.id.describe, "field 'mDescribe'");
        target.mDescribe = finder.castView(view, R.id.describe, "field 'mDescribe'");
    }

    @Override
    public void reset(T target) {
        target.mCalendarView = null;
        target.mDescribe = null;
    }
}
