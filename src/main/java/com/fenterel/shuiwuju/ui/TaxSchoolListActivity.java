/*
 * Lists the tax schools fetched from the server as one button each and opens a school's detail
 * screen on tap. onCreate binds the views, then loadScoolList requests the list through mClient.
 * On success the list is stored in schoolList and populate rebuilds the container; on failure a
 * toast shows the error message. The progress dialog is shown before the request and dismissed in
 * both outcomes.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxSchool;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.List;

public class TaxSchoolListActivity extends SwjActivity {


    @InjectView(R.id.container)
    LinearLayout mContainer;
    private List<TaxSchool> schoolList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_school_list);
        // Binding must come before loadScoolList, because populate later writes into mContainer.
        ButterKnife.inject(this);
        loadScoolList();
    }

    private void loadScoolList() {
        showProgressDialog();
        mClient.findSchool(this,new ModelResponseHandler<TaxSchool>(TaxSchool.class) {
            @Override
            public void onSuccess(int status, List<TaxSchool> list) {
                dismissProgressDialog();
                schoolList = list;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void populate() {
        // Old rows are removed first so that a repeated populate does not duplicate buttons.
        mContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final TaxSchool s : schoolList) {
            mContainer.addView(createItem(inflater, s));
        }
    }

    private View createItem(LayoutInflater inflater, final TaxSchool school) {
        // Inflated with mContainer as parent but not attached; addView in populate attaches it.
        // The cast below expects the layout root to be a Button.
        View v = inflater.inflate(R.layout.item_tax_guide, mContainer, false);
        ((Button) v).setText(school.school);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final parameter captures this school, so each button opens its own school.
                startActivity(TaxSchoolActivity.createIntentFromSchool(TaxSchoolListActivity.this,school));
            }
        });
        return v;
    }
}
