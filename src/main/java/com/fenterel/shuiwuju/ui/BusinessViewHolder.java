/*
 * One business row. It holds the injected views, shows a Business in them and reports taps. The
 * click listener is set once in the constructor, but populate records the business currently
 * shown, so a tap reports whichever business the row holds at that moment. The adapter serves both
 * as the listener and as the source of status labels.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.Business;

public class BusinessViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.thumb)
    ImageView mThumb;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.status)
    TextView mStatus;

    private Business currentData;

    OnBusinessActionListener mListener;
    protected Context mContext;
    protected BusinessListAdapter mAdapter;

    /**
     * Private, so rows are made only through create, which the adapter calls from
     * onCreateViewHolder.
     */
    private BusinessViewHolder(Context context, BusinessListAdapter adapter, View view) {
        super(view);
        ButterKnife.inject(this, view);

        // The adapter is the listener, and it hands each click on to the activity's listener.
        mListener = adapter;
        mContext = context;
        mAdapter = adapter;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentData stays null until populate has run at least once.
                mListener.onClick(currentData);
            }
        });
    }

    public void populate(Business business) {
        currentData = business;

        mThumb.setImageResource(R.drawable.ic_launcher);
        mTitle.setText(business.businesstitle);
        // status is used as an index into the adapter's business_status array, so it must lie
        // within that array. The same value picks the colour below.
        mStatus.setText(mAdapter.getBusinessStatus()[business.status]);
        mStatus.setTextColor(mContext.getResources().getColor(getColorResId(business.status)));
    }

    /**
     * Maps statuses 0 to 7 onto three colours. For example, 1, 3 and 7 give red, 0, 5 and 6 give
     * green, and 2 and 4 give blue. Any other value, including a negative one, falls to blue.
     */
    private int getColorResId(int status) {
        int colorId;
        switch(status) {
            case 0:
                colorId = R.color.business_status_color_green;
                break;
            case 1:
                colorId = R.color.business_status_color_red;
                break;
            case 2:
                colorId = R.color.business_status_color_blue;
                break;
            case 3:
                colorId = R.color.business_status_color_red;
                break;
            case 4:
                colorId = R.color.business_status_color_blue;
                break;
            case 5:
            case 6:
                colorId = R.color.business_status_color_green;
                break;
            case 7:
                colorId = R.color.business_status_color_red;
                break;
            default:
                colorId = R.color.business_status_color_blue;
        }
        return colorId;
    }

    public interface OnBusinessActionListener {
        void onClick(Business business);
    }

    /**
     * Looks the item up by the holder's adapter position instead of returning currentData.
     */
    public Business getItem() {
        return mAdapter.getItem(getAdapterPosition());
    }

    public static BusinessViewHolder create(Context context, BusinessListAdapter adapter, View view) {
        return new BusinessViewHolder(context, adapter, view);
    }

}
