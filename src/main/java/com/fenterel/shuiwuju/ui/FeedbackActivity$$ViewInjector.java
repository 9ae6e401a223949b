/*
 * Binds the feedback text field and confirm button of a FeedbackActivity layout to mFeedback and
 * mBtnOk; findRequiredView stops injection with the quoted field name if either id is absent.
 * reset sets both fields back to null.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback, "field 'mFeedback'");
    target.mFeedback = finder.castView(view, R.id.feedback, "field 'mFeedback'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
  }

  @Override public void reset(T target) {
    target.mFeedback = null;
    target.mBtnOk = null;
  }
}
