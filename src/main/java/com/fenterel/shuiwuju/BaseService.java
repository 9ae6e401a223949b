/*
 * Base for the app's services: a log tag built from the concrete subclass, a debug-log shortcut,
 * and a helper that shows a short toast.
 */
package com.fenterel.shuiwuju;

import android.app.Service;
import android.widget.Toast;

import info.telnozo.android.util.LogUtils;

public abstract class BaseService extends Service {
    protected final String TAG = LogUtils.makeLogTag(getClass());

    protected void d(String msg) {
        LogUtils.LOGD(TAG, msg);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
