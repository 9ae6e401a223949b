/*
 * Shows a month calendar with the tax period returned for the month on display. At start, and
 * again whenever the user moves to another month, loadData asks mClient.taxdate for that year and
 * month. populate then writes the description and sets the returned start-to-end range on the
 * calendar. A progress dialog covers each request, and a failure shows the message and leaves the
 * previous range in place.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxDate;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;

import info.telnozo.android.http.ModelResponseException;

import java.util.Date;

public class CalendarActivity extends SwjActivity {

    @InjectView(R.id.calendarView)
    MaterialCalendarView mCalendarView;
    @InjectView(R.id.describe)
    TextView mDescribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ButterKnife.inject(this);

        // Picking a single day does nothing. Only a change of the displayed month starts a
        // request.
        mCalendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(MaterialCalendarView widget,
                                      CalendarDay date) {

            }

            @Override
            public void onCurrentMonthChanged(MaterialCalendarView widget, CalendarDay currentMonth) {
                // The year is sent as four digits and the month as two zero-padded digits. For
                // example, March 2015 gives "2015" and "03".
                loadData(DateFormat.format("yyyy", currentMonth.getDate()).toString(),
                        DateFormat.format("MM", currentMonth.getDate()).toString());
            }
        });

        Date time = new Date();
        // The first request uses the device's current date.
        loadData(DateFormat.format("yyyy", time).toString(), DateFormat.format("MM", time).toString());
    }

    private void loadData(String year, String month) {
        showProgressDialog();
        mClient.taxdate(this, year, month, new ModelResponseHandler<TaxDate>(TaxDate.class) {
            @Override
            public void onSuccess(int statusCode, TaxDate model) {
                dismissProgressDialog();
                populate(model);
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void populate(TaxDate taxDate) {
        mDescribe.setText(taxDate.describe);
        // dates come in seconds
        mCalendarView.setRangeDate(new Date(taxDate.begindate * 1000L), new Date(taxDate.enddate * 1000L));
    }
}
