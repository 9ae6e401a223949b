/*
 * Shows a list of attachments in a RecyclerView, giving each AttachmentViewHolder the shared
 * thumbnail size and action callback.
 */
package com.fenterel.shuiwuju.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.Attachment;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentViewHolder> {

	public interface Action {
		/**
		 * 点击图片回调
		 */
		public void onAttachmentClick(Attachment attachment);

		/**
		 * 删除图片回调
		 */
		public void onAttachmentDeleteClick(Attachment attachment);

		/**
		 * 是否允许删除图片功能
		 */
		public boolean needDelete();
	}

	/**
	 * This is the list passed in, not a copy. Its owner changes it and must make the matching
	 * notify calls.
	 */
	List<Attachment> mAttachmentList;
	private Activity mActivity;
	private int width, thumbSize;
	private Action callback;

	public AttachmentAdapter(Activity activity, List<Attachment> attachmentList, int width, Action callback) {
		mAttachmentList = attachmentList;
		mActivity = activity;
		this.width = width;
		// Thumbnails are capped at 256 pixels: a width of 444 gives 256, and a width of 200 gives
		// 200.
		thumbSize = Math.min(width, 256);
		this.callback = callback;
	}

	@Override
	public AttachmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		return new AttachmentViewHolder(mActivity, inflater.inflate(R.layout.item_attachement, viewGroup, false),
				thumbSize, callback);
	}

	@Override
	public void onBindViewHolder(AttachmentViewHolder attachmentViewHolder, int i) {
		// The holder stores the attachment as its view's tag for later clicks.
		attachmentViewHolder.populate(mAttachmentList.get(i));
	}

	@Override
	public int getItemCount() {
		return mAttachmentList.size();
	}
}
