/*
 * Registers a new account in steps: the terms dialog, field checks, a company lookup by the
 * entered username, a confirmation dialog, and the sign-up request. Both the OK button and the
 * keyboard's Go action call signUp, which validates and then calls findCorp. The found company
 * feeds showCorpDialog, whose positive button calls doSignUp. A successful sign-up stores the
 * returned user through UserHelper, sets RESULT_OK and closes the screen. Each network step shows
 * a progress dialog and dismisses it in both callbacks.
 */
package com.fenterel.shuiwuju.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.fenterel.shuiwuju.Env;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.Corp;
import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

public class SignUpActivity extends SwjActivity implements ClauseFragment.Holder{

    @InjectView(R.id.username)
    EditText mUsername;
    @InjectView(R.id.phone_number)
    EditText mPhoneNumber;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.verify)
    TextView mVerify;
    @InjectView(R.id.container)
    LinearLayout mContainer;
    @InjectView(R.id.btn_ok)
    Button mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.inject(this);
        // The terms dialog opens on the first creation and cannot be cancelled; a re-created
        // screen gets it back with its fragment. onClauseResult closes the screen if the user
        // declines.
        if (savedInstanceState == null) {
            showClause();
        }
    }

    /**
     * Checks stop at the first failing field, which gets the error text and focus. Phone must be
     * exactly 11 characters, password 6 to 20 and username 10 to 25, bounds included. For example,
     * a 12-digit phone fails at once, and a 5-character password fails only after the phone
     * passes. True means the lookup was started, not that sign-up succeeded.
     */
    private boolean signUp() {
        if (mPhoneNumber.getText().length() != 11) {
            mPhoneNumber.setError(getString(R.string.error_phone_number));
            mPhoneNumber.requestFocus();
            return false;
        } else if (mPassword.getText().length() < MIN_PASSWORD || mPassword.getText().length() > MAX_PASSWORD) {
            mPassword.setError(getString(R.string.error_password, MIN_PASSWORD, MAX_PASSWORD));
            mPassword.requestFocus();
            return false;
        } else if (mUsername.getText().length() < MIN_USERCODE || mUsername.getText().length() > MAX_USERCODE) {
            mUsername.setError(getString(R.string.error_usercode, MIN_USERCODE, MAX_USERCODE));
            mUsername.requestFocus();
            return false;
        } else {
            findCorp();
            return true;
        }
    }

    private void showClause() {
        DialogFragment newFragment = new ClauseFragment();
        // The dialog cannot be dismissed without an answer, so onClauseResult always decides
        // whether the screen stays.
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), "Clause");
    }

    private void doSignUp() {
        showProgressDialog();
        // Sends the username, password, phone number and push token; the remaining arguments are
        // null.
        mClient.signUp(this, mUsername.getText().toString(), mPassword.getText().toString(), null, mPhoneNumber.getText().toString(), null, null, null, Env.getPushToken(this), new ModelResponseHandler<User>(User.class) {

            @Override
            public void onSuccess(int status, User model) {
                dismissProgressDialog();
                // The user is stored before finish, so it is available once this screen has
                // closed.
                UserHelper.update(model);
                setResult(RESULT_OK);
                showToast(R.string.sign_up_success);
                finish();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                e.printStackTrace();
                dismissProgressDialog();
                showExceptionDialog(e, false);
            }
        });
    }

    @OnEditorAction(R.id.phone_number)
    public boolean signUpOnAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action submits; other actions return false and are left to the system.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return signUp();
        }
        return false;
    }

    @OnClick(R.id.btn_ok)
    public void signUp(View v) {
        // The result is ignored here; only the editor action path passes it on.
        signUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sign_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void findCorp() {
        showProgressDialog();
        // The username text is the lookup key, so sign-up goes on only once a company is found for
        // it.
        mClient.findCorp(this, mUsername.getText().toString(), new ModelResponseHandler<Corp>(Corp.class) {
            @Override
            public void onSuccess(int status, final Corp corp) {
                dismissProgressDialog();
                showCorpDialog(corp);
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                // A failed lookup ends with a toast and leaves the form filled in, so the user can
                // correct the username and try again.
                showToast(e.getMessage());
            }
        });
    }

    private void showCorpDialog(Corp corp) {
        // The message joins the found company's taxname and the entered username on two lines, so
        // the user confirms the pair before doSignUp sends anything.
        new AlertDialog.Builder(this)
                .setTitle("确认注册")
                .setMessage("公司名称：" + corp.taxname + "\n纳税识别号：" + mUsername.getText().toString())
                .setPositiveButton(R.string.sign_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSignUp();
                    }
                })
                .setNegativeButton("不注册", null)
                .show();
    }

    @Override
    public void onClauseResult(boolean agree) {
        // Declining shows a toast and closes the screen; agreeing changes nothing, so the form
        // stays open.
        if (!agree) {
            showToast("必须同意注册协议才能注册");
            finish();
        }
    }
}
