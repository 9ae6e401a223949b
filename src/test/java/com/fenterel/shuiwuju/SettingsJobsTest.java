/*
 * Covers the settings page end to end against a fresh stub server: the login prompt and the user
 * row, the avatar loading and clearing, the help list leading into a help entry, the update check
 * read from a system property, feedback and its checks, and about leading to the clause. Each test
 * builds MainActivity through Screens.main() and follows the screens it starts. Login and logout
 * are simulated by changing UserHelper and then delivering the activity result by hand, so the
 * page refreshes from whatever user is stored at that moment.
 */
package com.fenterel.shuiwuju;

import static com.fenterel.shuiwuju.Screens.click;
import static com.fenterel.shuiwuju.Screens.follow;
import static com.fenterel.shuiwuju.Screens.html;
import static com.fenterel.shuiwuju.Screens.page;
import static com.fenterel.shuiwuju.Screens.tap;
import static com.fenterel.shuiwuju.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.ui.AboutActivity;
import com.fenterel.shuiwuju.ui.ClauseActivity;
import com.fenterel.shuiwuju.ui.FeedbackActivity;
import com.fenterel.shuiwuju.ui.LoginActivity;
import com.fenterel.shuiwuju.ui.MainActivity;
import com.fenterel.shuiwuju.ui.PostDetailActivity;
import com.fenterel.shuiwuju.ui.SettingFragment;
import com.fenterel.shuiwuju.ui.UserInfoActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * A new server per test, so state changed on the server (feedback, uploads) does not leak
     * between tests.
     */
    @Rule
    public StubServer stub = new StubServer();

    /** Login prompt, then the user and picture after login, the default picture again after logout, no picture once the page has closed; help list to a help entry; update check with and without an update. */
    @Test
    public void settingsPage() throws Exception {
        MainActivity a = Screens.main();
        View settings = page(a, SettingFragment.class);
        assertEquals(a.getString(R.string.click_to_login), text(settings, R.id.user));
        click(settings.findViewById(R.id.user));
        // click() has already idled the looper, so the started intent is available without
        // waiting.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Screens.signIn();
        User u = UserHelper.user();
        // Points the avatar at a file the stub server holds, so the picture load makes a real
        // request to it.
        u.avatar = stub.server.baseUrl() + "files/seed/idcard.jpg";
        UserHelper.update(u);
        // The page rereads the user only when the login result arrives, which is why the user is
        // stored before this call.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("demo12345678", text(settings, R.id.user));
        ImageView avatar = settings.findViewById(R.id.avatar);
        // The picture is fetched in the background and set as a rounded drawable once it has been
        // decoded, so the test polls for it.
        StubServer.await(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        click(avatar);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // The user is cleared first so that, when the logout result is handled, the page finds no
        // user and shows the prompt again.
        UserHelper.clear();
        shadowOf(a).receiveResult(info, UserInfoActivity.RESULT_LOGOUT, null);
        assertEquals(a.getString(R.string.click_to_login), text(settings, R.id.user));
        assertFalse(avatar.getDrawable() instanceof RoundedBitmapDrawable);

        click(settings.findViewById(R.id.btn_help));
        TaxGuideListActivity help = follow(a, TaxGuideListActivity.class);
        ListView list = help.findViewById(R.id.listView);
        StubServer.await(() -> list.getAdapter() != null);
        assertEquals(a.getString(R.string.guide_list_help), help.getTitle().toString());
        // The help list holds three entries; tapping position 2 opens the third, whose title is
        // checked below.
        assertEquals(3, list.getAdapter().getCount());
        tap(list, 2);
        PostDetailActivity entry = follow(help, PostDetailActivity.class);
        assertEquals(a.getString(R.string.guide_list_help), entry.getTitle().toString());
        assertEquals("忘记密码怎么办", text(entry.getWindow().getDecorView(), R.id.title));

        // The update check reads this property during the click. Clearing it in finally means the
        // second click below sees no newer version and shows the no-update toast.
        System.setProperty("umeng.latest.version", "2");
        try {
            click(settings.findViewById(R.id.btn_check_update));
        } finally {
            System.clearProperty("umeng.latest.version");
        }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2"));
        click(settings.findViewById(R.id.btn_check_update));
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

        // A page closed before the user's picture came drops the picture.
        UserHelper.update(u);
        // The latch blocks AsyncTask's serial executor, so the picture load queued by the next
        // activity cannot run until that activity has been destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.await(() -> closed.get().getSupportFragmentManager().getFragments().size() == 4);
        closed.pause().stop().destroy();
        gate.countDown();
        // The serial executor runs tasks one at a time in order, so once this empty task has
        // finished, every task queued before it, including the blocked picture load, has also run.
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get(10, TimeUnit.SECONDS);
        // Delivers the load's posted result to the destroyed page. The test passes as long as
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feedback from the settings page; blank text is refused, a real one is accepted by the server. */
    @Test
    public void feedback() {
        MainActivity a = Screens.main();
        click(page(a, SettingFragment.class).findViewById(R.id.btn_feedback));
        FeedbackActivity f = follow(a, FeedbackActivity.class);
        EditText text = f.findViewById(R.id.feedback);
        text.setText("   ");
        click(f.findViewById(R.id.btn_ok));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        text.setText("希望增加周末办税时间");
        // performClick is used here without idling, and the await below runs the looper while the
        // feedback request is in flight.
        f.findViewById(R.id.btn_ok).performClick();
        StubServer.await(f::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    /** Settings -> about (app version) -> clause, showing the server's clause. */
    @Test
    public void aboutAndClause() {
        MainActivity a = Screens.main();
        click(page(a, SettingFragment.class).findViewById(R.id.btn_about));
        AboutActivity about = follow(a, AboutActivity.class);
        assertEquals(a.getString(R.string.about_version, "1.0"), text(about.getWindow().getDecorView(), R.id.version));
        about.findViewById(R.id.btn_clause).performClick();
        ClauseActivity c = follow(about, ClauseActivity.class);
        StubServer.await(() -> text(c.getWindow().getDecorView(), R.id.title).length() > 0);
        assertEquals("用户注册协议与隐私条款", text(c.getWindow().getDecorView(), R.id.title));
        assertTrue(html(c.findViewById(R.id.webView)).contains("<h3>三、隐私保护</h3>"));
    }
}
