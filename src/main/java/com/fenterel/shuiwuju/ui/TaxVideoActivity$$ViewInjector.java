/*
 * Binds the VideoView with id video_view into TaxVideoActivity.mVideoView on inject and clears it
 * on reset. findRequiredView fails, naming the field, if the layout lacks that id.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class TaxVideoActivity$$ViewInjector<T extends TaxVideoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
  }

  @Override public void reset(T target) {
    target.mVideoView = null;
  }
}
