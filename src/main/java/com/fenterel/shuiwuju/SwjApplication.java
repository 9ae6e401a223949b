/*
 * At startup, sets the shared library's global Config flags and initialises UserHelper; also
 * offers a helper that prepares a WebView.
 */
package com.fenterel.shuiwuju;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import info.telnozo.android.Config;
import info.telnozo.android.app.BaseApplication;

public class SwjApplication extends BaseApplication {

    @Override
    protected void onConfigure() {
        // Debug mode follows the manifest's debuggable flag, so release builds switch it off with
        // no code change.
        Config.DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Config.LOG_PREFIX = "swj_";
        Config.UMENG_AUTO_UPDATE = true;
        Config.GA_ENABLE = false;
        Config.SENTRY_ENABLE = false;
        // Must run before any UserHelper call, because UserHelper's static methods reach the
        // preferences through this context.
        UserHelper.init(this);
    }

    /**
     * Pages are UTF-8 HTML that may use scripts; links open inside the same view.
     */
    public static void setupWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
    }
}
