/*
 * Lets the user rate a business with one of three grades and a text valuation, or shows an earlier
 * rating read-only. The launching intent picks the mode: createGradeIntent carries only a business
 * id, createViewGradeIntent carries a grade and valuation, and onCreate treats any grade above
 * zero as view mode. In edit mode the three check boxes act as radio buttons through checked.
 * submit, reached from the OK button or the keyboard action, posts the checked grade and the text
 * through mClient, and on success returns them as the activity result.
 */
package com.fenterel.shuiwuju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.http.DataResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

public class GradeActivity extends SwjActivity {

    /**
     * Extra keys for the launching intent; KEY_GRADE and KEY_VALUATION are also used in the result
     * intent set on success.
     */
    public static final String KEY_BUSINESS = "KEY_BUSINESS";

    public static final String KEY_GRADE = "KEY_GRADE";

    public static final String KEY_VALUATION = "KEY_VALUATION";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.grade_1)
    CheckBox mGrade1;

    @InjectView(R.id.grade_2)
    CheckBox mGrade2;

    @InjectView(R.id.grade_3)
    CheckBox mGrade3;

    @InjectView(R.id.valuation)
    EditText mValuation;
    @InjectView(R.id.btn_ok)
    Button mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
        // Array order fixes the grade numbers: index 0 is grade 1, index 2 is grade 3.
        gradeBoxes = new CheckBox[]{mGrade1, mGrade2, mGrade3};
        // A missing grade extra reads as 0, which selects edit mode.
        int grade = getIntent().getIntExtra(KEY_GRADE, 0);
        if (grade > 0) {
            for (int i = 0; i < gradeBoxes.length; i++) {
                // Example: grade 2 checks index 1 and clears indexes 0 and 2.
                if (i == grade - 1) {
                    gradeBoxes[i].setChecked(true);
                } else {
                    gradeBoxes[i].setChecked(false);
                }
            }
            // This loop must run after the first, because each setChecked(true) fires checked(),
            // which re-enables every box that is not checked.
            for (int i = 0; i < gradeBoxes.length; i++) {
                gradeBoxes[i].setEnabled(false);
            }
            mValuation.setText(getIntent().getStringExtra(KEY_VALUATION));
            mValuation.setEnabled(false);
            mBtnOk.setVisibility(View.GONE);
        } else {
            // Checking box 1 fires checked(), so edit mode starts with grade 1 selected and that
            // box disabled.
            mGrade1.setChecked(true);
        }
    }

    CheckBox gradeBoxes[];

    @OnCheckedChanged({R.id.grade_1, R.id.grade_2, R.id.grade_3})
    public void checked(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored. The selected box is disabled so the user cannot clear it,
        // which keeps exactly one box checked. The setChecked(false) calls below fire this method
        // again with isChecked false and return at once.
        if (isChecked) {
            for (CheckBox cb : gradeBoxes) {
                if (cb != buttonView) {
                    cb.setChecked(false);
                    cb.setEnabled(true);
                } else {
                    cb.setChecked(true);
                    cb.setEnabled(false);
                }
            }
        }
    }

    @OnClick(R.id.btn_ok)
    public void submit() {
        // With one box checked, doSubmit runs once with grade index + 1; for example, the third
        // box sends grade 3.
        for (int i = 0; i < gradeBoxes.length; i++) {
            if (gradeBoxes[i].isChecked()) {
                final int grade = i + 1;

                doSubmit(grade,mValuation.getText()
                        .toString());
            }
        }
    }

    @OnEditorAction(R.id.valuation)
    public boolean action() {
        // Returning true marks the editor action as handled.
        submit();
        return true;
    }

    private void doSubmit(final int grade, final String valuation) {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        showProgressDialog();
        // The business id comes from the KEY_BUSINESS extra set by createGradeIntent.
        mClient.valuation(this, getIntent().getStringExtra(KEY_BUSINESS), grade
                , valuation
                , new DataResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JsonElement response) {
                dismissProgressDialog();
                showToast("评价成功！");
                // The caller gets the grade and valuation back under the same keys that
                // createViewGradeIntent uses.
                Intent data = new Intent();
                data.putExtra(KEY_GRADE, grade);
                data.putExtra(KEY_VALUATION, valuation);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                dismissProgressDialog();
                // On failure only the message is shown and the activity stays open, so the user
                // can submit again.
                showToast(error.getMessage());
            }
        });

    }

    public static Intent createGradeIntent(Context context, String businessId) {
        Intent intent = new Intent(context, GradeActivity.class);
        intent.putExtra(KEY_BUSINESS, businessId);
        return intent;
    }

    public static Intent createViewGradeIntent(Context context, int grade, String valuation) {
        Intent intent = new Intent(context, GradeActivity.class);
        intent.putExtra(KEY_GRADE, grade);
        intent.putExtra(KEY_VALUATION, valuation);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grade, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu's submit item is hidden every time the menu is prepared.
        menu.findItem(R.id.action_submit)
                .setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        // The up arrow finishes without setting a result; other items go to the superclass.
        if (item.getItemId() == R.id.action_submit) {
            submit();
        } else if (item.getItemId() == android.R.id.home)
            finish();
        else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }
}
