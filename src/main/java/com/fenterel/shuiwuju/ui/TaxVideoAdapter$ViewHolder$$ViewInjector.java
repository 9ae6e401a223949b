/*
 * Binds the thumbnail, title and size views of a video row into a TaxVideoAdapter.ViewHolder and
 * nulls all three on reset. Each id is looked up with findRequiredView, so the item layout must
 * contain thumb, title and size, or inject fails naming the field. castView converts the thumbnail
 * to LruImageView and the other two views to TextView.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

import info.telnozo.lruimage.LruImageView;

public class TaxVideoAdapter$ViewHolder$$ViewInjector<T extends TaxVideoAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'mThumb'");
    target.mThumb = finder.castView(view, R.id.thumb, "field 'mThumb'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.size, "field 'mSize'");
    target.mSize = finder.castView(view, R.id.size, "field 'mSize'");
  }

  @Override public void reset(T target) {
    target.mThumb = null;
    target.mTitle = null;
    target.mSize = null;
  }
}
