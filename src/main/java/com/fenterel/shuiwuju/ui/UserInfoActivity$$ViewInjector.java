/*
 * Binds the user info screen's eight view fields to their layout views by id and attaches
 * debounced click listeners to four of them (avatar, modify user, modify password, logout), which
 * call the activity's matching handler methods. `inject` does all the lookups and wiring in one
 * pass, and `reset` only clears the fields again.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenterel.shuiwuju.R;

/**
 * The type parameter is bounded by `UserInfoActivity`, so the same injector also serves
 * subclasses, whose inherited fields are filled the same way.
 */
public class UserInfoActivity$$ViewInjector<T extends com.fenterel.shuiwuju.ui.UserInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is found under `source`, cast to the field's declared type and assigned. The single
   * local `view` is reused, so each `setOnClickListener` call must come right after its own lookup
   * to land on the right view. The description strings only label the field or method in
   * ButterKnife's error if a required view is missing or of the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'doGetAvatar'");
    target.mAvatar = finder.<ImageView>castView(view, R.id.avatar, "field 'mAvatar'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a fast double tap on the avatar does not launch the picker twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.doGetAvatar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.usercode, "field 'mUsercode'");
    target.mUsercode = finder.<TextView>castView(view, R.id.usercode, "field 'mUsercode'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.<EditText>castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.btn_check_update, "field 'mBtnCheckUpdate'");
    target.mBtnCheckUpdate = finder.<TextView>castView(view, R.id.btn_check_update, "field 'mBtnCheckUpdate'");
    view = finder.findRequiredView(source, R.id.unitname, "field 'mUnitname'");
    target.mUnitname = finder.<EditText>castView(view, R.id.unitname, "field 'mUnitname'");
    view = finder.findRequiredView(source, R.id.btn_modify_user, "field 'mBtnModifyUser' and method 'requestModifyUser'");
    target.mBtnModifyUser = finder.<TextView>castView(view, R.id.btn_modify_user, "field 'mBtnModifyUser'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // `requestModifyUser` takes no arguments, so the clicked view `p0` is dropped here,
          // unlike the other three handlers.
          target.requestModifyUser();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_modify_password, "field 'mBtnModifyPassword' and method 'modifyPassword'");
    target.mBtnModifyPassword = finder.<TextView>castView(view, R.id.btn_modify_password, "field 'mBtnModifyPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.modifyPassword(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'mBtnLogout' and method 'logout'");
    target.mBtnLogout = finder.<Button>castView(view, R.id.btn_logout, "field 'mBtnLogout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.logout(p0);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners set in `inject` stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.mAvatar = null;
    target.mUsercode = null;
    target.mPhone = null;
    target.mBtnCheckUpdate = null;
    target.mUnitname = null;
    target.mBtnModifyUser = null;
    target.mBtnModifyPassword = null;
    target.mBtnLogout = null;
  }
}
