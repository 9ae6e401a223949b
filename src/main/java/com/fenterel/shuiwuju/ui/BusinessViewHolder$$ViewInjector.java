/*
 * Binds the thumb, title and status views of one row to a BusinessViewHolder's fields when
 * ButterKnife.inject(this, view) runs. findRequiredView fails if the layout lacks an id, and
 * castView converts each view to its field's type. reset sets all three fields back to null.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class BusinessViewHolder$$ViewInjector<T extends BusinessViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.thumb, "field 'mThumb'");
        target.mThumb = finder.castView(view, R.id.thumb, "field 'mThumb'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
        target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    }

    @Override
    public void reset(T target) {
        target.mThumb = null;
        target.mTitle = null;
        target.mStatus = null;
    }
}
