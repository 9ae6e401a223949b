/*
 * Displays a single notice or guide item that arrives as JSON in an Intent extra, along with an
 * int type. The static factories serialize the item and set the type. onCreate reads the type
 * back: a notice or a missing type is parsed as a notice, and any other value is parsed as a
 * guide. populate then fills the title, a labelled date, the HTML body as spanned text, and the
 * same HTML in the web view.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.SwjApplication;
import com.fenterel.shuiwuju.data.TaxNotice;
import com.fenterel.shuiwuju.data.old.TaxGuide;

import info.telnozo.android.data.Model;

import java.util.Date;

public class PostDetailActivity extends SwjActivity {

    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_TYPE = "KEY_TYPE";

    @InjectView(R.id.title)
     TextView mTitle;
    @InjectView(R.id.date)
     TextView mDate;
    @InjectView(R.id.content)
     TextView mContent;

    @InjectView(R.id.webView)
     WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout must be set before injection so the bound views exist, and injection must
        // come before setupWebView, which needs mWebView to be non-null.
        setContentView(R.layout.activity_post_detail);
        ButterKnife.inject(this);
        SwjApplication.setupWebView(this, mWebView);

        String data = getIntent().getStringExtra(KEY_DATA);
        // A missing KEY_TYPE defaults to the notice title id, so such intents are parsed as
        // notices.
        switch (getIntent().getIntExtra(KEY_TYPE, R.string.title_notice)) {
            case R.string.title_notice:
                loadNotice(data);
                break;

            default:
                // For a guide, the type value doubles as the string resource id used for the
                // screen title.
                loadGuide(data, getIntent().getIntExtra(KEY_TYPE, R.string.title_guide));
                break;
        }
    }

    private void loadGuide(String data, int titleID) {

        setTitle(titleID);

        TaxGuide guide = Model.fromJson(data, TaxGuide.class);

        // releasedate is taken as seconds since the epoch. The 1000L literal forces long
        // arithmetic, so a value such as 1,400,000,000 becomes 1,400,000,000,000 ms without int
        // overflow.
        populate(guide.title, guide.content,
                DateFormat.getDateFormat(this).format(new Date(guide.releasedate * 1000L)));
    }

    private void loadNotice(String data) {
        setTitle(R.string.title_notice);
        TaxNotice notice = Model.fromJson(data, TaxNotice.class);
        populate(notice.title, notice.content,
                DateFormat.getDateFormat(this).format(new Date(notice.releasedate * 1000L)));
    }

    private void populate(String title, String content, String date) {

        mTitle.setText(title);
        // The date is shown after a fixed Chinese label.
        mDate.setText("发布日期：" + date);
        mContent.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);

        // The XML declaration is prepended to the HTML, and relative links or images in the
        // content resolve against the fixed server base URL.
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        mWebView.loadDataWithBaseURL("http://203.0.113.10:8070/", header + content, "text/html", "UTF-8", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static Intent createIntentFromNotice(Context context, TaxNotice item) {

        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_DATA, Model.toJson(item));
        intent.putExtra(KEY_TYPE, R.string.title_notice);
        return intent;
    }

    /**
     * type is stored unchanged and later used as the title resource. Passing R.string.title_notice
     * here would make onCreate parse the guide JSON as a notice.
     */
    public static Intent createIntentFromGuide(Context context, TaxGuide item, int type) {

        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_DATA, Model.toJson(item));
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }


}
