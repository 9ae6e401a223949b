/*
 * Binds the view with id recycler to the target's mRecycler field on injection and sets the field
 * back to null on reset.
 */
package com.fenterel.shuiwuju.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class AttachmentListActivity$$ViewInjector<T extends AttachmentListActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used, so the layout must contain this id.
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.recycler, "field 'mRecycler'");
  }

  @Override
  public void reset(T target) {
    target.mRecycler = null;
  }
}
