/*
 * Binds the container view of TaxSchoolListActivity into its mContainer field on inject and clears
 * the field on reset. findRequiredView fails with the given field description if the layout lacks
 * R.id.container. castView converts the view to the field's LinearLayout type.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxSchoolListActivity$$ViewInjector<T extends TaxSchoolListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override public void reset(T target) {
    target.mContainer = null;
  }
}
