/*
 * Shows one TaxSchool. createIntentFromSchool serializes the school to JSON in the intent, and
 * onCreate parses it back. The school name goes into both the window title and a TextView. The
 * profile HTML is rendered in a WebView that SwjApplication.setupWebView prepares first.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.SwjApplication;
import com.fenterel.shuiwuju.data.old.TaxSchool;

import info.telnozo.android.data.Model;

/**
 * One tax school: its name and its profile HTML. The school comes in as JSON under KEY_SCHOOL.
 */
public class TaxSchoolActivity extends SwjActivity {

    public static final String KEY_SCHOOL = "KEY_SCHOOL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_school);
        // With plain Gson a missing extra parses to null, and the lines below then need a school.
        // Start this screen only through createIntentFromSchool.
        TaxSchool school = Model.fromJson(getIntent().getStringExtra(KEY_SCHOOL), TaxSchool.class);
        setTitle(school.school);
        ((TextView) findViewById(R.id.title)).setText(school.school);

        WebView webView = (WebView) findViewById(R.id.webView);
        SwjApplication.setupWebView(this, webView);
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        // The client's host is the base URL, so relative links and images in the profile resolve
        // against the server. The XML header is prepended to the profile text.
        webView.loadDataWithBaseURL(mClient.getHost(), header + school.schoolprofile, "text/html", "UTF-8", null);
    }

    public static Intent createIntentFromSchool(Context context, TaxSchool school) {
        Intent intent = new Intent(context, TaxSchoolActivity.class);
        intent.putExtra(KEY_SCHOOL, Model.toJson(school));
        return intent;
    }
}
