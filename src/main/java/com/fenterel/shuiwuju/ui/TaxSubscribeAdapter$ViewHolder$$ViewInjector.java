/*
 * Binds the title and date TextViews of a subscription row into a TaxSubscribeAdapter.ViewHolder
 * and nulls both on reset. Each lookup uses findRequiredView, so an item layout lacking R.id.title
 * or R.id.date fails at inject time with the named field in the message. castView turns each found
 * view into the field's TextView type.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxSubscribeAdapter$ViewHolder$$ViewInjector<T extends TaxSubscribeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
  }

  @Override public void reset(T target) {
    target.mTitle = null;
    target.mDate = null;
  }
}
