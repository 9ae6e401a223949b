/*
 * Adapts a list of TaxVideo records to rows that show a title and a thumbnail set from its URL.
 * Rows are reused through a ViewHolder kept in each row's tag, and setVideos swaps the list and
 * notifies the view. Unlike TaxSubscribeAdapter, rows keep the default enabled state, so the
 * list's item click listener fires.
 */
package com.fenterel.shuiwuju.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxVideo;

import info.telnozo.lruimage.LruImageView;

import java.util.List;

public class TaxVideoAdapter extends BaseAdapter {
    /**
     * getCount calls size() on this without a check, so it must not be null.
     */
    private List<TaxVideo> mVideoList;
    private LayoutInflater mInflater;

    public TaxVideoAdapter(LayoutInflater inflater, List<TaxVideo> videos) {
        this.mInflater = inflater;
        setVideos(videos);
    }

    public void setVideos(List<TaxVideo> videos) {
        this.mVideoList = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public TaxVideo getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; TaxVideoListActivity also looks items up by position in
        // its own list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for a new row; recycled rows reuse the tagged holder, which
        // avoids repeated view lookups.
        if (convertView == null) {
            View v = mInflater.inflate(R.layout.item_tax_video, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
            convertView = v;
        } else holder = (ViewHolder) convertView.getTag();
        TaxVideo video = getItem(position);
        holder.mTitle.setText(video.videoname);
        // Set on every bind, so a recycled row gets this item's thumbnail URL in place of the
        // previous row's.
        holder.mThumb.setImageUrl(video.thumbnail);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.thumb)
        LruImageView mThumb;
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.size)
        TextView mSize;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
