/*
 * Starts image-picking activities for a host AppCompatActivity and turns their results into
 * callbacks. Each pick method stores its receiver, and for single images the destination file,
 * then starts an activity for result. The host must pass its onActivityResult arguments to
 * handleActivityResult, which routes them by request code. A camera picture has already been
 * written to the destination file, while a gallery picture is copied there before the
 * SingleImageReceiver is called. A multi-image result is queried through the host's loader
 * manager, and the MultiImageReceiver gets onQuery and then the cursor.
 */
package com.fenterel.shuiwuju.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.fenterel.shuiwuju.R;

import info.telnozo.android.util.LogUtils;
import info.telnozo.android.util.Misc;
import info.telnozo.weimagepicker.ImagePickerActivity;
import info.telnozo.weimagepicker.image.Bucket;
import info.telnozo.weimagepicker.image.SelectedBucket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    /**
     * Callback to receive picked image file
     */
    public interface SingleImageReceiver {

        void onReceive(File imageFile);
    }

    /**
     * onQuery is called when the loader is created, before the cursor arrives through onReceive.
     */
    public interface MultiImageReceiver {

        void onReceive(Cursor cursor);

        void onQuery();
    }

    /**
     * These two request codes are claimed by handleActivityResult, so the host's other requests
     * must use different codes.
     */
    private static final int REQUEST_PICTURE = 1;

    private static final int REQUEST_MULTI_PICTURE = 2;

    AppCompatActivity mContext;

    public ImagePicker(AppCompatActivity context) {
        super();
        mContext = context;
    }

    /**
     * Only one receiver of each kind is kept; a new pick call replaces the previous one.
     */
    MultiImageReceiver multiImageReceiver;

    public void pickMultiImage(MultiImageReceiver multiImageReceiver) {
        this.multiImageReceiver = multiImageReceiver;
        Intent intent = new Intent(mContext, ImagePickerActivity.class);
        mContext.startActivityForResult(intent, REQUEST_MULTI_PICTURE);
    }

    SingleImageReceiver singleImageReceiver;

    /**
     * Destination file for both paths: camera apps write into it, and gallery picks are copied
     * into it.
     */
    private File mFile;

    public void pickSingleImageFromCameraOrGallery(File outputMediaFile,
                                                   SingleImageReceiver singleImageReceiver) {
        this.singleImageReceiver = singleImageReceiver;
        this.mFile = outputMediaFile;
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = mContext
                .getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                captureIntent, 0);
        // Adds one explicit capture intent for each installed camera app, each told to write to
        // outputMediaFile. With no camera app the list is empty and the chooser offers only the
        // gallery.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputMediaFile));
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);

        // The gallery pick is the chooser's main intent; the camera intents are offered as extra
        // initial entries.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                mContext.getString(R.string.select_source));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new Parcelable[cameraIntents.size()]));

        mContext.startActivityForResult(chooserIntent, REQUEST_PICTURE);
    }

    public void pickSingleImageFromCamera(File outputMediaFile,
                                          SingleImageReceiver singleImageReceiver) {
        this.singleImageReceiver = singleImageReceiver;
        this.mFile = outputMediaFile;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputMediaFile));
        mContext.startActivityForResult(cameraIntent, REQUEST_PICTURE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        // Cancelled results and unknown request codes return false without calling any receiver,
        // so the host can handle them itself.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICTURE:
                    result = handleSinglePicture(resultCode,
                            data);
                    break;
                case REQUEST_MULTI_PICTURE:
                    result = handleMultiPicture(resultCode,
                            data);
                    break;
            }
        }
        return result;
    }

    private boolean handleMultiPicture(int resultCode, Intent data) {
        boolean result = false;
        if (resultCode == AppCompatActivity.RESULT_OK) {
            SelectedBucket bucket = Bucket.fromIntent(data, SelectedBucket.class);
            // A null or empty selection returns false and starts no query.
            if (bucket != null && bucket.getCount() > 0) {
                // Loader id 0 in the host's loader manager is restarted, so each new selection
                // replaces the earlier query; the host must not use id 0 for its own loaders.
                mContext.getSupportLoaderManager().restartLoader(0, null,
                        new BucketLoaderCallback(bucket));
                result = true;
            }
        }
        return result;
    }

    private void handleCameraPicture(Intent data) {
        singleImageReceiver.onReceive(mFile);
    }

    private boolean handleSinglePicture(int resultCode, Intent data) {
        // Starts true; the camera path never changes it, only a failed gallery resolve or copy
        // sets it to false.
        boolean result = true;
        boolean isCamera;
        // A camera given EXTRA_OUTPUT may return no intent, so a null intent counts as a camera
        // result. A returned intent with no action counts as a gallery pick.
        if (null == data) {
            isCamera = true;
        } else {
            final String action = data.getAction();
            if (action == null) {
                isCamera = false;
            } else {
                isCamera = action
                        .equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        if (isCamera) {
            handleCameraPicture(data);
        } else {
            logDebug("uri:" + data.getData());
            // Resolves the picked URI to a file path; a null path returns false and the receiver
            // is not called.
            String file = Misc.getRealPathFromImageURI(mContext, data.getData());
            logDebug("file:" + file);
            if (null != file) {
                try {
                    // Copying into mFile means the receiver always gets the same destination file,
                    // whichever source was chosen.
                    Misc.copy(new File(file), mFile);
                    singleImageReceiver.onReceive(mFile);
                } catch (IOException e) {
                    // If the copy fails, the error is printed, false is returned and the receiver
                    // is not called.
                    e.printStackTrace();
                    result = false;
                }
            } else
                result = false;
        }
        return result;
    }

    private void logDebug(String s) {
        LogUtils.LOGD(ImagePicker.class.getSimpleName(), s);
    }

    /**
     * Builds the cursor loader from the selected bucket and forwards each loader event to
     * multiImageReceiver.
     */
    public class BucketLoaderCallback implements
            LoaderManager.LoaderCallbacks<Cursor> {

        Bucket bucket;

        public BucketLoaderCallback(Bucket bucket) {
            super();
            this.bucket = bucket;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            logDebug("onCreateLoader:" + id);
            // The receiver is told a query is starting before the loader is built.
            multiImageReceiver.onQuery();
            return bucket.createLoader(mContext);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            logDebug("onLoadFinished:" + loader.getId());
            multiImageReceiver.onReceive(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // A reset is only logged; the receiver is not told that the cursor it holds is going
            // away.
            logDebug("onLoaderReset:" + loader.getId());
        }

    }
}
