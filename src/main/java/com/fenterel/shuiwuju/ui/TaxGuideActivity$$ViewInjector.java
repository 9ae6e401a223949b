/*
 * On inject, binds the view with id container into TaxGuideActivity.mContainer and fails if the
 * layout lacks it; on reset, clears the field.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxGuideActivity$$ViewInjector<T extends TaxGuideActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    }

    @Override public void reset(T target) {
        target.mContainer = null;
    }
}
