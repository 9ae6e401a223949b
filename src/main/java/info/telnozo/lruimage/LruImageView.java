/*
 * An ImageView that loads an LruImage through LruImageTask. A cache hit is shown at once;
 * otherwise the view is cleared and a task is started. setImage, setImageUrl and setImageBitmap
 * all cancel the pending task first. mImage records the request in flight, so a listener applies
 * its result only while its image is still the current one.
 */
package info.telnozo.lruimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an LruImage once it has loaded. Setting another image cancels the
 * pending load; the view stays empty until the new one arrives or if it fails.
 */
public class LruImageView extends ImageView {
  private LruImage mImage;
  private LruImageTask mTask;

  public LruImageView(Context context) {
    super(context);
  }

  public LruImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LruImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setImageUrl(String url) {
    // A null url clears the view and cancels any load.
    setImage(url == null ? null : new WebImage(url));
  }

  public void setImage(final LruImage image) {
    cancelLoad();
    // A cached bitmap is shown without starting a task.
    Bitmap cached = image == null ? null : LruImageTask.getCached(image);
    if (cached != null) {
      super.setImageBitmap(cached);
      return;
    }
    // Clears the old picture so it is not shown while the new image loads.
    super.setImageDrawable(null);
    if (image == null) {
      return;
    }
    mImage = image;
    mTask = new LruImageTask(getContext(), image, new LruImageTask.OnCompleteListener() {
      @Override
      public void onSuccess(LruImage loaded, Bitmap bitmap) {
        // Compared by reference, so only the listener of the most recent setImage call changes the
        // view.
        if (mImage == image) {
          mTask = null;
          // Calls the superclass to skip this class's override, which would cancel the load and
          // clear mImage.
          LruImageView.super.setImageBitmap(bitmap);
        }
      }

      @Override
      public void onFailure(LruImage failed, LruImageException e) {
        if (mImage == image) {
          mTask = null;
        }
      }

      @Override
      public void cancel() {
      }
    });
    mTask.execute();
  }

  /**
   * A bitmap set directly replaces the image being loaded, if any.
   */
  @Override
  public void setImageBitmap(Bitmap bitmap) {
    // Cancelling first stops a pending load from later replacing the bitmap set here.
    cancelLoad();
    super.setImageBitmap(bitmap);
  }

  private void cancelLoad() {
    if (mTask != null) {
      mTask.cancel(true);
      mTask = null;
    }
    // Clearing mImage makes any listener still pending fail its identity check.
    mImage = null;
  }
}
