/*
 * Binds the grade screen's toolbar, three grade check boxes, valuation text field and OK button
 * into an activity's fields, and routes their events to the activity's checked, action and submit
 * methods. inject looks up each view by id through the finder, which treats every view here as
 * required, then casts it into the matching target field and, for all but the toolbar, attaches a
 * listener. reset clears the same six fields so the activity stops holding the views.
 */
package com.fenterel.shuiwuju.ui;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenterel.shuiwuju.R;

public class GradeActivity$$ViewInjector<T extends GradeActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is only stored; it gets no listener.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // All three grade boxes call the same checked method, which tells them apart by the button it
    // is passed.
    view = finder.findRequiredView(source, R.id.grade_1, "field 'mGrade1' and method 'checked'");
    target.mGrade1 = finder.castView(view, R.id.grade_1, "field 'mGrade1'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(android.widget.CompoundButton p0, boolean p1) {
          target.checked(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.grade_2, "field 'mGrade2' and method 'checked'");
    target.mGrade2 = finder.castView(view, R.id.grade_2, "field 'mGrade2'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(android.widget.CompoundButton p0, boolean p1) {
          target.checked(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.grade_3, "field 'mGrade3' and method 'checked'");
    target.mGrade3 = finder.castView(view, R.id.grade_3, "field 'mGrade3'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(android.widget.CompoundButton p0, boolean p1) {
          target.checked(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.valuation, "field 'mValuation' and method 'action'");
    target.mValuation = finder.castView(view, R.id.valuation, "field 'mValuation'");
    ((android.widget.TextView) view).setOnEditorActionListener(
      new android.widget.TextView.OnEditorActionListener() {
        // The action id and key event are ignored, so any editor action calls action(), and its
        // return value tells the text view whether the event was consumed.
        @Override public boolean onEditorAction(android.widget.TextView p0, int p1,
                                                android.view.KeyEvent p2) {
          return target.action();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'submit'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so quick repeated taps on OK do not each reach submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.submit();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mGrade1 = null;
    target.mGrade2 = null;
    target.mGrade3 = null;
    target.mValuation = null;
    target.mBtnOk = null;
  }
}
