/*
 * Robolectric tests that walk the content screens end to end against a StubServer rule. Each test
 * opens MainActivity through Screens, taps a tab or a home grid cell, and follows the started
 * activity with Screens.follow. It waits with StubServer.await until server data is bound, then
 * checks views against the seeded data. Every step assumes the previous tap started exactly the
 * expected activity, so a change in grid order or screen flow breaks the chain at the next follow.
 */
package com.fenterel.shuiwuju;

import static com.fenterel.shuiwuju.Screens.find;
import static com.fenterel.shuiwuju.Screens.follow;
import static com.fenterel.shuiwuju.Screens.page;
import static com.fenterel.shuiwuju.Screens.tap;
import static com.fenterel.shuiwuju.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterel.shuiwuju.ui.CalendarActivity;
import com.fenterel.shuiwuju.ui.HomeFragment;
import com.fenterel.shuiwuju.ui.HotlineActivity;
import com.fenterel.shuiwuju.ui.MainActivity;
import com.fenterel.shuiwuju.ui.PostDetailActivity;
import com.fenterel.shuiwuju.ui.QuestionActivity;
import com.fenterel.shuiwuju.ui.TaxGuideActivity;
import com.fenterel.shuiwuju.view.SlidingNoticeIndicator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own StubServer.
     */
    @Rule
    public StubServer stub = new StubServer();

    /** The launcher opens on home; a tab click and a later swipe each move pager, tabs and title together. */
    @Test
    public void launchAndSwitchPages() {
        MainActivity a = Screens.main();
        ViewPager pager = a.findViewById(R.id.pager);
        TextView home = a.findViewById(R.id.tab_home), service = a.findViewById(R.id.tab_tax_service),
                school = a.findViewById(R.id.tab_tax_school);
        assertTrue(home.isSelected());
        assertEquals(a.getString(R.string.main_tab_home), a.getTitle().toString());
        // The school tab is the third page, index 2. Clicking it alone must move the pager and
        // switch which tab is selected.
        school.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(school.isSelected());
        assertFalse(home.isSelected());
        // A swipe is simulated by setting the page directly. Idling the main looper runs whatever
        // the page change posted before the tabs and title are checked.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isSelected());
        assertFalse(school.isSelected());
        assertEquals(a.getString(R.string.main_tab_tax_service), a.getTitle().toString());
    }

    /** The notices carousel shows each notice's title, also after its indicator is rebuilt; tapping one opens its detail. */
    @Test
    public void noticeCarouselToDetail() {
        MainActivity a = Screens.main();
        View home = page(a, HomeFragment.class);
        ViewPager notices = home.findViewById(R.id.notice_pager);
        View indicator = home.findViewById(R.id.notice_indicator);
        // The carousel adapter only fills once the notices arrive, and the seeded data has three.
        // The indicator is only inspected after that.
        StubServer.await(() -> notices.getAdapter().getCount() == 3);
        assertNotNull(find(indicator, "关于延长3月份申报纳税期限的通知"));
        ((SlidingNoticeIndicator) indicator).notifyDataSetChanged();
        notices.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(indicator, "电子发票服务平台升级公告"));
        // The notice is tapped through the view that shows its body text, not by its position.
        find(notices, "平台将于周末进行升级维护。").performClick();
        PostDetailActivity d = follow(a, PostDetailActivity.class);
        assertEquals(a.getString(R.string.title_notice), d.getTitle().toString());
        assertEquals("电子发票服务平台升级公告", text(d.getWindow().getDecorView(), R.id.title));
        assertTrue(text(d.getWindow().getDecorView(), R.id.content).contains("暂停开具发票"));
    }

    /** Home grid -> guide types -> one type's guides -> a guide's detail. */
    @Test
    public void taxGuideTypesListDetail() {
        // Guides use grid cell 0 and three type buttons. The button at index 1 carries the given
        // name, and its list holds two guides with the wanted one at index 1.
        guidePath(0, R.string.title_guide, 3, 1, "发票办理", 1, "发票遗失处理指南", "书面报告");
    }

    /** Home grid -> service types -> one type's specifications -> a specification's detail. */
    @Test
    public void serviceSpecificationsTypesListDetail() {
        // Service specifications use grid cell 1 and two types. The first type is used, and its
        // second item is opened.
        guidePath(1, R.string.title_service_specifications, 2, 0, "办税服务规范", 1, "一次性告知制度", "一次性告知");
    }

    /**
     * This is the shared path for both modes. The mode string must title both the types screen and
     * the final detail screen, while the list screen is titled with the type's name. The list
     * adapter's items are the title strings themselves, so getItem is compared with the title
     * directly.
     */
    private void guidePath(int cell, int mode, int types, int type, String typeName, int item, String title, String body) {
        MainActivity a = Screens.main();
        tap(page(a, HomeFragment.class).findViewById(R.id.grid), cell);
        TaxGuideActivity t = follow(a, TaxGuideActivity.class);
        ViewGroup container = t.findViewById(R.id.container);
        StubServer.await(() -> container.getChildCount() == types);
        assertEquals(a.getString(mode), t.getTitle().toString());
        assertEquals(typeName, ((TextView) container.getChildAt(type)).getText().toString());
        container.getChildAt(type).performClick();
        TaxGuideListActivity list = follow(t, TaxGuideListActivity.class);
        ListView items = list.findViewById(R.id.listView);
        StubServer.await(() -> items.getAdapter() != null);
        assertEquals(typeName, list.getTitle().toString());
        assertEquals(2, items.getAdapter().getCount());
        assertEquals(title, items.getAdapter().getItem(item));
        tap(items, item);
        PostDetailActivity d = follow(list, PostDetailActivity.class);
        assertEquals(a.getString(mode), d.getTitle().toString());
        assertEquals(title, text(d.getWindow().getDecorView(), R.id.title));
        assertTrue(text(d.getWindow().getDecorView(), R.id.content).contains(body));
    }

    /** The calendar loads this month's tax period, and the next month's after a month switch. */
    @Test
    public void taxCalendarMonthLoadAndSwitch() throws Exception {
        MainActivity a = Screens.main();
        // Home grid cell 2 opens the tax calendar.
        tap(page(a, HomeFragment.class).findViewById(R.id.grid), 2);
        CalendarActivity c = follow(a, CalendarActivity.class);
        TextView describe = c.findViewById(R.id.describe);
        MaterialCalendarView calendar = c.findViewById(R.id.calendarView);
        Calendar month = Calendar.getInstance();
        showsPeriod(describe, calendar, month);
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        month.add(Calendar.MONTH, 1);
        showsPeriod(describe, calendar, month);
    }

    /**
     * Asks the stub for the same period the screen should load, with a four-digit year and a
     * two-digit month, so a Calendar month index of 2 is sent as "03". Begin and end dates come
     * back in seconds and are multiplied by 1000 for Date. Both ends must lie in the calendar's
     * range and the day after the end must not.
     */
    private void showsPeriod(TextView describe, MaterialCalendarView calendar, Calendar month) throws Exception {
        JsonObject expected = stub.call("findTaxdate", "year", DateFormat.format("yyyy", month).toString(),
                "month", DateFormat.format("MM", month).toString()).getAsJsonObject("data");
        StubServer.await(() -> describe.getText().toString().equals(expected.get("describe").getAsString()));
        CalendarDay begin = CalendarDay.from(new Date(expected.get("begindate").getAsLong() * 1000L));
        CalendarDay end = CalendarDay.from(new Date(expected.get("enddate").getAsLong() * 1000L));
        assertTrue(calendar.isInRange(begin) && calendar.isInRange(end));
        assertFalse(calendar.isInRange(new CalendarDay(end.getYear(), end.getMonth(), end.getDay() + 1)));
    }

    /** The hotlines are listed; the call button says so when nothing can dial, and dials the row's number otherwise. */
    @Test
    public void hotlinesAndCall() {
        MainActivity a = Screens.main();
        // Home grid cell 3 opens the hotlines, which have four seeded rows.
        tap(page(a, HomeFragment.class).findViewById(R.id.grid), 3);
        HotlineActivity h = follow(a, HotlineActivity.class);
        ViewGroup container = h.findViewById(R.id.container);
        StubServer.await(() -> container.getChildCount() == 4);
        assertEquals("办税服务厅", text(container.getChildAt(1), R.id.hotline_title));
        // No activity is registered for dialing yet, so row 0's button must show the unavailable
        // toast and start nothing.
        container.getChildAt(0).findViewById(R.id.btn_call).performClick();
        assertEquals(h.getString(R.string.tel_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(h).getNextStartedActivity());
        // Registering a fake dialer for exactly this ACTION_DIAL intent makes it resolvable. Row
        // 1's button may then start it, and the intent must carry row 1's number.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-12345678"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        container.getChildAt(1).findViewById(R.id.btn_call).performClick();
        Intent started = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:010-12345678", started.getDataString());
    }

    /** The hot questions are listed, numbered, each with its answer. */
    @Test
    public void hotQuestions() {
        MainActivity a = Screens.main();
        // Home grid cell 4 opens the hot questions. Each question text gets a 1-based number
        // prefix, so row index 2 shows number 3.
        tap(page(a, HomeFragment.class).findViewById(R.id.grid), 4);
        QuestionActivity q = follow(a, QuestionActivity.class);
        ViewGroup container = q.findViewById(R.id.container);
        StubServer.await(() -> container.getChildCount() == 4);
        assertEquals("1. 小规模纳税人可以按季申报吗？", text(container.getChildAt(0), R.id.question));
        assertEquals("3. 没有收入也要申报吗？", text(container.getChildAt(2), R.id.question));
        assertTrue(text(container.getChildAt(2), R.id.answer).contains("零申报"));
    }
}
