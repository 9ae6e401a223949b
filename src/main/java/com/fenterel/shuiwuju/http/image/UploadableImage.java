/*
 * Holds an image file with an upload status and forwards status and progress changes to one
 * optional callback.
 */
package com.fenterel.shuiwuju.http.image;

import java.io.File;

public class UploadableImage {
	public interface Callback {
		void onProgressChange(UploadableImage image, int max, int progress);

		void onStatusChanged(UploadableImage image, int oldStatus, int newStatus);
	}

	public static final int STATUS_FAILED = -1;
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_UPLOADING = 2;

	/**
	 * Defaults to 0, which equals STATUS_WAITING.
	 */
	private int mStatus;
	private Callback mCallback;
	private File mFile;

	public UploadableImage(String path) {
		this(new File(path));
	}

	public UploadableImage(File file) {
		mFile = file;
	}

	public void success() {
		setStatus(STATUS_SUCCESS);
	}

	/**
	 * The exception is not kept; only the status changes.
	 */
	public void fail(Exception e) {
		setStatus(STATUS_FAILED);
	}

	/**
	 * The callback is told on every call, even when the status does not change, and on whatever
	 * thread calls this.
	 */
	public void setStatus(int status) {
		int oldStatus = mStatus;
		mStatus = status;
		if (mCallback != null) {
			mCallback.onStatusChanged(this, oldStatus, mStatus);
		}
	}

	public void setCallback(Callback statusChangeListener) {
		this.mCallback = statusChangeListener;
	}

	public void progressChange(int max, int progress) {
		if (mCallback != null) {
			mCallback.onProgressChange(this, max, progress);
		}
	}

	public int getStatus() {
		return mStatus;
	}

	public Callback getCallback() {
		return mCallback;
	}

	public File getFile() {
		return mFile;
	}
}
