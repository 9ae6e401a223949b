/*
 * Static helpers for log tags and debug output. A tag is the class's simple name behind
 * Config.LOG_PREFIX. LOGD forwards to android.util.Log.d only while Config.DEBUG is true.
 * dumpIntent builds text that callers can pass to LOGD.
 */
package info.telnozo.android.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import info.telnozo.android.Config;

/**
 * Debug logging that is silent unless Config.DEBUG is set.
 */
public class LogUtils {

  public static String makeLogTag(Class<?> cls) {
    // Only the simple name is used, so classes with the same name in different packages share a
    // tag.
    return Config.LOG_PREFIX + cls.getSimpleName();
  }

  /**
   * The name of the method that calls this one, e.g. "onCreate".
   */
  public static String getMethodName() {
    // Index 0 is getMethodName itself and index 1 is its caller. With fewer than two frames the
    // result is "".
    StackTraceElement[] trace = new Throwable().getStackTrace();
    return trace.length > 1 ? trace[1].getMethodName() : "";
  }

  public static void LOGD(String tag, String msg) {
    if (Config.DEBUG) {
      // String.valueOf turns a null message into "null".
      Log.d(tag, String.valueOf(msg));
    }
  }

  public static void LOGD(String tag, String msg, Throwable e) {
    if (Config.DEBUG) {
      Log.d(tag, String.valueOf(msg), e);
    }
  }

  /**
   * The intent's action, data and extras on one line each.
   */
  public static String dumpIntent(Intent intent) {
    if (intent == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("action: ").append(intent.getAction()).append('\n');
    sb.append("data: ").append(intent.getData()).append('\n');
    Bundle extras = intent.getExtras();
    if (extras != null) {
      for (String key : extras.keySet()) {
        // Each value is fetched by key and printed with its own toString; a null value prints as
        // "null".
        sb.append(key).append(": ").append(extras.get(key)).append('\n');
      }
    }
    return sb.toString();
  }
}
