/*
 * Binds the ListView with id listView into TaxVideoListActivity.mListView on inject and clears it
 * on reset. findRequiredView fails, naming the field, when the layout lacks that id.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxVideoListActivity$$ViewInjector<T extends TaxVideoListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
