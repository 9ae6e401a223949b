/*
 * Checks usercode and password lengths locally, then sends the login request with the push
 * registration id. It stores the returned user and finishes with RESULT_OK; on failure it shows
 * the server's message and stays open. Sign-up is started for a result, and a successful sign-up
 * finishes this screen in the same way.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenterel.shuiwuju.Env;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

/**
 * Logs in with usercode and password. On success the user is stored in UserHelper and the screen
 * ends with RESULT_OK; callers read UserHelper.user() afterwards. A completed sign-up counts as a
 * login.
 */
public class LoginActivity extends SwjActivity {

    /**
     * Used only to tell sign-up results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_UP = 40;

    private EditText mUsercode;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);
        mUsercode = (EditText) findViewById(R.id.usercode);
        mPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, SignUpActivity.class), REQUEST_CODE_SIGN_UP);
            }
        });
    }

    /**
     * Same length limits as the sign-up screen; stops at the first failing field.
     */
    private void login() {
        // The usercode is trimmed but the password is taken as typed, so spaces count toward its
        // length.
        String usercode = mUsercode.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Both bounds are inclusive: a length equal to MIN_USERCODE or MAX_USERCODE passes.
        if (usercode.length() < MIN_USERCODE || usercode.length() > MAX_USERCODE) {
            mUsercode.setError(getString(R.string.error_usercode, MIN_USERCODE, MAX_USERCODE));
            mUsercode.requestFocus();
        } else if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD) {
            mPassword.setError(getString(R.string.error_password, MIN_PASSWORD, MAX_PASSWORD));
            mPassword.requestFocus();
        } else {
            showProgressDialog();
            mClient.login(this, usercode, password, Env.getPushToken(this), new ModelResponseHandler<User>(User.class) {
                @Override
                public void onSuccess(int statusCode, User model) {
                    dismissProgressDialog();
                    // The user is stored before the result is set, so a caller that receives
                    // RESULT_OK already finds it in UserHelper.
                    UserHelper.update(model);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                    dismissProgressDialog();
                    // The screen stays open so the user can correct the input and try again.
                    showToast(e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SignUpActivity has already stored the new user.
        if (requestCode == REQUEST_CODE_SIGN_UP && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Any other result, such as a cancelled sign-up, leaves the login screen open.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
