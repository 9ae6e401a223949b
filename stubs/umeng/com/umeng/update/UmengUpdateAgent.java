/*
 * Local stand-in for the Umeng update SDK, which is not served by any registry. No update server
 * exists: the system property umeng.latest.version names the newest version code, and an update
 * exists when it is greater than the app's own versionCode (unset: no update).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Automatic check: shows the dialog only when an update exists. */
    public static void update(Context context) {
        UpdateResponse response = check(context);
        if (response.hasUpdate) {
            showUpdateDialog(context, response);
        }
    }

    /** Manual check: reports to the listener (0 update, 1 none), or shows the dialog without one. */
    public static void forceUpdate(Context context) {
        UpdateResponse response = check(context);
        if (sListener != null) {
            sListener.onUpdateReturned(response.hasUpdate ? 0 : 1, response);
        } else if (response.hasUpdate) {
            showUpdateDialog(context, response);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本: " + response.version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The Umeng SDK asks its update server over the network and reports later, but this stub reads
     * a system property and answers at once on the calling thread.
     */
    private static UpdateResponse check(Context context) {
        String latest = System.getProperty("umeng.latest.version");
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            current = 0;
        }
        boolean hasUpdate = latest != null && Integer.parseInt(latest.trim()) > current;
        return new UpdateResponse(hasUpdate, latest);
    }
}
