/*
 * A serializable set of device images that travels as one intent extra and can list itself through
 * a cursor loader over MediaStore images. toIntent and fromIntent share one extra key. Each
 * subclass reports how many images it holds and builds the loader for them with PROJECTION.
 */
package info.telnozo.weimagepicker.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.Loader;

import java.io.Serializable;

/**
 * A set of the device's images that travels in an intent and is read back through a cursor
 * loader over MediaStore.Images, with the _ID and DATA columns.
 */
public abstract class Bucket implements Serializable {
  private static final String EXTRA_BUCKET = "info.telnozo.weimagepicker.BUCKET";

  /**
   * The _ID and DATA columns that the picker's grid and every bucket's loader read.
   */
  public static final String[] PROJECTION = {
      MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

  /**
   * The bucket in the intent if it is a T, else null.
   */
  public static <T extends Bucket> T fromIntent(Intent intent, Class<T> clazz) {
    // A null intent, a missing extra or a bucket of another class all give null instead of
    // throwing.
    Object bucket = intent == null ? null : intent.getSerializableExtra(EXTRA_BUCKET);
    return clazz.isInstance(bucket) ? clazz.cast(bucket) : null;
  }

  public void toIntent(Intent intent) {
    // The bucket is stored as a Serializable, so all of its fields travel with it.
    intent.putExtra(EXTRA_BUCKET, this);
  }

  public abstract int getCount();

  /**
   * Each subclass supplies the query that lists its images with PROJECTION.
   */
  public abstract Loader<Cursor> createLoader(Context context);
}
