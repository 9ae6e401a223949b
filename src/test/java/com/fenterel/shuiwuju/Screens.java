/*
 * Test helpers that drive the app's screens under Robolectric and read back what they show. main()
 * builds the launcher and polls through StubServer.await until its pages and notices have arrived;
 * follow() and followController() take the intent a screen just started and build that screen from
 * it, so extras pass through unchanged. The view readers (text, find, html) only inspect views and
 * never run the looper. signIn() stores a user through UserHelper, and StubServer.call sends the
 * same uid and token, so the app and the test's own server queries act as one user.
 */
package com.fenterel.shuiwuju;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.ui.HomeFragment;
import com.fenterel.shuiwuju.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the job tests share: launching, following started screens, reading what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** The launcher with its four pages in place and the notices loaded. */
    public static MainActivity main() {
        // setup() takes the activity through create, start and resume. The notices load
        // asynchronously, so the wait covers both the four attached fragments and a non-empty
        // notice pager adapter on the home page.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.await(() -> a.getSupportFragmentManager().getFragments().size() == 4
                && ((ViewPager) page(a, HomeFragment.class).findViewById(R.id.notice_pager)).getAdapter().getCount() > 0);
        return a;
    }

    /** The root view of the launcher's page of that class. */
    public static View page(MainActivity a, Class<? extends Fragment> cls) {
        // Returns the first fragment that is an instance of cls, so a subclass also matches. If
        // the page is missing, the AssertionError carries the class's simple name.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f))
                return f.getView();
        throw new AssertionError(cls.getSimpleName());
    }

    /** Taps an item of a grid or list. */
    public static void tap(View adapterView, int position) {
        shadowOf((AdapterView<?>) adapterView).performItemClick(position);
    }

    /** Clicks a view and runs the main looper: ButterKnife's click debouncing is re-armed by a posted task. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that activity starts next, checks its class and opens it. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return followController(from, cls).get();
    }

    /** As follow, keeping the screen's controller, e.g. to destroy it. */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> cls) {
        // The loop polls without consuming the intent, and getNextStartedActivity then removes it.
        // A second follow on the same activity therefore sees the next started screen rather than
        // this one.
        StubServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras. setup() runs the new screen up to
        // resumed.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The text of a TextView. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first TextView under root whose text contains s, or null. */
    public static TextView find(View root, String s) {
        // Depth-first and pre-order: a matching root wins over its children, and children are
        // searched in index order, so the first match in layout order is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The HTML last given to a WebView. */
    public static String html(View webView) {
        // Only loadDataWithBaseURL is recorded here, so HTML loaded through loadUrl is not seen.
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    /** Signs the demo user in as a finished login would. */
    public static void signIn() {
        signIn("demo-token");
    }

    /** Signs the demo user in with that token (e.g. one the server does not know). */
    public static void signIn(String token) {
        // These id and token values match the uid=u1001&token=demo-token form that StubServer.call
        // sends.
        User u = new User();
        u.id = "u1001";
        u.token = token;
        u.usercode = "demo12345678";
        UserHelper.update(u);
    }
}
