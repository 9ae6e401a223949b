/*
 * On creation, fetches a list of tax questions through the shared client while a progress dialog
 * is showing. Success stores the list and rebuilds the container with one inflated item per
 * question, each numbered and with its answer rendered from HTML. Failure only dismisses the
 * dialog and toasts the error message, leaving the container as it was.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxQuestion;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.List;

public class QuestionActivity extends SwjActivity {

    @InjectView(R.id.container)
     LinearLayout mContainer;

    /**
     * Set only by a successful response; populate reads it and assumes it is non-null.
     */
    List<TaxQuestion> questionList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.inject(this);
        loadData();
    }

    private void loadData() {
        showProgressDialog();
        mClient.question(this, new ModelResponseHandler<TaxQuestion>(TaxQuestion.class) {

            @Override
            public void onSuccess(int statusCode, List<TaxQuestion> data) {
                // The progress dialog is dismissed on both the success and the failure path.
                dismissProgressDialog();
                questionList = data;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    private void populate() {
        // Clearing first keeps a second populate from appending duplicate items.
        mContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for(int i=0; i< questionList.size(); i++) {
            TaxQuestion question = questionList.get(i);
            mContainer.addView(createItem(inflater, question, i));
        }
    }

    private View createItem(LayoutInflater inflater, TaxQuestion question, int i) {
        // Inflating with the container as parent but not attaching gives the item
        // LinearLayout-compatible params; populate adds it afterwards.
        View v= inflater.inflate(R.layout.item_question, mContainer, false);
        TextView textQuestion = ButterKnife.findById(v, R.id.question);
        TextView textAnswer = ButterKnife.findById(v, R.id.answer);
        // Numbering is 1-based, so index 0 is shown as "1. ".
        textQuestion.setText((i + 1) + ". " + question.question);
        textAnswer.setText(Html.fromHtml(question.answer), TextView.BufferType.SPANNABLE);

        // 8dp vertical margins around each item
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 8dp to pixels by the screen density, truncating. At density 1.5 this gives 12
        // px, and at 2.0 it gives 16 px.
        lp.topMargin = (int) (getResources().getDisplayMetrics().density*8);
        lp.bottomMargin = (int) (getResources().getDisplayMetrics().density*8);
        v.setLayoutParams(lp);
        return v;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }
}
