/*
 * Binds the views of BusinessLicenseActivity's layout into its fields through ButterKnife's
 * Finder, and clears them again. inject looks up each required id, casts the view to the field's
 * type and stores it on the target. The ok button also gets a click listener that calls the
 * target's addType(). reset undoes the field assignments, so the two methods must list the same
 * fields.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenterel.shuiwuju.R;

public class BusinessLicenseActivity$$ViewInjector<T extends BusinessLicenseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // One lookup serves both the okButton field and the addType click binding, so the description
    // names both for the error message a missing view would produce.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'okButton' and method 'addType'");
    target.okButton = finder.castView(view, R.id.btn_ok, "field 'okButton'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap opens the type
    // menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addType();
      }
    });
    view = finder.findRequiredView(source, R.id.expressnumber, "field 'mExpressnumber'");
    target.mExpressnumber = finder.castView(view, R.id.expressnumber, "field 'mExpressnumber'");
    view = finder.findRequiredView(source, R.id.expressnumber_container, "field 'mExpressnumberContainer'");
    target.mExpressnumberContainer = finder.castView(view, R.id.expressnumber_container, "field 'mExpressnumberContainer'");
    view = finder.findRequiredView(source, R.id.describe, "field 'mDescribe'");
    target.mDescribe = finder.castView(view, R.id.describe, "field 'mDescribe'");
    view = finder.findRequiredView(source, R.id.describe_container, "field 'mDescribeContainer'");
    target.mDescribeContainer = finder.castView(view, R.id.describe_container, "field 'mDescribeContainer'");
    view = finder.findRequiredView(source, R.id.declaration_container, "field 'mDeclarationContainer'");
    target.mDeclarationContainer = finder.castView(view, R.id.declaration_container, "field 'mDeclarationContainer'");
  }

  /**
   * Nulls the same nine fields that inject sets, so the activity stops holding its views; a field
   * added to inject must be added here too.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.container = null;
    target.title = null;
    target.okButton = null;
    target.mExpressnumber = null;
    target.mExpressnumberContainer = null;
    target.mDescribe = null;
    target.mDescribeContainer = null;
    target.mDeclarationContainer = null;
  }
}
