/*
 * Shows one image in a zoomable SubsamplingScaleImageView, taking its path from the intent extra
 * that createIntent sets. Paths starting with http are downloaded through an LruImageTask while a
 * progress dialog is shown. The dialog is dismissed on success, failure or cancel. Any other path
 * goes straight to the view as a URI.
 */
package com.fenterel.shuiwuju.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.ui.SwjActivity;

import info.telnozo.lruimage.BufferWebImage;
import info.telnozo.lruimage.LruImage;
import info.telnozo.lruimage.LruImageException;
import info.telnozo.lruimage.LruImageTask;

/**
 * An Activity used to display an image, loaded from a remote url or a local uri
 *
 */
public class ImageViewerActivity extends SwjActivity {
    /**
     * Intent extra key: createIntent stores the path under it and getImagePath reads it back.
     */
    public final static String KEY_IMAGE_PATH = "ImagePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // Final so that the download callback can set the bitmap on this view.
        final SubsamplingScaleImageView image = (SubsamplingScaleImageView)findViewById(R.id.image);

        String path = getImagePath();
        if(isRemoteUrl(path)) {
            showProgressDialog();

            LruImage lruImage = new BufferWebImage(path, 4096, 4096, true);
            new LruImageTask(this, lruImage, new LruImageTask.OnCompleteListener(){
                @Override
                public void onSuccess(LruImage _image, Bitmap bitmap) {
                    dismissProgressDialog();

                    image.setImage(ImageSource.bitmap(bitmap));
                }

                @Override
                public void onFailure(LruImage image, LruImageException e) {
                    dismissProgressDialog();
                    // The dialog is closed first, then the failure message is shown to the user.
                    showToast(e.getMessage());
                }

                @Override
                public void cancel() {
                    dismissProgressDialog();
                }
            }).execute();
        } else {
            // Local paths skip the dialog and are loaded by the view itself as a URI; the extra is
            // read from the intent a second time here.
            image.setImage(ImageSource.uri(getImagePath()));
        }
    }

    private boolean isRemoteUrl(String path) {
        // A plain prefix check, so https addresses also count as remote.
        return path.startsWith("http");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getImagePath() {
        return getIntent().getStringExtra(KEY_IMAGE_PATH);
    }

    public static Intent createIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        return intent;
    }
}
