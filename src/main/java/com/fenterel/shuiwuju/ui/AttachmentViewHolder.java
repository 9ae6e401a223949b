/*
 * Displays one attachment thumbnail in a grid cell and turns taps and long presses into calls on
 * the adapter's Action. populate() stores the attachment as the cell's tag, and the click and
 * delete handlers read that tag. They therefore act on the attachment last bound to the recycled
 * cell. Remote attachments load through LruImage; local ones use a stored thumbnail file or build
 * one at thumbSize.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.Attachment;
import com.fenterel.shuiwuju.view.FitSizeLruImageView;

import info.telnozo.lruimage.BufferWebImage;
import info.telnozo.lruimage.LruImage;

import java.io.File;

public class AttachmentViewHolder extends RecyclerView.ViewHolder {
	@InjectView(R.id.thumb)
	FitSizeLruImageView mThumb;
	Context mContext;
	private int thumbSize;
	PopupMenu popupMenu;
	AttachmentAdapter.Action callback;

	public AttachmentViewHolder(Context context, View view, int size, AttachmentAdapter.Action callback) {
		super(view);
		ButterKnife.inject(this, view);
		mContext = context;
		thumbSize = size;
		this.callback = callback;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attachmentClick();
			}
		});
		// needDelete() is read once, when the holder is created, so changing it later does not add
		// or remove the long-press menu on existing cells.
		if (callback.needDelete()) {
			popupMenu = setupMenu(view);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					popupMenu.show();
					return true;
				}
			});
		}
	}

	protected PopupMenu setupMenu(View inview) {
		PopupMenu popupMenu = new PopupMenu(mContext, inview);
		popupMenu.inflate(R.menu.context_menu_attachment);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean consumed;
				switch (item.getItemId()) {

				// Only the delete item is handled; any other item is reported as not consumed.
				case R.id.action_delete:
					deleteAttachment();
					consumed = true;
					break;
				default:
					consumed = false;
				}
				return consumed;
			}
		});
		return popupMenu;
	}

	private void attachmentClick() {
		Attachment attachment = (Attachment) itemView.getTag();
		callback.onAttachmentClick(attachment);
	}

	private void deleteAttachment() {
		Attachment attachment = (Attachment) itemView.getTag();
		callback.onAttachmentDeleteClick(attachment);
	}

	public void populate(Attachment attachment) {
		Log.d("Attachment", getAdapterPosition() + ":" + attachment.fileurl);
		itemView.setTag(attachment);
		if (AttachmentHelper.isRemoteAttachment(attachment)) {
			populateRemoteAttachment(attachment);
		} else {
			populateLocalAttachment(attachment);
		}

	}

	private void populateRemoteAttachment(Attachment attachment) {
		LruImage lruImage = new BufferWebImage(attachment.fileurl, 4096, 4096, true);
		mThumb.setImage(lruImage);
	}

	private void populateLocalAttachment(Attachment attachment) {
		// fileurl is URI-decoded before it is used as a file path.
		File image = new File(Uri.decode(attachment.fileurl));
		File thumb = new File(AttachmentHelper.toThumbnailPath(image.getAbsolutePath()));
		Bitmap bitmap;
		try {
			// When no thumbnail file exists, one is built from the attachment at thumbSize;
			// otherwise the existing file is decoded.
			if (!thumb.exists()) {
				bitmap = AttachmentHelper.createThumbnail(attachment, thumbSize);
			} else {
				bitmap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
			}
			mThumb.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// A recycled cell shows no image rather than the previous item's.
			mThumb.setImageBitmap(null);
		}
	}
}
