/*
 * Lists course notices. onCreate binds the container and calls loadData, which fetches the list
 * behind a progress dialog; on success it stores the list in courseList and calls populate.
 * populate rebuilds the container with one row per course showing its title and release date, and
 * tapping a row opens that course's detail screen. On failure a toast shows the error and no rows
 * are added.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxCourse;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.Date;
import java.util.List;

public class TaxCourseNoticeActivity extends SwjActivity{

    /**
     * The last list returned by findCourseNotice; populate draws its rows from it.
     */
    private List<TaxCourse> courseList;
    @InjectView(R.id.container)
    LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_course_notice);
        ButterKnife.inject(this);
        loadData();
    }

    private void loadData() {
        showProgressDialog();

        mClient.findCourseNotice(this, new ModelResponseHandler<TaxCourse>(TaxCourse.class) {
            @Override
            public void onSuccess(int status, List<TaxCourse> list) {
                dismissProgressDialog();
                courseList = list;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void populate() {
        // Existing rows are removed first, so calling populate again does not duplicate entries.
        mContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        for (TaxCourse course : courseList) {
            mContainer.addView(createItem(inflater,course));
        }
    }

    private View createItem(LayoutInflater inflater,final TaxCourse course) {
        View v = inflater.inflate(R.layout.item_date_notice,mContainer,false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8 dp becomes pixels by screen density, truncated: density 1.5 gives 12 px, density 2.75
        // gives 22 px.
        lp.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);

        v.setLayoutParams(lp);
        TextView title = ButterKnife.findById(v,R.id.title);
        TextView date = ButterKnife.findById(v,R.id.date);
        title.setText(course.title);
        // releasedate is in seconds and Date expects milliseconds, so it is multiplied by 1000;
        // the long literal keeps the product from overflowing int. For example, 1000000000 becomes
        // 1000000000000. The date is formatted to the device's date settings.
        date.setText(DateFormat.getDateFormat(this).format(new Date(course.releasedate * 1000l)));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // course is final so each row's listener opens the detail screen for its own
                // course.
                startActivity(CourseDetailActivity.createIntentFromCource(TaxCourseNoticeActivity.this,course));
            }
        });
        return v;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
