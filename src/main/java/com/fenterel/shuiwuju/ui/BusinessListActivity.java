/*
 * Shows the signed-in user's businesses as a paged list, narrowed by a date range, a business type
 * and a status. onCreate builds a PagingListHelper. Its loader asks mClient.myBusiness for a page
 * using the four filter fields, and its adapter turns a tapped row into a BusinessLicenseActivity
 * screen. SearchFilterFragment calls back into onConfirm or onReset, and each sets the filter
 * fields and reloads the list. Nothing loads until a user exists: without one the login screen
 * opens first, and onActivityResult then reloads or closes. A detail screen that reports a delete
 * or a change also reloads the list.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.Attachment;
import com.fenterel.shuiwuju.data.Business;
import com.fenterel.shuiwuju.data.FileType;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.http.SwjClient;
import com.fenterel.shuiwuju.view.PagingListHelper;
import com.google.gson.JsonElement;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;

import java.util.ArrayList;
import java.util.List;

public class BusinessListActivity extends SwjActivity
        implements SearchFilterFragment.Holder {

    /**
     * Request codes let onActivityResult tell which screen returned, so the two values must stay
     * distinct.
     */
    private static final int REQUEST_LOGIN = 18;
    private static final int REQUEST_BUSINESS = 19;

    /**
     * Created once in onCreate; every load of the list goes through it, including those started by
     * the filter callbacks and by returning screens.
     */
    PagingListHelper<Business> listHelper;

    /**
     * The filter state is read each time a page is requested, so a change takes effect on the next
     * request. Null dates with btype and status at 0 are the values onReset restores.
     */
    private String startDate;
    private String endDate;
    int btype;
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);

        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both loader callbacks send the same request. The helper supplies currentPage, and the
        // filter fields are read at call time rather than captured here.
        listHelper = new PagingListHelper<>(this, findViewById(android.R.id.content),
                Business.class,
                new PagingListHelper.ListLoader<Business>() {

                    @Override
                    public void reload(int currentPage, int pageSize, ModelResponseHandler<Business> handler) {
                        mClient.myBusiness(BusinessListActivity.this,
                                UserHelper.userId(),
                                btype,
                                status,
                                startDate,
                                endDate,
                                currentPage,
                                handler
                        );
                    }

                    @Override
                    public void loadNext(int currentPage, int pageSize, ModelResponseHandler<Business> handler) {
                        mClient.myBusiness(BusinessListActivity.this,
                                UserHelper.userId(),
                                btype,
                                status,
                                startDate,
                                endDate,
                                currentPage,
                                handler
                        );
                    }
                },
                new PagingListHelper.AdapterBuilder<Business>() {

                    @Override
                    public RecyclerView.Adapter<?> build(SwjActivity activity, PagingListHelper helper,
                                                               List<Business> data) {
                        // Each row's click reaches this listener through BusinessListAdapter,
                        // which the holder calls first.
                        return new BusinessListAdapter(BusinessListActivity.this,
                                data, new BusinessViewHolder.OnBusinessActionListener() {
                            @Override
                            public void onClick(final Business data) {
                                // A declaration opens straight away. Every other type
                                // first fetches its attachments.
                                if(data.btype == Business.BTYPE_DECLARATION) {
                                    Intent intent = new Intent(BusinessListActivity.this, BusinessLicenseActivity.class);
                                    intent.setAction(BusinessLicenseActivity.ACTION_VIEW_BUSINESS);
                                    // The business travels as JSON under KEY_BUSINESS. It is
                                    // started for a result with REQUEST_BUSINESS so that a delete
                                    // or a change comes back to onActivityResult.
                                    intent.putExtra(BusinessLicenseActivity.KEY_BUSINESS, Model.toJson(data));
                                    startActivityForResult(intent, REQUEST_BUSINESS);
                                } else {
                                    // other types need their attachments loaded before viewing
                                    showProgressDialog();
                                    // The request is keyed by the business's pk_business and
                                    // btype. The progress dialog shown above is dismissed on both
                                    // success and failure.
                                    mClient.businessDetail(
                                            BusinessListActivity.this,
                                            data.pk_business,
                                            data.btype,
                                            new ModelResponseHandler<Attachment>(Attachment.class) {
                                                @Override
                                                public void onSuccess(int statusCode, List<Attachment> model) {
                                                    dismissProgressDialog();
                                                    // The grouped attachments are stored on the same
                                                    // Business object before it is turned into JSON, so
                                                    // the detail screen receives them inside
                                                    // KEY_BUSINESS.
                                                    data.typeList = buildFileTypeList(model);
                                                    Intent intent = new Intent(
                                                            BusinessListActivity.this,
                                                            BusinessLicenseActivity.class);
                                                    intent.setAction(BusinessLicenseActivity.ACTION_VIEW_BUSINESS);
                                                    intent.putExtra(BusinessLicenseActivity.KEY_BUSINESS, Model.toJson(data));
                                                    startActivityForResult(intent, REQUEST_BUSINESS);
                                                }

                                                @Override
                                                public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                                                    dismissProgressDialog();
                                                    // A failed detail request only shows the error, and
                                                    // the user stays on the list.
                                                    showToast(e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }
                                    );
                                }
                            }
                        });
                    }
                }
        );

        // With no stored user, the first load waits for the login screen's result. Otherwise the
        // list loads at once.
        if(UserHelper.user() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
        else {
            listHelper.reload();
        }
    }

    // groups consecutive attachments of the same file type
    private List<FileType> buildFileTypeList(List<Attachment> attachments) {
        ArrayList<FileType> list = new ArrayList<>();
        FileType curType = null;
        for (Attachment at : attachments) {
            // Only neighbouring attachments share a group, so a type that shows up again later
            // starts a new FileType. For example, file types A, A, B, A give three groups: A with
            // two attachments, B with one and A with one. An empty input gives an empty list. Code
            // and name come from the first attachment of each run.
            if(curType == null || !curType.id.equals(at.filetype)) {
                curType = new FileType();
                curType.id = at.filetype;
                curType.code = at.typecode;
                curType.name = at.typename;
                curType.attachments = new ArrayList<>();
                list.add(curType);
            }
            curType.attachments.add(at);
        }
        return list;
    }

    /**
     * The dialog's choices come back through onConfirm or onReset, because this activity
     * implements SearchFilterFragment.Holder. The string is the fragment's tag in the manager.
     */
    private void showFilterDialog() {
        FragmentManager fm = getSupportFragmentManager();
        SearchFilterFragment dialog = new SearchFilterFragment();
        dialog.show(fm, "选择查询条件");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_business_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean done;
        // Only the filter item is handled here. Every other item, such as Up, goes to the
        // superclass, and its return value is passed on.
        if (id == R.id.action_filter) {
            showFilterDialog();
            done = true;
        }
        else {
            done = super.onOptionsItemSelected(item);
        }

        return done;
    }

    /**
     * All four filter fields are replaced together, then the list is reloaded so it shows only
     * matching businesses.
     */
    public void onConfirm(String start, String end, int type, int status) {
        this.startDate = start;
        this.endDate = end;
        this.btype = type;
        this.status = status;
        listHelper.reload();
    }

    /**
     * Clears every filter field back to the values the page requests start with, then reloads.
     */
    public void onReset() {
        startDate = null;
        endDate = null;
        btype = 0;
        status = 0;
        listHelper.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After login the result code is not checked. Only whether a user is now stored decides:
        // if there is one the list loads, and if not a toast is shown and this screen closes.
        if(requestCode == REQUEST_LOGIN) {
            if(UserHelper.user() != null) {
                listHelper.reload();
            }
            else {
                showToast("请先登录!");
                finish();
            }
        }
        else if(requestCode == REQUEST_BUSINESS) {
            // A deleted or modified business reloads the list. Any other result keeps the pages
            // already loaded.
            if(resultCode == BusinessLicenseActivity.RESULT_DELETE
                    || resultCode == BusinessLicenseActivity.RESULT_MODIFIED) {
                listHelper.reload();
            }
        }
    }
}
