/*
 * Shows the clause fetched from mClient.findClause, with its title in a text view and its body as
 * HTML in a WebView prepared by SwjApplication.setupWebView. The fetch starts from onCreate behind
 * a progress dialog. Success stores the result in mClause and calls populate, and failure shows
 * the message and leaves the views empty.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.SwjApplication;
import com.fenterel.shuiwuju.data.old.Clause;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

public class ClauseActivity extends SwjActivity {

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.webView)
    WebView mWebView;

    private Clause mClause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        ButterKnife.inject(this);

        SwjApplication.setupWebView(this, mWebView);

        loadData();
    }

    private void loadData() {
        showProgressDialog();
        mClient.findClause(this, new ModelResponseHandler<Clause>(Clause.class) {

            @Override
            public void onSuccess(int statusCode, Clause model) {
                dismissProgressDialog();
                mClause = model;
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
        mTitle.setText(mClause.title);
        // An XML declaration is placed before the body, which is then loaded as UTF-8 HTML. The
        // base URL is passed so that relative links and images in the body resolve against the
        // server.
        final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        String content = XML_HEADER + mClause.content;

        mWebView.loadDataWithBaseURL("http://203.0.113.10:8070/", content, "text/html", "UTF-8", null);
    }
}
