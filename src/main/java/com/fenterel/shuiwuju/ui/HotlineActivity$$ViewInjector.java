/*
 * Binds the hotline screen's container layout into the activity's mContainer field and clears it
 * again on reset; no listeners are attached.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class HotlineActivity$$ViewInjector<T extends HotlineActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override public void reset(T target) {
    target.mContainer = null;
  }
}
