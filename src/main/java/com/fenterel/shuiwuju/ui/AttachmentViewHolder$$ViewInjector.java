/*
 * Binds the thumb view to the holder's mThumb field on injection and sets the field back to null
 * on reset.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.view.FitSizeLruImageView;

public class AttachmentViewHolder$$ViewInjector<T extends AttachmentViewHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'mThumb'");
    // castView turns the found view into the field's FitSizeLruImageView type.
    target.mThumb = finder.castView(view, R.id.thumb, "field 'mThumb'");
  }

  @Override
  public void reset(T target) {
    target.mThumb = null;
  }
}
