/*
 * Binds the four views of the post detail layout (title, date, content and web view) to the
 * activity's fields by id, and reset clears the same four fields. Each lookup is required, so
 * injection fails with the quoted field name if a view is absent from the layout or cannot be cast
 * to the field's type.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

// Generated code from Butter Knife. Do not modify!
public class PostDetailActivity$$ViewInjector<T extends com.fenterel.shuiwuju.ui.PostDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Looks up each view in source, casts it and stores it on target, in layout-id order; all four
   * must be present.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
  }

  /**
   * Nulls only the injected fields and touches no view.
   */
  @Override public void reset(T target) {
    target.mTitle = null;
    target.mDate = null;
    target.mContent = null;
    target.mWebView = null;
  }
}
