/*
 * Binds the five views of one declaration list row (a thumbnail image, title and size texts, an
 * upload image button and a state text) to the matching ViewHolder fields, and nulls all five on
 * reset. Each lookup uses findRequiredView, so a row layout missing any of these ids fails
 * injection with the quoted field name instead of leaving a null field.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenterel.shuiwuju.R;

public class DeclarationAdapter$ViewHolder$$ViewInjector<T extends DeclarationAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'mThumb'");
    target.mThumb = finder.castView(view, R.id.thumb, "field 'mThumb'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.size, "field 'mSize'");
    target.mSize = finder.castView(view, R.id.size, "field 'mSize'");
    view = finder.findRequiredView(source, R.id.upload, "field 'mUpload'");
    target.mUpload = finder.castView(view, R.id.upload, "field 'mUpload'");
    view = finder.findRequiredView(source, R.id.state, "field 'mState'");
    target.mState = finder.castView(view, R.id.state, "field 'mState'");
  }

  @Override public void reset(T target) {
    target.mThumb = null;
    target.mTitle = null;
    target.mSize = null;
    target.mUpload = null;
    target.mState = null;
  }
}
