/*
 * Adapts a list of TaxSubscribe records to list rows showing course content and a formatted start
 * date. Rows are recycled through ViewHolder, which is stored as the row's tag, and every row
 * reports itself disabled.
 */
package com.fenterel.shuiwuju.ui;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxSubscribe;

import java.util.Date;
import java.util.List;

public class TaxSubscribeAdapter extends BaseAdapter {
    /**
     * getCount calls size() on this without a null check, so the list passed in must not be null.
     */
    private List<TaxSubscribe> mSubscribeList;
    private LayoutInflater mInflater;

    public TaxSubscribeAdapter(LayoutInflater inflater, List<TaxSubscribe> subscribeList) {
        this.mInflater = inflater;
        setSubscribes(subscribeList);
    }

    /**
     * Replaces the backing list by reference and notifies observers so that an attached list view
     * redraws.
     */
    public void setSubscribes(List<TaxSubscribe> subscribeList) {
        this.mSubscribeList = subscribeList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Because every row is disabled, taps trigger no item click or selection.
        return false;
    }

    @Override
    public int getCount() {
        return mSubscribeList.size();
    }

    @Override
    public TaxSubscribe getItem(int position) {
        return mSubscribeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across calls to setSubscribes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; a recycled view already carries its holder
        // in the tag set below.
        if (convertView == null) {
            View v = mInflater.inflate(R.layout.item_tax_subscribe, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
            convertView = v;
        } else holder = (ViewHolder) convertView.getTag();
        TaxSubscribe subscribe = getItem(position);
        // begindate is treated as milliseconds since the epoch, as the Date constructor expects.
        holder.mDate.setText(DateFormat.format("yyyy-MM-dd hh:mm", new Date(subscribe.begindate)));
        holder.mTitle.setText(subscribe.coursecontent);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.date)
        TextView mDate;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
