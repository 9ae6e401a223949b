package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

// Generated code from Butter Knife. Do not modify!
public class QuestionActivity$$ViewInjector<T extends com.fenterel.shuiwuju.ui.QuestionActivity> implements ButterKnife.Injector<T> {
  /**
   * The container is required; injection fails if activity_question lacks it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  /**
   * Drops the container reference.
   */
  @Override public void reset(T target) {
    target.mContainer = null;
  }
}
