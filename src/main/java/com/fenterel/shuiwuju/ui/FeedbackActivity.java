/*
 * Collects free-text feedback and sends it with the current time when the confirm button is
 * pressed. The screen closes once the server accepts it and shows the error message otherwise.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;

import java.util.Date;

public class FeedbackActivity extends SwjActivity {
    @InjectView(R.id.feedback)
    EditText mFeedback;
    @InjectView(R.id.btn_ok)
    Button mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so whitespace-only text counts as empty and is rejected with a
                // prompt before any request is made.
                String content = mFeedback.getText().toString().trim();
                if (content.length() == 0) {
                    showToast("请输入内容");
                    return;
                }

                // The timestamp is sent in whole seconds, with milliseconds divided by 1000; for
                // example 1400000000123 ms becomes 1400000000.
                mClient.saveFeedback(FeedbackActivity.this, content, new Date().getTime() / 1000, new ModelResponseHandler<Model>(Model.class) {
                    @Override
                    public void onSuccess(int statusCode, Model model) {
                        dismissProgressDialog();
                        showToast("反馈成功");
                        finish();
                    }


                    @Override
                    public void onFailure(ModelResponseException exception, JsonElement errorResponse) {
                        // The screen stays open so the text can be edited and sent again.
                        showToast(exception.getMessage());
                        dismissProgressDialog();
                    }
                });
            }
        });
    }
}
