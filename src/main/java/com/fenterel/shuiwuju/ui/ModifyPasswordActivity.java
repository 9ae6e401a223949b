/*
 * Lets the signed-in user change their password. onCreate wires the OK button to modifyPassword,
 * which checks the two fields in order and then sends a single editPassword request through the
 * shared mClient. A progress dialog covers the request, and both callbacks dismiss it. On success
 * the caller gets RESULT_OK and the screen closes. On failure the message is toasted and both
 * fields keep their text for another try.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.http.DataResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

/**
 * Changes the signed-in user's password; ends with RESULT_OK once the server accepts it.
 */
public class ModifyPasswordActivity extends SwjActivity {

    private EditText mOldPassword;
    private EditText mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitle(R.string.modify_password_title);
        mOldPassword = (EditText) findViewById(R.id.old_password);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    /**
     * Both passwords obey the sign-up length limits.
     */
    private void modifyPassword() {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        // Length counts UTF-16 chars and both bounds are inclusive. With limits of, say, 6 and 16,
        // entries of 5 or 17 chars fail while 6 and 16 pass. The old password is checked first, so
        // only one field shows an error at a time.
        if (oldPassword.length() < MIN_PASSWORD || oldPassword.length() > MAX_PASSWORD) {
            mOldPassword.setError(getString(R.string.error_password, MIN_PASSWORD, MAX_PASSWORD));
            mOldPassword.requestFocus();
        } else if (newPassword.length() < MIN_PASSWORD || newPassword.length() > MAX_PASSWORD) {
            mNewPassword.setError(getString(R.string.error_password, MIN_PASSWORD, MAX_PASSWORD));
            mNewPassword.requestFocus();
        } else {
            // The dialog stays up until one of the callbacks below dismisses it, so every path out
            // of the request must call dismissProgressDialog.
            showProgressDialog();
            // Arguments go as user code, new password, then old password. The user code is read
            // from UserHelper at send time.
            mClient.editPassword(this, UserHelper.user().usercode, newPassword, oldPassword, new DataResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JsonElement response) {
                    dismissProgressDialog();
                    showToast(R.string.modify_password_success);
                    // The launching screen sees RESULT_OK only here. Leaving by back keeps the
                    // default RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                    dismissProgressDialog();
                    // The exception's message is shown as it stands, and the activity stays open.
                    showToast(e.getMessage());
                }
            });
        }
    }
}
