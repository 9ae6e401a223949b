/*
 * Shows tax hotlines fetched from the server, one row with a call button per hotline, followed by
 * a fixed hint text. onCreate starts loadData, whose success callback stores the list and calls
 * populate, which inflates a row for each hotline into the container and then appends the hint. On
 * failure only an error toast is shown and the container stays empty.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxHotline;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.Misc;
import info.telnozo.android.util.UiUtil;

import java.util.List;

public class HotlineActivity extends SwjActivity {

    @InjectView(R.id.container)
    LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotline);
        ButterKnife.inject(this);
        loadData();

    }

    /**
     * Set only by the success callback in loadData; it is null until the response arrives.
     */
    List<TaxHotline> hotlineList;

    private void loadData() {
        // The dialog is dismissed in both the success and the failure callback.
        showProgressDialog();
        mClient.hotline(this, new ModelResponseHandler<TaxHotline>(
                TaxHotline.class) {

            @Override
            public void onSuccess(int statusCode, List<TaxHotline> response) {
                dismissProgressDialog();
                hotlineList = response;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException error,
                                  JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    private void populate() {
        LayoutInflater inflater = getLayoutInflater();
        // Rows are added in response order; an empty list leaves the hint as the only child.
        for (TaxHotline hotline : hotlineList) {
            mContainer.addView(createItem(inflater, hotline));
        }
        TextView hint = new TextView(this);
        // Padding of 16dp on each side, converted to pixels by UiUtil.dip.
        hint.setPadding(UiUtil.dip(this, 16), UiUtil.dip(this, 16),
                UiUtil.dip(this, 16), UiUtil.dip(this, 16));
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // twice.
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));
        hint.setTextColor(getResources().getColor(R.color.text_fg));
        hint.setText(R.string.hint_hotline);
        mContainer.addView(hint);
    }

    private View createItem(LayoutInflater inflater, final TaxHotline hotline) {
        // Inflated against the container for its layout params but not attached; populate adds the
        // row itself.
        View v = inflater.inflate(R.layout.item_hotline, mContainer, false);
        ((TextView) v.findViewById(R.id.hotline_number)).setText(hotline.hotlinenum);
        ((TextView) v.findViewById(R.id.hotline_title)).setText(hotline.hotline);
        v.findViewById(R.id.btn_call)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Misc.callPhoneNumber(HotlineActivity.this, ((TextView) v
                                .findViewById(R.id.hotline_number))
                                .getText()
                                .toString()
                                .trim())) {
                            // A false return from Misc.callPhoneNumber means no call was placed,
                            // and a tel_unavailable toast is shown.
                            showToast(getString(R.string.tel_unavailable));
                        }
                    }
                });
        return v;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the activity shows no menu items.
        return true;
    }

}
