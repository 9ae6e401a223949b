/*
 * Base for the app's screens: each subclass gets the shared SwjClient as its client, starts push
 * reporting in onCreate, and runs the library's update check when the base class calls
 * checkUpdate. The length limits are inclusive bounds that forms such as SignUpActivity check
 * usernames and passwords against.
 */
package com.fenterel.shuiwuju.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.fenterel.shuiwuju.http.SwjClient;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import info.telnozo.android.app.BaseActivity;
import info.telnozo.android.http.ModelResponseException;

public class SwjActivity extends BaseActivity<SwjClient>{

    public static final int MIN_USERCODE = 10;
    public static final int MAX_USERCODE = 25;
    public static final int MIN_PASSWORD = 6;
    public static final int MAX_PASSWORD = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public SwjClient getClient() {
        return SwjClient.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getFriendlyMessage(ModelResponseException e) {
        return super.getFriendlyMessage(e);
    }

    @Override
    protected void checkUpdate() {
        UmengUpdateAgent.update(this);
    }
}
