/*
 * Fetches one list of entries from the server, shows their titles, and fetches the tapped entry's
 * detail before opening the detail screen. The mode extra chooses which client call loads the list
 * and which loads the detail. The type id and title extras come from the static intent factories.
 * mGuides keeps the fetched models so that a row position maps back to its entry.
 */
package com.fenterel.shuiwuju;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenterel.shuiwuju.data.old.TaxGuide;
import com.fenterel.shuiwuju.data.old.TaxGuideType;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.ui.PostDetailActivity;
import com.fenterel.shuiwuju.ui.SwjActivity;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the guides of one guide type, the services of one service type, or the help entries. The
 * mode is a string resource id (title_guide, title_service_specifications or guide_list_help), which
 * also titles the detail screen.
 */
public class TaxGuideListActivity extends SwjActivity {

    /**
     * Build intents with the create methods so that mode, type id and title are always set
     * together.
     */
    public static final String KEY_MODE = "KEY_MODE";
    public static final String KEY_TYPE_ID = "KEY_TYPE_ID";
    public static final String KEY_TITLE = "KEY_TITLE";

    /**
     * Null until the list arrives. It is set in onSuccess just before the adapter, and there are
     * no rows to click before that, so a click always finds it filled.
     */
    private List<TaxGuide> mGuides;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_guide_list);
        setTitle(getIntent().getStringExtra(KEY_TITLE));

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGuide(mGuides.get(position));
            }
        });
        loadData(listView);
    }

    private int getMode() {
        // An intent without a mode falls back to the guide list.
        return getIntent().getIntExtra(KEY_MODE, R.string.title_guide);
    }

    private void loadData(final ListView listView) {
        showProgressDialog();
        // One handler serves all three list calls, since each returns TaxGuide models.
        ModelResponseHandler<TaxGuide> handler = new ModelResponseHandler<TaxGuide>(TaxGuide.class) {
            @Override
            public void onSuccess(int statusCode, List<TaxGuide> list) {
                dismissProgressDialog();
                mGuides = list;
                List<String> titles = new ArrayList<String>();
                // Titles are added in the same order as mGuides, so one row position indexes both.
                for (TaxGuide guide : list) {
                    titles.add(guide.title);
                }
                // ios_cell's root is a TextView.
                listView.setAdapter(new ArrayAdapter<String>(TaxGuideListActivity.this, R.layout.ios_cell, titles));
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                // On failure the list stays empty and only the server's message is shown.
                showToast(e.getMessage());
            }
        };
        String typeId = getIntent().getStringExtra(KEY_TYPE_ID);
        // Any mode other than guide or service, including guide_list_help, loads the help list and
        // does not use typeId.
        switch (getMode()) {
            case R.string.title_guide:
                mClient.guideList(this, typeId, handler);
                break;
            case R.string.title_service_specifications:
                mClient.serviceList(this, typeId, handler);
                break;
            default:
                mClient.findHelp(this, handler);
                break;
        }
    }

    /**
     * The list carries no content: a service is fetched by serviceDetail, a guide or help entry
     * by guideDetail.
     */
    private void openGuide(TaxGuide guide) {
        showProgressDialog();
        ModelResponseHandler<TaxGuide> handler = new ModelResponseHandler<TaxGuide>(TaxGuide.class) {
            @Override
            public void onSuccess(int statusCode, TaxGuide model) {
                dismissProgressDialog();
                // The mode is passed on so the detail screen can title itself to match this list.
                startActivity(PostDetailActivity.createIntentFromGuide(TaxGuideListActivity.this, model, getMode()));
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        };
        if (getMode() == R.string.title_service_specifications) {
            mClient.serviceDetail(this, guide.id, handler);
        } else {
            mClient.guideDetail(this, guide.id, handler);
        }
    }

    /**
     * Private so that only the factories below choose which mode goes with which id and title.
     */
    private static Intent createIntent(Context context, int mode, String typeId, String title) {
        Intent intent = new Intent(context, TaxGuideListActivity.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_TYPE_ID, typeId);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    public static Intent createIntentFromGuideType(Context context, TaxGuideType type) {
        return createIntent(context, R.string.title_guide, type.id, type.categoryname);
    }

    public static Intent createIntentFromServiceType(Context context, TaxGuideType type) {
        return createIntent(context, R.string.title_service_specifications, type.id, type.categoryname);
    }

    public static Intent createIntentFromHelp(Context context) {
        // Help has no type id; its title is the help string itself.
        return createIntent(context, R.string.guide_list_help, null, context.getString(R.string.guide_list_help));
    }
}
