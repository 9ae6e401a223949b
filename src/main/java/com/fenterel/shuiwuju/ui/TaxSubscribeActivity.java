/*
 * Lists the signed-in user's course bookings. onCreate hands the list view to loadData, which asks
 * mClient.findSubscribe for TaxSubscribe records while a progress dialog is shown. On success the
 * whole list goes into a fresh TaxSubscribeAdapter. On failure the message is toasted and the list
 * stays without an adapter.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxSubscribe;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.List;

/**
 * My courses: the signed-in user's course bookings, loaded by findSubscribe.
 */
public class TaxSubscribeActivity extends SwjActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the guide-list layout, which must contain a ListView with the id listView.
        setContentView(R.layout.activity_tax_guide_list);
        loadData((ListView) findViewById(R.id.listView));
    }

    private void loadData(final ListView listView) {
        showProgressDialog();
        mClient.findSubscribe(this, new ModelResponseHandler<TaxSubscribe>(TaxSubscribe.class) {
            @Override
            public void onSuccess(int statusCode, List<TaxSubscribe> list) {
                dismissProgressDialog();
                // Each successful load replaces the adapter outright. The list is used as the
                // handler delivers it.
                listView.setAdapter(new TaxSubscribeAdapter(getLayoutInflater(), list));
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }
}
