/*
 * Binds the title text and the WebView to ClauseActivity's fields when ButterKnife.inject(this)
 * runs. findRequiredView fails if the layout lacks either id. reset sets both fields back to null.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class ClauseActivity$$ViewInjector<T extends ClauseActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    }

    @Override
    public void reset(T target) {
        target.mTitle = null;
        target.mWebView = null;
    }
}
