/*
 * Shows one course that arrives as JSON in the launch intent: its title in a text view and its
 * HTML body in a web view. It also offers a booking menu action that sends a subscribe request for
 * that course. createIntentFromCource serializes the course into the extra that onCreate reads
 * back. loadCourse then parses it into mCourse, which the booking handler later reads for its id
 * and release date. A progress dialog is shown while the request runs and dismissed in either
 * callback.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.SwjApplication;
import com.fenterel.shuiwuju.data.old.TaxCourse;
import com.fenterel.shuiwuju.data.old.TaxSubscribe;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;

import java.util.Date;

public class CourseDetailActivity extends SwjActivity {
    /**
     * Intent extra key whose value is the course serialized with Model.toJson.
     */
    public static final String KEY_TAX_COURSE = "TaxCourse";
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.webView)
    WebView mWebView;
    private TaxCourse mCourse;

    public static Intent createIntentFromCource(Context context, TaxCourse c) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(KEY_TAX_COURSE, Model.toJson(c));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        ButterKnife.inject(this);
        SwjApplication.setupWebView(this, mWebView);

        // Without the extra no course is parsed, so mCourse stays null and the views keep their
        // layout contents.
        String data = getIntent().getStringExtra(KEY_TAX_COURSE);
        if (data != null) {
            loadCourse(data);
        }
    }

    private void loadCourse(String json) {
        mCourse = Model.fromJson(json, TaxCourse.class);
        // releasedate holds seconds since the epoch and is scaled to milliseconds, so 1400000000
        // becomes 1400000000000 ms before it is formatted in the device's date format. The 1000L
        // literal makes the product a long, so the multiplication cannot overflow int.
        String date = DateFormat.getDateFormat(this).format(new Date(mCourse.releasedate * 1000L));
        populate(mCourse.title, mCourse.content, date);
    }

    private void populate(String title, String html, String date) {
        mTitle.setText(title);
        // An XML declaration naming UTF-8 is prepended to the course HTML, which is then loaded
        // against a fixed base URL; relative links and images in the content resolve against that
        // base.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        mWebView.loadDataWithBaseURL("http://203.0.113.1:8070/", xml + html, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_booking) {
            showProgressDialog();
            // The subscription is keyed by the loaded course's id and release date.
            mClient.saveSubscribe(this, mCourse.id, mCourse.releasedate, new ModelResponseHandler<TaxSubscribe>(TaxSubscribe.class) {
                @Override
                public void onSuccess(int statusCode, TaxSubscribe model) {
                    dismissProgressDialog();
                    showToast("预约成功");
                }

                @Override
                public void onFailure(ModelResponseException exception, JsonElement errorResponse) {
                    dismissProgressDialog();
                    showExceptionDialog(exception, false);
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
