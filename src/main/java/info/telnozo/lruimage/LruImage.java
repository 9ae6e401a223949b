/*
 * Base of every loadable image: a subclass gives a cache key and a blocking bitmap load, which
 * LruImageTask runs in the background and stores under that key.
 */
package info.telnozo.lruimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image that can be loaded into a Bitmap. Loaded bitmaps are cached under the cache key, so
 * two images with the same key must give the same picture.
 */
public abstract class LruImage {

  public abstract String getCacheKey();

  /**
   * Loads the bitmap; called off the UI thread. Never returns null.
   */
  public abstract Bitmap getBitmap(Context context) throws LruImageException;
}
