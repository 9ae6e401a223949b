/*
 * Fetches course videos through mClient, lists them with TaxVideoAdapter and opens
 * TaxVideoActivity for the tapped entry. onCreate binds the list, registers the click listener and
 * then starts loadData. On success the list is stored in videoList and a new adapter is set; on
 * failure the error appears as a toast. The progress dialog is dismissed in both outcomes.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxVideo;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.List;

public class TaxVideoListActivity extends SwjActivity {


    @InjectView(R.id.listView)
    ListView mListView;
    private List<TaxVideo> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_video_list);
        ButterKnife.inject(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // videoList is read by position, which matches the rows because populate builds
                // the adapter from this same list.
                TaxVideo taxVideo = videoList.get(position);
                startActivity(TaxVideoActivity.createIntentbyTaxVideo(TaxVideoListActivity.this, taxVideo));
            }
        });
        loadData();
    }


    private void loadData() {
        showProgressDialog();
        mClient.findCourseVideo(this, new ModelResponseHandler<TaxVideo>(TaxVideo.class) {
            @Override
            public void onSuccess(int status, List<TaxVideo> list) {
                dismissProgressDialog();
                videoList = list;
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
        // A new adapter is created on each successful load instead of refreshing an existing one
        // through setVideos.
        TaxVideoAdapter adapter = new TaxVideoAdapter(getLayoutInflater(),videoList);
        mListView.setAdapter(adapter);
    }
}
