/*
 * Drives a RecyclerView list that a caller-supplied ListLoader fills page by page. reload fetches
 * page 1 and replaces the data, and loadMore appends the next page when the endless scroll
 * listener fires. The adapter and layout manager come from builder callbacks, and the adapter is
 * built over mData: the helper clears and appends to that same list before it sends change
 * notifications. An optional SwipeRefreshLayout triggers reload, shows the loading spinner, and is
 * enabled only while an enclosing AppBarLayout sits at offset zero. After destroy unbinds the
 * views and drops the activity, late loader callbacks skip their UI work.
 */
package com.fenterel.shuiwuju.view;

import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.ui.SwjActivity;
import com.google.gson.JsonElement;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

/**
 * A helper used to control a SwipeRefreshLayout host for situation like swipe-to-refresh and loadmore.
 *
 */
public class PagingListHelper<T extends Model> implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Number of items requested per page by both reload and loadMore.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;

    @Nullable
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ListLoader<T> mLoader;
    private RecyclerView.Adapter<?> mAdapter;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private Class<T> mClass;
    /**
     * Next page number to request. reload sets it to 1 and each successful response adds one, so
     * after a successful reload the next loadMore asks for page 2. It stays 0 until reload runs,
     * and a failed request leaves it unchanged, so a retry asks for the same page again.
     */
    private int page;
    private SwjActivity mContext;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<T> mData;
    private AppBarLayout mAppBarLayout;

    public PagingListHelper(SwjActivity context, View container, Class<T> clazz, ListLoader<T> loader, AdapterBuilder<T> adapterBuilder) {
        this(context, container, clazz, loader, adapterBuilder, new DefaultRecyclerViewBuilder());
    }

    public PagingListHelper(SwjActivity context, View container, Class<T> clazz, ListLoader<T> loader, AdapterBuilder<T> adapterBuilder, RecyclerViewBuilder recyclerViewBuilder) {
        mContext = context;
        mClass = clazz;
        mLoader = loader;

        // Injection must come first, because it assigns mRecyclerView and mSwipeRefreshLayout,
        // which are used below.
        ButterKnife.inject(this, container);
        mRecyclerView.setHasFixedSize(true);

        AppBarLayout appBarLayout = (AppBarLayout) container.findViewById(R.id.appbar);

        // Look for an enclosing AppBarLayout among the parents
        if(appBarLayout == null) {
            ViewParent vp = container.getParent();
            // The walk stops at the first parent that is not a ViewGroup, which ends the search at
            // the top of the view tree.
            while (vp instanceof ViewGroup) {
                if(vp instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) vp;
                    break;
                }
                vp = vp.getParent();
            }
        }

        // Kept in a field so that destroy can unregister this listener.
        if(appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
            mAppBarLayout = appBarLayout;
        }

        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reload();
                }
            });

            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        }

        // Created before populate, because the adapter builder receives this list and the helper
        // later changes it in place.
        mData = new ArrayList<>();
        populate(adapterBuilder, recyclerViewBuilder);
    }

    public void populate(AdapterBuilder<T> adapterBuilder, RecyclerViewBuilder recyclerViewBuilder) {
        // The builder both configures the RecyclerView and returns its layout manager.
        mLayoutManager = recyclerViewBuilder.build(mContext, this, mRecyclerView);
        mAdapter = adapterBuilder.build(mContext, this, mData);
        // The recycler gets a wrapping alpha-animation adapter, so the change notifications below
        // go through mRecyclerView.getAdapter() and not through mAdapter.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        mRecyclerView.setAdapter(alphaAdapter);

        // Endless loading is wired only for linear layout managers; with any other manager,
        // loadMore runs only when called directly.
        if (mLayoutManager instanceof LinearLayoutManager) {
            mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager)mLayoutManager) {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
            mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        }
    }

    private void toggleLoading(boolean loading) {
        // Does nothing when the layout has no refresh view.
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    public void reload() {
        toggleLoading(true);
        page = 1;

        mLoader.reload(page, DEFAULT_PAGE_SIZE, new ModelResponseHandler<T>(mClass) {
            @Override
            public void onSuccess(int status, List<T> list) {
                toggleLoading(false);

                // Moves to the next page: once page 1 has loaded, the next loadMore requests page
                // 2.
                page++;
                // mRecyclerView is null after destroy, and in that case the data list is left as
                // it was.
                if (mRecyclerView != null) {
                    // Old rows are removed before the new ones are inserted. For example, 10 old
                    // and 8 new items give notifyItemRangeRemoved(0, 10) and then
                    // notifyItemRangeInserted(0, 8).
                    final int size = mData.size();

                    mData.clear();

                    mRecyclerView.getAdapter().notifyItemRangeRemoved(0, size);

                    mData.addAll(list);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(0, mData.size());
                    if(mEndlessRecyclerOnScrollListener != null) {
                        mEndlessRecyclerOnScrollListener.reset();
                    }
                }
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                toggleLoading(false);

                e.printStackTrace();
                // After destroy, a late failure has no screen to show it on.
                if (mRecyclerView != null) {
                    mContext.showToast(e.getMessage());

                    // A failed reload empties the list instead of keeping stale rows.
                    final int size = mData.size();
                    mData.clear();
                    mRecyclerView.getAdapter().notifyItemRangeRemoved(0, size);
                }
            }
        });
    }

    public void loadMore() {
        toggleLoading(true);

        // Requests the page left by the last successful response.
        mLoader.loadNext(page, DEFAULT_PAGE_SIZE, new ModelResponseHandler<T>(mClass) {
            @Override
            public void onSuccess(int status, List<T> list) {
                toggleLoading(false);

                page++;
                // The new items start at the count before the add.
                final int start = mAdapter.getItemCount();
                mData.addAll(list);

                // For example, 20 existing items and 10 new ones notify an insert of 10 rows
                // starting at position 20. After destroy the data still grows, but no notification
                // is sent.
                if (mRecyclerView != null) {
                    mRecyclerView.getAdapter().notifyItemRangeInserted(start, list.size());
                }
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                toggleLoading(false);

                e.printStackTrace();
                // destroy sets mContext to null, so a failure that arrives afterwards shows
                // nothing.
                if (mContext != null) {
                    mContext.showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Call this when the host view goes away; it unbinds the injected views and leaves the app bar.
     */
    public void destroy() {
        // Sets the injected views to null, and the loader callbacks check for this before they
        // touch the list.
        ButterKnife.reset(this);
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }

        mContext = null;
    }

    public List<T> getData() {
        return mData;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }

    /**
     * Implemented by the caller to fetch a page. Results are passed to the handler, whose
     * callbacks update the list.
     */
    public interface ListLoader<T extends Model> {
        void loadNext(int page, int pageSize, ModelResponseHandler<T> handler);

        void reload(int page, int pageSize, ModelResponseHandler<T> handler);
    }

    /**
     * Swipe-to-refresh is enabled only at vertical offset 0, so the refresh gesture is available
     * only while the app bar is not scrolled away.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
        }
    }

    /**
     * Default layout: a vertical LinearLayoutManager with a divider decoration, which also turns
     * on endless loading in populate.
     */
    static class DefaultRecyclerViewBuilder implements RecyclerViewBuilder {

        @Override
        public RecyclerView.LayoutManager build(SwjActivity context, PagingListHelper helper, RecyclerView recyclerView) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(layoutManager);
            return layoutManager;
        }
    }

    /**
     * Builds the adapter over the helper's shared data list, so later changes to that list reach
     * the adapter.
     */
    public interface AdapterBuilder<T> {
        RecyclerView.Adapter<?> build(SwjActivity context, PagingListHelper helper, List<T> data);
    }

    public interface RecyclerViewBuilder {
        RecyclerView.LayoutManager build(SwjActivity context, PagingListHelper helper, RecyclerView recyclerView);
    }
}
