/*
 * Subclasses supply only getHost. Each post resolves the uri against the host, then prepare logs
 * the url and sets the time-out and user agent on the client before AsyncHttpClient sends the
 * request. Because these settings live on the client object, the values from the latest post apply
 * to all its requests. Only the two post overloads go through this path.
 */
package info.telnozo.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import info.telnozo.android.Config;
import info.telnozo.android.app.BaseApplication;
import info.telnozo.android.util.LogUtils;

import org.apache.http.Header;

/**
 * An AsyncHttpClient for one server. Requests take a uri relative to getHost(), and carry
 * Config.TIME_OUT and the application's user agent.
 */
public abstract class BaseClient extends AsyncHttpClient {
  private final String TAG = LogUtils.makeLogTag(getClass());

  /**
   * The server's base url, e.g. "http://host:8080/".
   */
  public abstract String getHost();

  public RequestHandle post(Context context, String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    String url = getAbsoluteUrl(uri);
    prepare(context, url);
    return super.post(context, url, params, responseHandler);
  }

  public RequestHandle post(Context context, String uri, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
    String url = getAbsoluteUrl(uri);
    prepare(context, url);
    return super.post(context, url, headers, params, contentType, responseHandler);
  }

  /**
   * Joins the host and the uri with exactly one "/" between them.
   */
  protected String getAbsoluteUrl(String uri) {
    String host = getHost();
    boolean hostSlash = host.endsWith("/");
    boolean uriSlash = uri.startsWith("/");
    if (hostSlash && uriSlash) {
      return host + uri.substring(1);
    }
    return hostSlash || uriSlash ? host + uri : host + "/" + uri;
  }

  private void prepare(Context context, String url) {
    d("post:" + url);
    // Read on every request, so settings changed after the client was made still apply.
    setTimeout(Config.TIME_OUT);
    // The application context decides the user agent. A BaseApplication supplies its own, and any
    // other context, or a null one, falls back to Config.USER_AGENT.
    Context app = context == null ? null : context.getApplicationContext();
    setUserAgent(app instanceof BaseApplication ? ((BaseApplication) app).getUserAgent() : Config.USER_AGENT);
  }

  protected void d(String msg) {
    LogUtils.LOGD(TAG, msg);
  }
}
