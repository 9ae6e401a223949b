/*
 * Fetches an image over HTTP and decodes it at full size, keyed by the url. download opens a
 * connection with 30-second timeouts and copies a 200 reply's body into the given stream.
 * getBitmap buffers that body in memory before decoding, while BufferWebImage reuses download to
 * write to a file. Every failure, including a malformed url, comes out as LruImageException.
 */
package info.telnozo.lruimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import info.telnozo.android.util.Misc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image at a url, fetched over HTTP and decoded at full size. The url is the cache key.
 */
public class WebImage extends LruImage {
  /**
   * In milliseconds, used for both the connect and the read timeout.
   */
  private static final int TIME_OUT = 30000;

  protected final String mUrl;

  public WebImage(String url) {
    mUrl = url;
  }

  @Override
  public String getCacheKey() {
    return mUrl;
  }

  @Override
  public Bitmap getBitmap(Context context) throws LruImageException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    download(out);
    // decodeByteArray returns null for data it cannot decode, such as an HTML error page.
    Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    if (bitmap == null) {
      throw new LruImageException("无法解码图片：" + mUrl);
    }
    return bitmap;
  }

  /**
   * Writes the body of a 200 reply to out.
   */
  protected void download(OutputStream out) throws LruImageException {
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(mUrl).openConnection();
      conn.setConnectTimeout(TIME_OUT);
      conn.setReadTimeout(TIME_OUT);
      int code = conn.getResponseCode();
      // Any status other than 200 fails, including other 2xx codes.
      if (code != HttpURLConnection.HTTP_OK) {
        throw new LruImageException("图片下载失败：HTTP " + code);
      }
      InputStream in = conn.getInputStream();
      try {
        Misc.copy(in, out);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // IO errors, including a malformed url from new URL, are wrapped so callers handle one
      // exception type.
      throw new LruImageException(e);
    } finally {
      if (conn != null) {
        // Runs after failures too; conn is null only when the url could not be opened.
        conn.disconnect();
      }
    }
  }
}
