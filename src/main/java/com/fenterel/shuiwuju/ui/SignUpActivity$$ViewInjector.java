/*
 * Binds the sign-up screen. inject finds six required views by id in source and stores them in
 * target's fields. It wires the phone field's editor action to signUpOnAction and the OK button's
 * click to signUp. reset nulls all six fields. Each id must be present in source, or
 * findRequiredView fails naming the field.
 */
package com.fenterel.shuiwuju.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenterel.shuiwuju.R;

public class SignUpActivity$$ViewInjector<T extends SignUpActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
        target.mUsername = finder.castView(view, R.id.username, "field 'mUsername'");
        view = finder.findRequiredView(source, R.id.phone_number, "field 'mPhoneNumber' and method 'signUpOnAction'");
        target.mPhoneNumber = finder.castView(view, R.id.phone_number, "field 'mPhoneNumber'");
        ((TextView)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.signUpOnAction(p0, p1, p2);
            }
        });
        view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
        target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
        view = finder.findRequiredView(source, R.id.verify, "field 'mVerify'");
        target.mVerify = finder.castView(view, R.id.verify, "field 'mVerify'");
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'signUp'");
        target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
        // Debounced, so a fast repeated tap on OK is ignored until the first click has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signUp(p0);
            }
        });
    }
    @Override
    public void reset(T target) {
        target.mUsername = null;
        target.mPhoneNumber = null;
        target.mPassword = null;
        target.mVerify = null;
        target.mContainer = null;
        target.mBtnOk = null;
    }
}
