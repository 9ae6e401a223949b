/*
 * Turns two parallel arrays of resource ids into grid cells. Each cell is a TextView whose text is
 * a string resource and whose top compound drawable is a drawable resource. The count comes from
 * the title array, so the icon array must be at least as long.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;

/**
 * Grid cells with an icon above a title; cell i pairs titleIds[i] with iconIds[i]. The item is
 * the title's string id.
 */
public class GridButtonAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final int[] mTitleIds;
    private final int[] mIconIds;

    public GridButtonAdapter(Context context, int[] titleIds, int[] iconIds) {
        mInflater = LayoutInflater.from(context);
        mTitleIds = titleIds;
        mIconIds = iconIds;
    }

    @Override
    public int getCount() {
        return mTitleIds.length;
    }

    @Override
    public Integer getItem(int position) {
        // Item and id are both the title string id, so a click handler can route on either one.
        return mTitleIds[position];
    }

    @Override
    public long getItemId(int position) {
        return mTitleIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item_grid_button's root must be a TextView. A recycled view is reused as it is, and only
        // its text and icon are reset.
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.item_grid_button, parent, false));
        view.setText(mTitleIds[position]);
        // Zeros leave the left, right and bottom drawables empty, so the icon sits above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, mIconIds[position], 0, 0);
        return view;
    }
}
