/*
 * Nothing is cached: every read parses the stored JSON again. Changes to a returned User are kept
 * only when it is passed to update.
 */
package com.fenterel.shuiwuju;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenterel.shuiwuju.data.User;

import info.telnozo.android.Config;
import info.telnozo.android.data.Model;

/**
 * The signed-in user, kept as JSON in the Config.PREFS_NAME preferences. SwjApplication calls
 * init() so the static methods can reach the preferences.
 */
public class UserHelper {
    private static final String KEY_USER = "user";

    /**
     * Null until init runs; any read or write before then fails with a NullPointerException in
     * prefs().
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(Config.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no one is signed in.
     */
    public static User getUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : Model.fromJson(json, User.class);
    }

    /**
     * Same result as getUser.
     */
    public static User user() {
        return getUser();
    }

    public static String userId() {
        User u = getUser();
        return u == null ? null : u.id;
    }

    public static void update(User user) {
        // commit writes synchronously and replaces the stored user entirely.
        prefs().edit().putString(KEY_USER, Model.toJson(user)).commit();
    }

    public static void clear() {
        // Removes only the user key; the declarations kept in the same preferences are left as
        // they are.
        prefs().edit().remove(KEY_USER).commit();
    }
}
