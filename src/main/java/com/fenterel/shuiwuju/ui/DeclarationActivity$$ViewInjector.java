/*
 * Binds the list view of a DeclarationActivity layout to its mListView field, failing injection if
 * the id is missing, and sets the field back to null on reset.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class DeclarationActivity$$ViewInjector<T extends DeclarationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
