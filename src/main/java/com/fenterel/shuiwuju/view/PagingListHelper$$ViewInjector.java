/*
 * Binds PagingListHelper's views from a source view. The recycler is required, while the refresh
 * layout is optional and stays null when it is missing. reset sets both to null, and the helper
 * checks for null before touching them.
 */
package com.fenterel.shuiwuju.view;

import android.view.View;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class PagingListHelper$$ViewInjector<T extends PagingListHelper> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findOptionalView(source, R.id.refresh_layout, null);
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
