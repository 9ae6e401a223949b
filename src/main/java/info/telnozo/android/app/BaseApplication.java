/*
 * Abstract application base that runs the subclass's onConfigure hook before the framework's
 * onCreate, then calls Misc.disableConnectionReuseIfNecessary. It also lazily builds and caches a
 * user-agent string of the form package/version (Android; release).
 */
package info.telnozo.android.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import info.telnozo.android.util.Misc;

public abstract class BaseApplication extends Application {

  private String userAgent;

  @Override
  public void onCreate() {
    onConfigure();
    super.onCreate();
    Misc.disableConnectionReuseIfNecessary();
  }

  protected String buildUserAgent() {
    // Kept when the package lookup throws, giving for example pkg/unknown (Android; 4.4).
    String version = "unknown";
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      version = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return getPackageName() + "/" + version + " (Android; " + Build.VERSION.RELEASE +")";
  }
  protected abstract void onConfigure();

  public String getUserAgent() {
    // The string is built on the first call only, and later calls return the cached value.
    if (userAgent == null) {
      userAgent = buildUserAgent();
    }
    return userAgent;
  }
}
