/*
 * Feeds TaxFile entries to a list as rows that show the name, the size in KB and a download state.
 * getView reuses rows through ViewHolder and then asks the owning TaxFileListActivity for each
 * item's download id, its progress and whether the local file exists. The download button calls
 * back into the activity with the row position. The activity calls notifyDataSetChanged on a timer
 * and when a download completes, so getView runs again and refreshes each state.
 */
package com.fenterel.shuiwuju.ui;

import android.app.DownloadManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxFile;

import info.telnozo.android.util.LogUtils;

import java.util.List;

public class TaxFileAdapter extends BaseAdapter {
    private List<TaxFile> mTaxFiles;
    private LayoutInflater mInflater;
    private TaxFileListActivity mActivity;


    public TaxFileAdapter(TaxFileListActivity activity, LayoutInflater inflater, List<TaxFile> taxFiles){
        mActivity = activity;
        mInflater = inflater;
        setTaxFiles(taxFiles);
    }

    /**
     * Keeps the given list without copying it; getCount and getItem read it directly, so it must
     * not be null.
     */
    public void setTaxFiles(List<TaxFile> taxFiles){
        mTaxFiles = taxFiles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaxFiles.size();
    }

    @Override
    public TaxFile getItem(int position) {
        return mTaxFiles.get(position);
    }

    /**
     * Ids are just positions, so they do not stay stable when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        @InjectView(R.id.thumb)
        ImageView mThumb;
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.size)
        TextView mSize;
        @InjectView(R.id.download)
        ImageButton mDownload;
        @InjectView(R.id.state)
        TextView mState;

        ViewHolder(View view){
            ButterKnife.inject(this,view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its ViewHolder as the tag, so recycled rows skip the view lookups.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_file,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaxFile taxFile = getItem(position);
        // Converts bytes to KB with two decimals: a size of 1536 gives 1536 / 1024 = 1.50 KB.
        String size = String.format("%.2f KB", 1.0 * taxFile.size / 1024);
        holder.mSize.setText(size);
        holder.mTitle.setText(taxFile.filename);
        // One shared listener serves every row, so the position is kept in the button tag and read
        // back in onClick.
        holder.mDownload.setTag(position);
        holder.mDownload.setOnClickListener(onDownloadClickListener);

        long downlaodId = mActivity.getDownloadId(taxFile.id);
        LogUtils.LOGD("TaxFileAdapter", "downlaodId:" + downlaodId);
        // -1 means the activity tracks no download for this file; then only whether the local file
        // exists decides the state text and whether the button is enabled.
        if(downlaodId == -1){
            if(mActivity.isDownloaded(taxFile)){
                holder.mDownload.setEnabled(false);
                holder.mState.setText("已下载");
            }else {
                holder.mDownload.setEnabled(true);
                holder.mState.setText("未下载");
            }
        }else {
            holder.mDownload.setEnabled(false);
            int[] bytesAndStatus = mActivity.getBytesAndStatus(downlaodId);
            LogUtils.LOGD("TaxFileAdapter",bytesAndStatus[0]+"/"+bytesAndStatus[1]+" "+bytesAndStatus[2]);
            if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL){
                holder.mState.setText("下载成功");
            }else {
                // Shows the percentage of bytes so far over total bytes: 512 of 2048 bytes gives
                // 25.00%.
                holder.mState.setText(String.format("%.2f%%",bytesAndStatus[0] * 1.0f / bytesAndStatus[1] * 100));
            }
        }
        // An unfocusable button inside a row lets the list still deliver item clicks for that row.
        holder.mDownload.setFocusable(false);
        return convertView;
    }

    private View.OnClickListener onDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled only when the activity enqueued the download; if the activity
            // refuses the path, the button stays active.
            if(mActivity.downloadFile((Integer)v.getTag())){
                v.setEnabled(false);
            }
        }
    };

}
