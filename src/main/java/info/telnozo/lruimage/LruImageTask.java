/*
 * Runs one image load on an AsyncTask: the background step checks the process-wide LRU cache by
 * the image's key, else calls getBitmap and caches the result. The UI-thread step then calls
 * onSuccess, or onFailure with the error saved in mError. A cancelled task calls only cancel on
 * the listener. LruImageView also reads the cache directly through getCached to skip the task on a
 * hit.
 */
package info.telnozo.lruimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads an LruImage in the background through a memory cache shared by all tasks, and reports
 * to the listener on the UI thread.
 */
public class LruImageTask extends AsyncTask<Void, Void, Bitmap> {

  public interface OnCompleteListener {
    void onSuccess(LruImage image, Bitmap bitmap);

    void onFailure(LruImage image, LruImageException e);

    /**
     * The task was cancelled; neither onSuccess nor onFailure follows.
     */
    void cancel();
  }

  /**
   * Sized in KB: an eighth of the heap.
   */
  private static final LruCache<String, Bitmap> sCache =
      new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
          // Sizes count in KB to match the cache's capacity, with a floor of 1 so even a tiny
          // bitmap takes space in the budget.
          return Math.max(1, bitmap.getByteCount() / 1024);
        }
      };

  private final Context mContext;
  private final LruImage mImage;
  private final OnCompleteListener mListener;
  /**
   * Set only when the background load fails; onPostExecute, which AsyncTask runs after
   * doInBackground, reads it.
   */
  private LruImageException mError;

  public LruImageTask(Context context, LruImage image, OnCompleteListener listener) {
    // The application context keeps a long download from holding on to the activity that started
    // it.
    mContext = context.getApplicationContext();
    mImage = image;
    mListener = listener;
  }

  /**
   * The cached bitmap of the image, or null.
   */
  static Bitmap getCached(LruImage image) {
    return sCache.get(image.getCacheKey());
  }

  /**
   * Starts the task and returns it, so that a caller can keep it and cancel it later.
   */
  public LruImageTask execute() {
    // Takes no parameters because the image and listener are already in fields.
    super.execute();
    return this;
  }

  @Override
  protected Bitmap doInBackground(Void... params) {
    Bitmap bitmap = getCached(mImage);
    if (bitmap == null) {
      try {
        bitmap = mImage.getBitmap(mContext);
        // Only successful loads are cached. Two tasks for the same key may both load, and the
        // later put replaces the earlier bitmap.
        sCache.put(mImage.getCacheKey(), bitmap);
      } catch (LruImageException e) {
        mError = e;
      }
    }
    // Null here means the load failed and mError holds why.
    return bitmap;
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    if (bitmap != null) {
      mListener.onSuccess(mImage, bitmap);
    } else {
      mListener.onFailure(mImage, mError);
    }
  }

  @Override
  protected void onCancelled() {
    mListener.cancel();
  }
}
