/*
 * Reads the push registration id from the push SDK's per-context agent.
 */
package com.fenterel.shuiwuju;

import android.content.Context;

import com.umeng.message.PushAgent;

public class Env {

    /**
     * The push registration id sent with sign-up, login and logout.
     */
    public static String getPushToken(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
