/*
 * Adapts a list of Business objects to item_business rows, each held by a BusinessViewHolder. The
 * adapter is the click listener every holder calls, and it forwards each click to the listener it
 * was built with. The type-name and status-label arrays are read once from resources at
 * construction. Holders read the status labels through getBusinessStatus.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.Business;

import java.util.List;

public class BusinessListAdapter extends RecyclerView.Adapter<BusinessViewHolder> implements BusinessViewHolder.OnBusinessActionListener {

    private CharSequence[] businessStatus;
    private CharSequence[] btypeNames;

    public CharSequence[] getBusinessStatus() {
        return businessStatus;
    }

    public CharSequence[] getBtypeNames() {
        return btypeNames;
    }

    private List<Business> businessList;
    private Context mContext;
    BusinessViewHolder.OnBusinessActionListener mListener;

    /**
     * The list is kept by reference, so the owner's changes to it appear once the owner calls a
     * notify method.
     */
    public BusinessListAdapter(Context context, List<Business> list, BusinessViewHolder.OnBusinessActionListener listener) {
        businessList = list;
        mContext = context;
        mListener = listener;
        btypeNames = context.getResources().getTextArray(R.array.array_btype);
        businessStatus = context.getResources().getTextArray(R.array.business_status);
    }

    /**
     * Passing the list already held returns without notifying, so a caller that changes that list
     * in place must notify itself.
     */
    public void setBusinessList(List<Business> businesses) {
        if (businessList == businesses)
            return;
        businessList = businesses;
        notifyDataSetChanged();
    }

    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_business, parent, false);
        return BusinessViewHolder.create(mContext, this, v);
    }

    public void onBindViewHolder(BusinessViewHolder holder, int position) {
        holder.populate(getItem(position));
    }

    public int getItemCount() {
        return businessList.size();
    }

    public Business getItem(int pos) {
        return businessList.get(pos);
    }

    /**
     * Removes the row from the shared list and tells the view that only that position went away.
     */
    public void removeItem(int pos) {
        businessList.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onClick(Business business) {
        mListener.onClick(business);
    }
}
