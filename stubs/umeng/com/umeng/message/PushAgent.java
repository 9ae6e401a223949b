/*
 * Local stand-in for the Umeng push SDK, which is not served by any registry. It only keeps a
 * registration id for this installation; no push messages are received.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Nothing to start locally. */
    public void onAppStart() {
    }

    /** A random id made on first use and kept in preferences. */
    public synchronized String getRegistrationId() {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            // The Umeng SDK returns a device token issued by its push servers, but this stub makes
            // one locally with no server involved.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
