/*
 * On inject, binds the view with id listView into TaxFileListActivity.mListView and fails if the
 * layout lacks it; on reset, clears the field.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxFileListActivity$$ViewInjector<T extends TaxFileListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.mListView = null;
    }
}
