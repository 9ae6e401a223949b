/*
 * Binds the filter dialog's four TextViews (start date, end date, btype, status) and makes each
 * one, when clicked, call the fragment's matching selection method. Each view is required, so a
 * layout lacking one fails injection. The click listeners are debouncing, which suppresses rapid
 * repeat clicks. reset clears only the fields and leaves the listeners on the views.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenterel.shuiwuju.R;

// Generated code from Butter Knife. Do not modify!
public class SearchFilterFragment$$ViewInjector<T extends com.fenterel.shuiwuju.ui.SearchFilterFragment> implements ButterKnife.Injector<T> {
  /**
   * The same view object is stored as a field and given a click listener; both use one lookup per
   * id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_date, "field 'startDate' and method 'selectStartDate'");
    target.startDate = finder.castView(view, R.id.start_date, "field 'startDate'");
    // The listener calls target.selectStartDate, which opens a date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectStartDate();
      }
    });
    view = finder.findRequiredView(source, R.id.end_date, "field 'endDate' and method 'selectEndDate'");
    target.endDate = finder.castView(view, R.id.end_date, "field 'endDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectEndDate();
      }
    });
    view = finder.findRequiredView(source, R.id.btype, "field 'btype' and method 'selectBtype'");
    target.btype = finder.castView(view, R.id.btype, "field 'btype'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectBtype();
      }
    });
    view = finder.findRequiredView(source, R.id.status, "field 'status' and method 'selectStatus'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectStatus();
      }
    });
  }

  /**
   * Clearing these fields after the view is destroyed stops the fragment from holding stale views.
   */
  @Override public void reset(T target) {
    target.startDate = null;
    target.endDate = null;
    target.btype = null;
    target.status = null;
  }
}
