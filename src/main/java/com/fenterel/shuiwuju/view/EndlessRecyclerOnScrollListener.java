/*
 * A RecyclerView scroll listener that asks its subclass for the next page as the user nears the
 * end. mLoading and mPreviousTotal form a small state machine. Firing onLoadMore sets mLoading,
 * and only a larger item count seen on a later scroll clears it.
 */
package com.fenterel.shuiwuju.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore() once the last item comes within VISIBLE_THRESHOLD of the screen, and not
 * again until the list has grown. A load that adds nothing therefore ends the paging until
 * reset().
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager mLayoutManager;
    private int mPreviousTotal;
    /**
     * Starts true, so nothing fires until the first page has put items in the list.
     */
    private boolean mLoading = true;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls never trigger a load.
        if (dy < 0) {
            return;
        }
        int total = mLayoutManager.getItemCount();
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        // Example: with 20 items the last index is 19. A last visible position of 17 gives 17 + 2
        // >= 19, so a load starts.
        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total - 1) {
            mLoading = true;
            onLoadMore();
        }
    }

    /**
     * Starts over for a list that was reloaded from its first page.
     */
    public void reset() {
        mPreviousTotal = 0;
        mLoading = true;
    }

    public abstract void onLoadMore();
}
