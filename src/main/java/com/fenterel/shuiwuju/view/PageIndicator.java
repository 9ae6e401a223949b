package com.fenterel.shuiwuju.view;

import android.support.v4.view.ViewPager;

/**
 * Indicates page switches of a {@link ViewPager}
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition The initial position to jump to
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of the ViewPager.
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the page list has changed.
     */
    void notifyDataSetChanged();
}
