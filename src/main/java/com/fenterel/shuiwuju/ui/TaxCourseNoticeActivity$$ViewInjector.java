/*
 * Binds the course notice screen's container to mContainer in inject, failing with the field name
 * if the id is absent, and clears it again in reset.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxCourseNoticeActivity$$ViewInjector<T extends TaxCourseNoticeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    }
    @Override
    public void reset(T target) {
        target.mContainer = null;
    }
}
