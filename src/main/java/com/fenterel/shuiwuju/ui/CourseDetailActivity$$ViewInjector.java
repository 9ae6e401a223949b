/*
 * Binds the title text view and web view of a CourseDetailActivity layout to its mTitle and
 * mWebView fields, and sets both fields back to null on reset.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class CourseDetailActivity$$ViewInjector<T extends CourseDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView stops injection with the quoted field description when the id is missing
    // from the layout, so neither field is left silently null.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.mTitle = null;
    target.mWebView = null;
  }
}
