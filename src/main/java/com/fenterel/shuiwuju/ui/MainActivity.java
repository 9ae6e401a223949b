/*
 * Builds four fragment pages and four tab TextViews from parallel arrays, where index i is both
 * page i and tab i. A page can be selected in two ways. A swipe fires the page listener, which
 * calls selectTab. A tab click moves the pager with the listener blocked and then calls selectTab
 * itself. selectTab highlights one tab and sets the activity title.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.view.BlockableOnPageSelectedListenner;

/**
 * The launcher: home, tax service, tax school and settings pages in a ViewPager, with a row of tab
 * buttons kept in step with it. Results of a page's startActivityForResult go back to that page
 * through FragmentActivity.onActivityResult (SettingFragment reads login and user info results).
 */
public class MainActivity extends SwjActivity {

    /**
     * Page titles, in page order; also the tab texts.
     */
    private static final int[] TITLE_IDS = {R.string.main_tab_home, R.string.main_tab_tax_service,
            R.string.main_tab_tax_school, R.string.main_tab_setting};
    /**
     * Same order as TITLE_IDS; index i is the tab for page i.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_tax_service,
            R.id.tab_tax_school, R.id.tab_setting};

    private ViewPager mPager;
    /**
     * Filled in onCreate; selectTab reads every entry, so it must not run before the loop below.
     */
    private final TextView[] mTabs = new TextView[TAB_IDS.length];

    /**
     * A tab click moves the pager itself, so it blocks the selection that the move echoes back.
     */
    private final BlockableOnPageSelectedListenner mPageListener = new BlockableOnPageSelectedListenner() {
        @Override
        public void onPageSelectedUnBlock(int position) {
            selectTab(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Every page stays alive, so the settings page keeps its state while another is shown.
        mPager.setOffscreenPageLimit(TITLE_IDS.length - 1);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions map to fixed fragments; any position past 2 gives the settings page.
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return TaxServiceFragment.newInstance();
                    case 2:
                        return TaxSchoolFragment.newInstance();
                    default:
                        return SettingFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLE_IDS.length;
            }
        });
        mPager.addOnPageChangeListener(mPageListener);

        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the tab's index, set in the loop below.
                int position = (Integer) v.getTag();
                // Clicking the current tab does not move the pager, so nothing is blocked and only
                // the highlight is refreshed.
                if (position != mPager.getCurrentItem()) {
                    mPageListener.block();
                    // false jumps straight to the page, without the scroll animation.
                    mPager.setCurrentItem(position, false);
                }
                selectTab(position);
            }
        };
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = (TextView) findViewById(TAB_IDS[i]);
            mTabs[i].setText(TITLE_IDS[i]);
            mTabs[i].setTag(i);
            mTabs[i].setOnClickListener(tabClick);
        }
        // Sets the first highlight and title from the pager's current page.
        selectTab(mPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
            // The selected tab gets the first colour and the rest get the second; setSelected also
            // lets state-list drawables follow the selection.
            mTabs[i].setTextColor(i == position ? 0xFF1976D2 : 0xFF757575);
        }
        // The activity title always follows the selected page.
        setTitle(TITLE_IDS[position]);
    }
}
