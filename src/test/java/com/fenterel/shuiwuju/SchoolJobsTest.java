/*
 * Robolectric tests of the school tab's screens against the StubServer rule. Each test starts from
 * MainActivity and taps a school grid cell: 0 for schools, 1 for course notices, 2 for videos, 3
 * for files, 5 for my courses. It follows the started activity with Screens.follow and waits for
 * server data before asserting. The booking tests sign in first and check the server side through
 * stub.call. The file test drives DownloadManager through its Robolectric shadow and a completion
 * broadcast.
 */
package com.fenterel.shuiwuju;

import static com.fenterel.shuiwuju.Screens.follow;
import static com.fenterel.shuiwuju.Screens.html;
import static com.fenterel.shuiwuju.Screens.page;
import static com.fenterel.shuiwuju.Screens.tap;
import static com.fenterel.shuiwuju.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenterel.shuiwuju.data.old.TaxFile;
import com.fenterel.shuiwuju.ui.CourseDetailActivity;
import com.fenterel.shuiwuju.ui.MainActivity;
import com.fenterel.shuiwuju.ui.TaxCourseNoticeActivity;
import com.fenterel.shuiwuju.ui.TaxFileListActivity;
import com.fenterel.shuiwuju.ui.TaxSchoolActivity;
import com.fenterel.shuiwuju.ui.TaxSchoolFragment;
import com.fenterel.shuiwuju.ui.TaxSchoolListActivity;
import com.fenterel.shuiwuju.ui.TaxServiceFragment;
import com.fenterel.shuiwuju.ui.TaxSubscribeActivity;
import com.fenterel.shuiwuju.ui.TaxVideoActivity;
import com.fenterel.shuiwuju.ui.TaxVideoListActivity;
import com.google.gson.JsonArray;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    @Rule
    public StubServer stub = new StubServer();

    /**
     * The school grid is reached through the TaxSchoolFragment page.
     */
    private View schoolGrid(MainActivity a) {
        return page(a, TaxSchoolFragment.class).findViewById(R.id.container);
    }

    /** School grid -> the schools -> one school's name and profile. */
    @Test
    public void introductionToSchool() {
        MainActivity a = Screens.main();
        tap(schoolGrid(a), 0);
        TaxSchoolListActivity list = follow(a, TaxSchoolListActivity.class);
        ViewGroup container = list.findViewById(R.id.container);
        // Two schools are seeded, and their rows are buttons labelled with the school name.
        StubServer.await(() -> container.getChildCount() == 2);
        assertEquals("纳税人学堂（高新区）", ((Button) container.getChildAt(1)).getText().toString());
        container.getChildAt(1).performClick();
        TaxSchoolActivity school = follow(list, TaxSchoolActivity.class);
        assertEquals("纳税人学堂（高新区）", text(school.getWindow().getDecorView(), R.id.title));
        // The profile is shown in a web view, so the check reads its HTML through Screens.html.
        assertTrue(html(school.findViewById(R.id.webView)).contains("面向高新区企业开展专题培训"));
    }

    /** The course notices screen, opened from the school grid, with its three courses listed. */
    private TaxCourseNoticeActivity courseNotices(MainActivity a) {
        tap(schoolGrid(a), 1);
        TaxCourseNoticeActivity notices = follow(a, TaxCourseNoticeActivity.class);
        // The method returns only after all three course rows are bound, so callers can index them
        // directly.
        StubServer.await(() -> ((ViewGroup) notices.findViewById(R.id.container)).getChildCount() == 3);
        return notices;
    }

    /** The booking item of a course screen's options menu. */
    private static MenuItem bookingItem(CourseDetailActivity course) {
        // The PopupMenu only supplies an empty Menu, anchored to any view of the course screen.
        // The activity inflates its options into that menu, so the booking item can be passed back
        // to onOptionsItemSelected.
        Menu menu = new PopupMenu(course, course.findViewById(R.id.title)).getMenu();
        course.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_booking);
    }

    /** Course notices -> a course -> booking; the server then holds it, and a second booking is refused. */
    @Test
    public void courseNoticeDetailBooking() throws Exception {
        Screens.signIn();
        TaxCourseNoticeActivity notices = courseNotices(Screens.main());
        ViewGroup container = notices.findViewById(R.id.container);
        assertEquals("新办企业涉税事项培训", text(container.getChildAt(1), R.id.title));
        container.getChildAt(1).performClick();
        CourseDetailActivity course = follow(notices, CourseDetailActivity.class);
        assertEquals("新办企业涉税事项培训", text(course.getWindow().getDecorView(), R.id.title));
        assertTrue(html(course.findViewById(R.id.webView)).contains("讲解税务登记"));
        MenuItem booking = bookingItem(course);
        // A true return means the activity handled the booking item. The result toast only arrives
        // after the server replies.
        assertTrue(course.onOptionsItemSelected(booking));
        StubServer.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds a single booking, for the course at index 1, whose code is "k2".
        JsonArray held = stub.call("findSubscribe").getAsJsonArray("data");
        assertEquals(1, held.size());
        assertEquals("k2", held.get(0).getAsJsonObject().get("coursecode").getAsString());
        // Booking the same course again must bring up an alert dialog and leave the server's count
        // at one.
        course.onOptionsItemSelected(booking);
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您已预约该课程", message.getText().toString());
        assertEquals(1, stub.call("findSubscribe").getAsJsonArray("data").size());
    }

    /** Two courses booked, then my courses lists both bookings. */
    @Test
    public void myCourses() {
        Screens.signIn();
        MainActivity a = Screens.main();
        TaxCourseNoticeActivity notices = courseNotices(a);
        ViewGroup container = notices.findViewById(R.id.container);
        for (int i = 0; i < 2; i++) {
            container.getChildAt(i).performClick();
            CourseDetailActivity course = follow(notices, CourseDetailActivity.class);
            // This clears the previous round's toast, which has the same text. Without it, the
            // await would pass before the second booking is done.
            ShadowToast.reset();
            course.onOptionsItemSelected(bookingItem(course));
            StubServer.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        tap(schoolGrid(a), 5);
        TaxSubscribeActivity mine = follow(a, TaxSubscribeActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        StubServer.await(() -> list.getAdapter() != null);
        assertEquals(a.getString(R.string.title_my_courses), mine.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        // The first listed booking must match course row 0, and the second must be the course at
        // index 1.
        assertEquals(text(container.getChildAt(0), R.id.title), text(list.getAdapter().getView(0, null, list), R.id.title));
        assertEquals("新办企业涉税事项培训", text(list.getAdapter().getView(1, null, list), R.id.title));
    }

    /** The videos are listed; tapping one plays its URL. */
    @Test
    public void videosToPlayer() {
        MainActivity a = Screens.main();
        tap(schoolGrid(a), 2);
        TaxVideoListActivity videos = follow(a, TaxVideoListActivity.class);
        ListView list = videos.findViewById(R.id.listView);
        StubServer.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("发票领用流程讲解", text(list.getAdapter().getView(1, null, list), R.id.title));
        tap(list, 1);
        TaxVideoActivity player = follow(videos, TaxVideoActivity.class);
        VideoView view = player.findViewById(R.id.video_view);
        // The player is given the server's base URL followed by the second video's file path.
        assertEquals(stub.server.baseUrl() + "files/seed/course-2.mp4", shadowOf(view).getVideoURIString());
    }

    /** The school's files: enqueue a download (a spaced name as %20), its progress, completion and opening; the service grid lists the business files in a screen of its own. */
    @Test
    public void fileDownloads() throws Exception {
        MainActivity a = Screens.main();
        tap(schoolGrid(a), 3);
        // The controller is kept so this screen can be destroyed at the end while another file
        // screen stays open.
        ActivityController<TaxFileListActivity> opened = Screens.followController(a, TaxFileListActivity.class);
        TaxFileListActivity files = opened.get();
        ListView list = files.findViewById(R.id.listView);
        StubServer.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("纳税人手册.pdf", text(row, R.id.title));
        assertEquals("未下载", text(row, R.id.state));
        tap(list, 0);
        // Opening a file that was never downloaded only shows a prompt.
        assertEquals("请先下载！", ShadowToast.getTextOfLatestToast());

        // The download click disables the button and enqueues exactly one DownloadManager request.
        // The activity keeps that request's id under the file id "f1".
        row.findViewById(R.id.download).performClick();
        assertFalse(row.findViewById(R.id.download).isEnabled());
        ShadowDownloadManager manager = shadowOf((DownloadManager) files.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        long id = files.getDownloadId("f1");
        DownloadManager.Request request = manager.getRequest(id);
        assertEquals(stub.server.baseUrl() + "files/seed/nsr-handbook.pdf", shadowOf(request).getUri().toString());
        // A successful status is only seen when the row is rebound. Passing the old row as
        // convertView reuses that row.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("下载成功", text(list.getAdapter().getView(0, row, list), R.id.state));

        TaxFile file = (TaxFile) list.getAdapter().getItem(0);
        // A file must exist at the local path before the completion broadcast. Idling the main
        // looper lets the receiver run, so the row switches to its downloaded state.
        Files.write(new File(files.getLocalFilePath(file)).toPath(), "%PDF-1.4".getBytes());
        files.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已下载", text(list.getAdapter().getView(0, row, list), R.id.state));
        // Mapping the pdf extension lets the open intent carry the PDF MIME type. The intent must
        // point at the same local file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        tap(list, 0);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(new File(files.getLocalFilePath(file)), new File(open.getData().getPath()));
        assertEquals("application/pdf", open.getType());
        // The second file's name contains a space, which must reach the request URL as %20.
        View spaced = list.getAdapter().getView(1, null, list);
        spaced.findViewById(R.id.download).performClick();
        assertEquals(stub.server.baseUrl() + "files/seed/vat%20course.pdf",
                shadowOf(manager.getRequest(files.getDownloadId("f2"))).getUri().toString());

        // Service grid cell 4 opens a second TaxFileListActivity for the business files.
        tap(page(a, TaxServiceFragment.class).findViewById(R.id.container), 4);
        TaxFileListActivity forms = follow(a, TaxFileListActivity.class);
        ListView formList = forms.findViewById(R.id.listView);
        StubServer.await(() -> formList.getAdapter() != null);
        assertEquals("发票领用申请表.pdf", text(formList.getAdapter().getView(0, null, formList), R.id.title));
        // Destroying the first file screen must leave the second screen's executor running. The
        // test then shuts that executor down so its tasks stop when the test ends.
        opened.destroy();
        assertFalse(forms.scheduledExecutorService.isShutdown());
        forms.scheduledExecutorService.shutdownNow();
    }
}
