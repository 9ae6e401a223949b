/*
 * Loads a web image by downloading it into the app's cache directory and decoding it with
 * power-of-two subsampling so it fits the given bounds. getBitmap either reuses a kept file for
 * the url or downloads through the inherited download into a temporary file, then decodes it with
 * decodeFile. The picker's thumbnails also call decodeFile directly for local files. With
 * keepBuffer the download is renamed to a file named from the url; otherwise the temporary file is
 * deleted once decoded.
 */
package info.telnozo.lruimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import info.telnozo.android.util.Misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A web image downloaded into a file in the cache directory and decoded at a power-of-two
 * reduction that fits maxWidth x maxHeight.
 */
public class BufferWebImage extends WebImage {
  private final int mMaxWidth;
  private final int mMaxHeight;
  private final boolean mKeepBuffer;

  /**
   * @param keepBuffer keep the downloaded file, so later loads of the url skip the network
   */
  public BufferWebImage(String url, int maxWidth, int maxHeight, boolean keepBuffer) {
    super(url);
    mMaxWidth = maxWidth;
    mMaxHeight = maxHeight;
    mKeepBuffer = keepBuffer;
  }

  @Override
  public String getCacheKey() {
    // The bounds are part of the key, so the same url at two sizes is cached as two separate
    // bitmaps.
    return mUrl + "@" + mMaxWidth + "x" + mMaxHeight;
  }

  @Override
  public Bitmap getBitmap(Context context) throws LruImageException {
    File dir = new File(context.getCacheDir(), "lruimage");
    // The file name comes from the url alone, not the bounds, so one kept download serves every
    // size of that url.
    File file = new File(dir, Misc.md5(mUrl));
    if (mKeepBuffer && file.exists()) {
      return decodeFile(file.getPath(), mMaxWidth, mMaxHeight);
    }
    File tmp;
    try {
      dir.mkdirs();
      // Each download lands in a fresh temporary file, so an interrupted download is never found
      // later under the final name.
      tmp = File.createTempFile("download", ".tmp", dir);
    } catch (IOException e) {
      throw new LruImageException(e);
    }
    try {
      OutputStream out = new FileOutputStream(tmp);
      try {
        download(out);
      } finally {
        out.close();
      }
      // If the rename fails, the image is still decoded from the temporary file, which the finally
      // block then deletes.
      if (mKeepBuffer && tmp.renameTo(file)) {
        return decodeFile(file.getPath(), mMaxWidth, mMaxHeight);
      }
      return decodeFile(tmp.getPath(), mMaxWidth, mMaxHeight);
    } catch (IOException e) {
      throw new LruImageException(e);
    } finally {
      // Gone already when it was kept under its final name.
      tmp.delete();
    }
  }

  /**
   * Decodes the file with the smallest power-of-two sample size that fits it in the bounds.
   */
  public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) throws LruImageException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = 1;
    // Doubles the sample size until both sides fit: a 4000x3000 image with bounds 1000x1000 tries
    // 1 (4000 too wide), then 2 (2000 too wide), then 4, and decodes at 1000x750.
    while (options.outWidth / options.inSampleSize > maxWidth
        || options.outHeight / options.inSampleSize > maxHeight) {
      options.inSampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    // The second pass decodes the pixels at the chosen sample size; null here means the file could
    // not be decoded.
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    if (bitmap == null) {
      throw new LruImageException("无法解码图片：" + path);
    }
    return bitmap;
  }
}
