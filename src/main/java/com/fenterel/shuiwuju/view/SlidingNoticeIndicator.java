/*
 * Lays out a horizontal strip for a ViewPager. Child 0 is a title that shows the current page's
 * title and stretches to fill the row, and it is followed by one indicator view per page, so page
 * p's indicator sits at child p + 1. Binding a pager builds the children from its adapter and
 * makes this view the pager's page-change listener. Page selection updates the title and the
 * selected indicator, and every event is passed on to an optional forwarded listener. The custom
 * title and indicator layouts are read only while children are built, so set them before binding
 * or before notifyDataSetChanged.
 */
package com.fenterel.shuiwuju.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SlidingNoticeIndicator draws a title and point-indicators for a {@link ViewPager}.
 * <p>
 * The view looks for a {@link ViewPager} which is set by calling
 * {@link #setViewPager(ViewPager)}. It registers itself as the pager's
 * {@link ViewPager.OnPageChangeListener}, updates itself accordingly and forwards the events
 * to the listener set by {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)}.
 */
public class SlidingNoticeIndicator extends LinearLayout implements PageIndicator {
    /**
     * Dot size in dp, converted to pixels with the display density when indicators are built.
     */
    private static final int DEFAULT_INDICATOR_SIZE_DIPS = 16;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private ViewPager mViewPager;
    /**
     * Receives the pager events this view takes over, because setViewPager replaces the pager's
     * single listener with this view.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private TextView mTitleTextView;
    /**
     * Zero means no custom layout is set, and the default views are built instead; this also holds
     * for mIndicatorLayoutId.
     */
    private int mTitleLayoutId;
    private int mTitleTextViewId;

    private int mIndicatorLayoutId;

    public SlidingNoticeIndicator(Context context) {
        this(context, null);
    }

    public SlidingNoticeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingNoticeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Set the ViewPager.
     *
     * @param viewPager the ViewPager attached to this indicator. Must not be null.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        if (viewPager != null) {
            // From here on, a listener set earlier on the pager itself no longer receives events;
            // use setOnPageChangeListener on this view instead.
            viewPager.setOnPageChangeListener(this);
        }

        populate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after binding, so the pager is already set when the item is changed.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Children are cleared first so that the rebuild does not add a second title and a second
        // set of indicators.
        removeAllViews();
        populate();
    }

    public void setCustomTitleView(int layoutId, int textViewId) {
        mTitleLayoutId = layoutId;
        mTitleTextViewId = textViewId;
    }

    public void setCustomIndicatorView(int layoutId) {
        mIndicatorLayoutId = layoutId;
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // Dp converted to pixels and truncated; for example, 16 dp at density 1.5 gives 24 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    protected View createDefaultIndicatorView(Context context) {
        View view = new View(context);

        // Create 2 states: default and selected.
        StateListDrawable states = new StateListDrawable();

        ShapeDrawable selected = new ShapeDrawable(new OvalShape());
        // For example, 16 dp at density 2.0 gives a 32 px dot, used for both width and height.
        int size = (int) (DEFAULT_INDICATOR_SIZE_DIPS * getResources().getDisplayMetrics().density);
        selected.setIntrinsicWidth(size);
        selected.setIntrinsicHeight(size);
        selected.getPaint().setColor(0xFFFF0000);

        ShapeDrawable unselected = new ShapeDrawable(new OvalShape());
        unselected.setIntrinsicWidth(size);
        unselected.setIntrinsicHeight(size);
        unselected.getPaint().setColor(0xFF00FF00);

        // The selected state is added first because StateListDrawable uses the first matching
        // entry, and the empty state set matches any state.
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, unselected);
        view.setBackgroundDrawable(states);

        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);

        return view;
    }

    private void populate() {
        PagerAdapter adapter = mViewPager.getAdapter();
        final View.OnClickListener indicatorClickListener = new IndicatorClickListener();

        // Create title text view; one from an earlier populate has been removed.
        mTitleTextView = null;
        View titleView = null;
        if (mTitleLayoutId != 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflated against this layout without attaching, so it gets LinearLayout params,
            // which the cast below relies on; it is added explicitly afterwards.
            titleView = layoutInflater.inflate(mTitleLayoutId, this, false);

            mTitleTextView = (TextView) titleView.findViewById(mTitleTextViewId);
        }
        if (titleView == null) {
            titleView = createDefaultTabView(getContext());
        }
        // When the default view is used, or the custom layout has no view with the given id but is
        // itself a TextView, the root serves as the title.
        if (mTitleTextView == null && TextView.class.isInstance(titleView)) {
            mTitleTextView = (TextView) titleView;
        }
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        // Zero width with weight 1 lets the title take whatever space the indicators leave.
        lp.width = 0;
        lp.weight = 1;
        addView(titleView);

        // Now create indicators
        for (int i = 0; i < adapter.getCount(); i++) {
            View indicatorView;
            if (mIndicatorLayoutId != 0) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                indicatorView = layoutInflater.inflate(mIndicatorLayoutId, this, false);
            } else {
                indicatorView = createDefaultIndicatorView(getContext());
            }

            // A single listener instance is shared by all indicators; it works out the page from
            // the clicked view's child index.
            indicatorView.setOnClickListener(indicatorClickListener);
            addView(indicatorView);

            // During the build, only the pager's current page sets the title and gets the selected
            // state; the other indicators start unselected.
            if (i == mViewPager.getCurrentItem()) {
                // Update title view and indicator selected state
                mTitleTextView.setText(adapter.getPageTitle(i));

                indicatorView.setSelected(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events are not used here; they are only forwarded when a listener is set.
        if (mViewPagerPageChangeListener != null) {
            mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mViewPagerPageChangeListener != null) {
            mViewPagerPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mTitleTextView.setText(mViewPager.getAdapter().getPageTitle(position));
        // Example: position 2 selects child 3 and clears every other indicator.
        for (int i = 1; i < getChildCount(); i++) {
            // Title at index 0
            getChildAt(i).setSelected((position + 1) == i);
        }

        if (mViewPagerPageChangeListener != null) {
            mViewPagerPageChangeListener.onPageSelected(position);
        }
    }

    private class IndicatorClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicking child 3 moves the pager to page 2. The pager then calls onPageSelected,
            // which updates the title and the dots.
            for (int i = 1; i < getChildCount(); i++) {
                // Title at index 0
                if (view == getChildAt(i)) {
                    SlidingNoticeIndicator.this.setCurrentItem(i - 1);
                    break;
                }
            }
        }
    }
}
