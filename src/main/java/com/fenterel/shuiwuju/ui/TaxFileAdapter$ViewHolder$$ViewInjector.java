/*
 * Binds the five views of one file row to the matching TaxFileAdapter.ViewHolder fields and clears
 * them again; inject looks each id up in the row view, and reset sets every field back to null.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxFileAdapter$ViewHolder$$ViewInjector<T extends TaxFileAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name if the row layout lacks this id, so
        // every id here must exist in the inflated item layout; castView then converts the view to
        // the field's declared type.
        view = finder.findRequiredView(source, R.id.thumb, "field 'mThumb'");
        target.mThumb = finder.castView(view, R.id.thumb, "field 'mThumb'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.size, "field 'mSize'");
        target.mSize = finder.castView(view, R.id.size, "field 'mSize'");
        view = finder.findRequiredView(source, R.id.download, "field 'mDownload'");
        target.mDownload = finder.castView(view, R.id.download, "field 'mDownload'");
        view = finder.findRequiredView(source, R.id.state, "field 'mState'");
        target.mState = finder.castView(view, R.id.state, "field 'mState'");
    }

    @Override public void reset(T target) {
        target.mThumb = null;
        target.mTitle = null;
        target.mSize = null;
        target.mDownload = null;
        target.mState = null;
    }
}
