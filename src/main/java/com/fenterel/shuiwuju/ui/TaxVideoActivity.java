/*
 * Plays one course video full screen. The video arrives as JSON under KEY_VIDEO, built by
 * createIntentbyTaxVideo, and is parsed back into a TaxVideo whose videourl goes to the VideoView
 * with a MediaController. A progress dialog stays up until the player is prepared or fails. On
 * completion a toast is shown and the activity finishes, while an error opens an exception dialog.
 * Without the extra, the activity finishes at once.
 */
package com.fenterel.shuiwuju.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxVideo;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;

public class TaxVideoActivity extends SwjActivity {

    /**
     * Extra key under which createIntentbyTaxVideo stores the video as JSON and onCreate reads it
     * back.
     */
    public static final String KEY_VIDEO = "video";
    @InjectView(R.id.video_view)
    VideoView mVideoView;
    MediaController mediaController;

    private TaxVideo mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tax_video);
        // Binding must come before any use of mVideoView below.
        ButterKnife.inject(this);
        String data = getIntent().getStringExtra(KEY_VIDEO);
        if (data != null) {
            mVideo = Model.fromJson(data, TaxVideo.class);
            mediaController = new MediaController(this);
            // Anchoring the controller to the video view places its playback controls relative to
            // that view.
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(Uri.parse(mVideo.videourl));
            // Shown before start(); either onPrepared or onError dismisses it.
            showProgressDialog();
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    d("onCompletion");
                    showToast("播放完成!");
                    finish();
                }
            });
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    d("onPrepared");
                    dismissProgressDialog();
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    d("onError:" + what + " extra:" + extra);
                    dismissProgressDialog();
                    showExceptionDialog(
                            new ModelResponseException(what, "不能播放视频:" + what), true);

                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own and does not call the completion listener.
                    return true;
                }
            });
            listenInfo();

            // Any exception thrown by start() is shown as a toast, and the activity stays open.
            try {
                mVideoView.start();
            } catch (Exception e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }
        } else finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs each info event only; returning false leaves the player's default handling of the event
     * in place.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void listenInfo() {
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                d("onInfo:" + what + " extra:" + extra);
                return false;
            }
        });
    }

    /**
     * Serialises the whole TaxVideo to JSON for the intent; onCreate reverses this with
     * Model.fromJson.
     */
    public static Intent createIntentbyTaxVideo(Context context, TaxVideo video) {
        Intent i = new Intent(context, TaxVideoActivity.class);
        String json = Model.toJson(video);
        i.putExtra(KEY_VIDEO, json);
        return i;
    }
}
