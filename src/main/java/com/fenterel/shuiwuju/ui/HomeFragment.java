/*
 * On activity creation, requests the notice list and replaces mNotices, which the inner
 * NoticeAdapter reads for its pages; the indicator is then bound. Tapping a page fetches that
 * notice's detail and opens PostDetailActivity. The entry grid uses GridButtonAdapter with
 * TITLE_IDS and ICON_IDS, and clicks are routed by title id to the guide, service, calendar,
 * hotline and question screens.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.TaxNotice;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.http.SwjClient;
import com.fenterel.shuiwuju.view.SlidingNoticeIndicator;
import com.google.gson.JsonElement;

import info.telnozo.android.app.BaseFragment;
import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page: the notices in a pager with a title-and-dots indicator, and a grid of entries.
 */
public class HomeFragment extends BaseFragment<SwjClient> {

    /**
     * Parallel to ICON_IDS; clicks are routed on the title id.
     */
    private static final int[] TITLE_IDS = {R.string.title_guide,
            R.string.title_service_specifications, R.string.home_calendar,
            R.string.home_hotline, R.string.home_question
    };
    /**
     * Same length and order as TITLE_IDS; GridButtonAdapter pairs the two arrays by index.
     */
    private static final int[] ICON_IDS = {R.drawable.ic_home_guide,
            R.drawable.ic_home_service, R.drawable.ic_home_calendar,
            R.drawable.ic_home_hotline, R.drawable.ic_home_question
    };

    private ViewPager mNoticePager;
    private SlidingNoticeIndicator mIndicator;
    /**
     * Starts empty so the adapter reports zero pages until the notices arrive.
     */
    private List<TaxNotice> mNotices = new ArrayList<TaxNotice>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        mNoticePager = (ViewPager) v.findViewById(R.id.notice_pager);
        mIndicator = (SlidingNoticeIndicator) v.findViewById(R.id.notice_indicator);
        // The adapter starts with no pages; they appear once loadNotices replaces mNotices and
        // notifies it.
        mNoticePager.setAdapter(new NoticeAdapter());

        GridView grid = (GridView) v.findViewById(R.id.grid);
        grid.setAdapter(new GridButtonAdapter(getActivity(), TITLE_IDS, ICON_IDS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing on the title id instead of the position keeps clicks right if both
                // arrays are reordered together.
                switch (TITLE_IDS[position]) {
                    case R.string.title_guide:
                        startActivity(TaxGuideActivity.createShowGuideIntent(getActivity()));
                        break;
                    case R.string.title_service_specifications:
                        startActivity(TaxGuideActivity.createShowServiceIntent(getActivity()));
                        break;
                    case R.string.home_calendar:
                        startActivity(new Intent(getActivity(), CalendarActivity.class));
                        break;
                    case R.string.home_hotline:
                        startActivity(new Intent(getActivity(), HotlineActivity.class));
                        break;
                    case R.string.home_question:
                        startActivity(new Intent(getActivity(), QuestionActivity.class));
                        break;
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mClient is set by the base class here.
        super.onActivityCreated(savedInstanceState);
        loadNotices();
    }

    private void loadNotices() {
        mClient.noticeList(getActivity(), new ModelResponseHandler<TaxNotice>(TaxNotice.class) {
            @Override
            public void onSuccess(int statusCode, List<TaxNotice> list) {
                // The response can arrive after the view is destroyed; the pager and indicator
                // fields would then refer to dead views, so the update is skipped.
                if (getView() == null)
                    return;
                // notifyDataSetChanged has to follow the swap so the pager reads getCount again.
                mNotices = list;
                mNoticePager.getAdapter().notifyDataSetChanged();
                // Bound once, with the notices in place: the indicator builds its title and dots
                // from the adapter at this point.
                mIndicator.setViewPager(mNoticePager);
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                // No progress dialog is shown for the list, so a failure shows only the message.
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The list holds no content; the detail is fetched before it is shown.
     */
    private void openNotice(TaxNotice notice) {
        // The dialog is dismissed in both callbacks.
        showProgressDialog();
        mClient.noticeDetail(getActivity(), notice.id, new ModelResponseHandler<TaxNotice>(TaxNotice.class) {
            @Override
            public void onSuccess(int statusCode, TaxNotice model) {
                dismissProgressDialog();
                // The fragment may have been detached while the detail loaded, and starting an
                // activity from a detached fragment throws.
                if (isAttached())
                    startActivity(PostDetailActivity.createIntentFromNotice(getActivity(), model));
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Pages are built from mNotices at the moment each one is instantiated. Each page is a
     * TextView with 16dp padding that opens its notice when tapped.
     */
    private class NoticeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mNotices.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mNotices.get(position).title;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TaxNotice notice = mNotices.get(position);
            TextView page = new TextView(container.getContext());
            int padding = UiUtil.dip(container.getContext(), 16);
            page.setPadding(padding, padding, padding, padding);
            // Uses the title when the notice has no description.
            page.setText(notice.describe != null ? notice.describe : notice.title);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotice(notice);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
