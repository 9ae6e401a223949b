/*
 * Uploads tax declaration images one at a time from a bound service and reports on them in a
 * single notification. upload() registers one image per declaration and queues it. doUpload()
 * takes the next image, and each upload's success or failure callback calls doUpload() again, so
 * the chain runs until the queue is empty. The uploading flag is raised, with the start
 * notification, when a chain begins. It is cleared, with the finishing notification, when
 * doUpload() finds the queue empty. The builder created in onTaskStart() is shared by every later
 * notification update.
 */
package com.fenterel.shuiwuju.http.image;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.BaseService;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxDeclaration;
import com.fenterel.shuiwuju.http.DataResponseHandler;
import com.fenterel.shuiwuju.http.SwjClient;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UploadService extends BaseService {

	private SwjClient mClient;

	/**
	 * Images still to upload. push() and pop() both work at the head, so the most recently queued
	 * image is uploaded next.
	 */
	private LinkedList<TaxDeclarationImage> mImageQueue;
	/**
	 * Every image registered so far, in order. It is only appended to and is searched to find an
	 * image by its declaration.
	 */
	private List<TaxDeclarationImage> mImageList;

	private final IBinder mBinder = new UploadServiceBinder();

	/**
	 * Returns a copy, so callers cannot change the service's own list.
	 */
	public List<TaxDeclarationImage> getImageList() {
		return new ArrayList<>(mImageList);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class UploadServiceBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mClient = SwjClient.getInstance();
		mImageQueue = new LinkedList<>();
		mImageList = new ArrayList<>();

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * If an image with this declaration's pk_businessfile already exists, it is returned as is,
	 * whatever its status, and the given callback is not attached. A new image starts at once when
	 * no chain is running; otherwise it waits with STATUS_WAITING.
	 */
	public synchronized TaxDeclarationImage upload(TaxDeclaration declaration, UploadableImage.Callback callback) {
		TaxDeclarationImage image = getTaxDeclarationImage(declaration);
		if (image == null) {
			image = new TaxDeclarationImage(declaration);
			image.setCallback(callback);
			mImageList.add(image);
			mImageQueue.push(image);
			if (!isUploading()) {
				doUpload();
			} else {
				image.setStatus(UploadableImage.STATUS_WAITING);
			}
		}
		return image;
	}

	public synchronized TaxDeclarationImage getTaxDeclarationImage(TaxDeclaration declaration) {
		for (TaxDeclarationImage image : mImageList) {
			// Matching uses equals on the stored declaration's pk_businessfile, so that key must
			// not be null.
			if (image.getDeclaration().pk_businessfile.equals(declaration.pk_businessfile)) {
				return image;
			}
		}
		return null;
	}

	private boolean uploading;

	public boolean isUploading() {
		return uploading;
	}

	/**
	 * Each call either starts the next upload or, when the queue is empty, ends the chain. This
	 * branch is reached only after a chain has started, so mBuilder is already set for
	 * onTaskFinish().
	 */
	private void doUpload() {
		if (!mImageQueue.isEmpty()) {

			if (!isUploading()) {
				uploading = true;
				onTaskStart();
			}

			TaxDeclarationImage image = mImageQueue.pop();
			try {
				upload(image);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				image.fail(e);
				showToast(e.getMessage());
				doUpload();
			}
		} else {
			uploading = false;
			onTaskFinish();
		}
	}

	private void upload(final TaxDeclarationImage image) throws FileNotFoundException {
		onStartUploadImage(image);
		image.setStatus(UploadableImage.STATUS_UPLOADING);
		mClient.declaration(this, image.getDeclaration().filename, image.getDeclaration().releasedate, image.getFile(),
				new DataResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JsonElement response) {
						image.success();
						doUpload();
					}

					@Override
					public void onFailure(ModelResponseException error, JsonElement response) {
						image.fail(error);
						// The failure title stays until a later step replaces it, as
						// onTaskFinish() does.
						mBuilder.setContentTitle("上传失败");
						mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
						doUpload();
					}

					@Override
					public void onProgress(int progress, int total) {
						d("progress:" + progress + "/" + total);
						// setProgress takes the maximum first, so total sets the bar's range and
						// progress its position.
						mBuilder.setProgress(total, progress, false);
						mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
						image.progressChange(total, progress);
					}

				});
	}

	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	/**
	 * Every update uses this id, so each one replaces the same notification instead of adding a
	 * new one.
	 */
	private static final int NOTIFY_ID = 123;

	public void onTaskStart() {
		CharSequence tickerText = "开始上传照片";
		mBuilder = new NotificationCompat.Builder(this);
		long when = System.currentTimeMillis();
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(tickerText);
		mBuilder.setContentText("正在上传照片");
		mBuilder.setWhen(when);
		// Ongoing keeps the notification from being dismissed while the chain runs.
		mBuilder.setOngoing(true);
		mBuilder.setDefaults(0);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}

	public void onTaskFinish() {
		mBuilder.setOngoing(false);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		mBuilder.setContentTitle("照片上传完毕");
		mBuilder.setContentText("");
		mBuilder.setLargeIcon(null);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		// A maximum of zero on a determinate bar removes the progress bar from the finished
		// notification.
		mBuilder.setProgress(0, 0, false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}

	public void onStartUploadImage(TaxDeclarationImage image) {
		mBuilder.setContentText("正在上传照片" + image.getDeclaration().filename);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		// This replaces the vibrate default set just above, so starting each image does not
		// vibrate.
		mBuilder.setDefaults(0);
		// BitmapFactory.decodeFile returns null when the thumbnail cannot be decoded, which leaves
		// no large icon.
		mBuilder.setLargeIcon(BitmapFactory.decodeFile(AttachmentHelper.toThumbnailPath(image.getDeclaration().fileurl)));
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}
}
