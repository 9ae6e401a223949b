/*
 * Static helpers with no shared state: hashing, HTTP keep-alive setup, file and stream copying,
 * resolving an image uri to a path, dialing a number and taking a file extension. Each can be
 * called on its own.
 */
package info.telnozo.android.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Misc {

  /**
   * MD5 of the UTF-8 text as 32 lower-case hex digits; null if MD5 is unavailable.
   */
  public static String md5(String text) {
    try {
      // text must be non-null. Every Java platform supports UTF-8, so the IOException branch only
      // covers the declared UnsupportedEncodingException.
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder(32);
      for (byte b : digest) {
        // Two hex digits per byte, high nibble first. The & 0xf masks sign extension, so byte 0xA5
        // (-91) gives "a5", not a negative digit.
        sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException | IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * HttpURLConnection reused broken pooled connections before Froyo; keep-alive is turned off
   * there. Newer systems are left alone.
   */
  public static void disableConnectionReuseIfNecessary() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      System.setProperty("http.keepAlive", "false");
    }
  }

  /**
   * Overwrites dest with the content of src.
   */
  public static void copy(File src, File dest) throws IOException {
    InputStream in = new FileInputStream(src);
    try {
      // The output is opened inside the input's try, so failing to open dest still closes the
      // input. An existing dest is truncated.
      OutputStream out = new FileOutputStream(dest);
      try {
        copy(in, out);
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }

  /**
   * Writes what is left of in to out; closes neither.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[8192];
    int len;
    // The loop ends when read returns -1 at end of stream. The buffer holds 8192 bytes at a time.
    while ((len = in.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
  }

  /**
   * The file path of an image uri: the path of a file:// uri, otherwise the MediaStore DATA
   * column. Null when it cannot be found.
   */
  public static String getRealPathFromImageURI(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }
    // A file uri needs no lookup. Its path is returned whether or not the file still exists.
    if ("file".equals(uri.getScheme())) {
      return uri.getPath();
    }
    String[] projection = {MediaStore.Images.Media.DATA};
    // Other uris are queried for the DATA column. A provider without that column makes
    // getColumnIndexOrThrow throw.
    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
    if (cursor == null) {
      return null;
    }
    try {
      // An empty cursor gives null. The finally block closes the cursor on every path.
      return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Opens the dialer with the number. False when no activity can take it.
   */
  public static boolean callPhoneNumber(Context context, String number) {
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    // Checked first, so a device with no dialer returns false instead of throwing
    // ActivityNotFoundException.
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      return false;
    }
    // Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof android.app.Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    return true;
  }

  /**
   * The extension of the file name with its dot, e.g. ".pdf"; "" when it has none.
   */
  public static String fileExt(String path) {
    int dot = path.lastIndexOf('.');
    // The dot must come after the last '/', so "dir.v2/file" gives "" and "a/b.pdf" gives ".pdf".
    // With no dot, -1 is never greater than the slash index of -1 or more, so "" results.
    return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
  }
}
