/*
 * Feeds the declaration list view from two lists it shares with DeclarationActivity instead of
 * copying them. mDeclarations supplies each row's file, thumbnail, size and date, and
 * mDeclarationStates supplies the label at the same position. Rows are recycled through a
 * ViewHolder stored in the view tag. Upload button clicks go back to the activity with the row
 * position carried in the button's tag.
 */
package com.fenterel.shuiwuju.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxDeclaration;

import java.io.File;
import java.util.List;

public class DeclarationAdapter extends BaseAdapter {
    private DeclarationActivity mActivity;
    private LayoutInflater mInflater;
    private List<TaxDeclaration> mDeclarations;
    private List<String> mDeclarationStates;
    /**
     * One listener serves every row and reads the position from the clicked view's tag; getView
     * rewrites that tag on each bind, so a recycled button reports its current row.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.uploadDeclaration((Integer) v.getTag());
        }
    };

    public DeclarationAdapter(DeclarationActivity attachmentUploadActivity, LayoutInflater inflater, List<TaxDeclaration> attachments, List<String> attachmentStates) {
        mActivity = attachmentUploadActivity;
        mInflater = inflater;
        setDeclarations(attachments, attachmentStates);
    }

    /**
     * The references are stored as given, so later edits by the activity appear after
     * notifyDataSetChanged.
     */
    public void setDeclarations(List<TaxDeclaration> attachments, List<String> attachmentStates) {
        mDeclarations = attachments;
        mDeclarationStates = attachmentStates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeclarations.size();
    }

    @Override
    public TaxDeclaration getItem(int position) {
        return mDeclarations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and stores a freshly injected holder in its tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_declaration, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaxDeclaration attachment = getItem(position);
        // fileurl is percent-decoded into a local path. A missing file has length 0 and shows as
        // 0.00 KB, while 3072 bytes gives 3.00 KB.
        File file = new File(Uri.decode(attachment.fileurl));
        File thumbFile = new File(AttachmentHelper.toThumbnailPath(file.getAbsolutePath()));
        double size = 1d * file.length() / 1024;
        String s = String.format("%.2f KB", size);
        try {
            Bitmap bitmap;
            // A cached thumbnail is read when present; otherwise one is built at size 128. Any
            // exception shows the placeholder, not a recycled row's thumbnail.
            if (!thumbFile.exists()) {

                bitmap = AttachmentHelper.createThumbnail(attachment, 128);
            } else {
                bitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
            }
            holder.mThumb.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            holder.mThumb.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        holder.mSize.setText(s);
        // The row title shows the release date, with seconds scaled to milliseconds, in the device
        // date format.
        String releasedate = DateFormat.getDateFormat(mActivity).format(attachment.releasedate * 1000L);
        holder.mTitle.setText(releasedate);
        holder.mUpload.setTag(position);
        holder.mUpload.setOnClickListener(uploadClickListener);
        // The enabled state is set in both branches because a recycled row may carry the other
        // state.
        if (attachment.upload) {
            holder.mUpload.setEnabled(false);
        } else {
            holder.mUpload.setEnabled(true);
        }
        holder.mState.setText(mDeclarationStates.get(position));
        // A focusable button inside a list row takes focus from the row's item clicks, so the
        // button is made non-focusable.
        holder.mUpload.setFocusable(false);
        return convertView;
    }

    static final class ViewHolder {
        @InjectView(R.id.thumb)
        ImageView mThumb;
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.size)
        TextView mSize;
        @InjectView(R.id.upload)
        ImageButton mUpload;
        @InjectView(R.id.state)
        TextView mState;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
