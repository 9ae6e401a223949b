/*
 * Drives BusinessUploader and the business screens under Robolectric against the StubServer rule,
 * signed in before each test. The uploader tests pass the shared record callback, which turns each
 * callback into a short string in events such as "start 0/1" or "fail 0/1 missing". A test can
 * then wait on the latest string with awaitEvent and compare the whole sequence at the end. The
 * other tests build activities and check what they show: rows counted after a refresh ends, menu
 * items per status, filter dialog texts and the fields they set, and grade check boxes.
 */
package com.fenterel.shuiwuju.ui;

import static android.os.Looper.getMainLooper;
import static com.fenterel.shuiwuju.ui.BusinessJobsTest.business;
import static com.fenterel.shuiwuju.ui.BusinessJobsTest.files;
import static com.fenterel.shuiwuju.ui.BusinessJobsTest.filter;
import static com.fenterel.shuiwuju.ui.BusinessJobsTest.menuItem;
import static com.fenterel.shuiwuju.ui.BusinessJobsTest.pick;
import static com.fenterel.shuiwuju.ui.BusinessJobsTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.Screens;
import com.fenterel.shuiwuju.StubServer;
import com.fenterel.shuiwuju.data.Attachment;
import com.fenterel.shuiwuju.data.Business;
import com.fenterel.shuiwuju.data.FileType;
import com.fenterel.shuiwuju.http.BusinessUploader;
import com.fenterel.shuiwuju.http.SwjClient;
import com.fenterel.shuiwuju.view.PagingListHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import info.telnozo.android.data.Model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules the business jobs rest on: uploader order and retries, paging, status flags, filter values, grade choice. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRulesTest {

    /**
     * A new StubServer per test; the tests read back what reached it with stub.call and with the
     * BusinessJobsTest helpers business and files.
     */
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Used to build intents and uploaders; its cache folder holds the files made by file().
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Filled by record in callback order. JUnit makes a new instance for each test method, so
     * every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Progress is not recorded, so the compared lists hold only start, done, fail, business and
     * finish entries, with indices written as "typeIdx/attachIdx".
     */
    private final BusinessUploader.Callback record = new BusinessUploader.Callback() {
        @Override
        public void onStartAttachment(BusinessUploader uploader, int typeIdx, int attachIdx) {
            events.add("start " + typeIdx + "/" + attachIdx);
        }

        @Override
        public void onProgressUpdate(BusinessUploader uploader, int bytesWritten, int fileSize, int totalSize, int attachIdx) {
        }

        @Override
        public void onFinishAttachment(BusinessUploader uploader, int typeIdx, int attachIdx) {
            events.add("done " + typeIdx + "/" + attachIdx);
        }

        @Override
        public void onFinishUpload(BusinessUploader uploader) {
            events.add("finish");
        }

        @Override
        public void onFailure(BusinessUploader uploader, Exception error, int typeIdx, int attachIdx) {
            // A FileNotFoundException is written as "missing" so the expected list does not depend
            // on the path or the platform's message text; any other error keeps its message, such
            // as the server's text for a refused file type.
            events.add("fail " + typeIdx + "/" + attachIdx + " " + (error instanceof FileNotFoundException ? "missing" : error.getMessage()));
        }

        @Override
        public void onStartBusiness(BusinessUploader uploader) {
            // uploaderOrderAndRetry expects this after the last "done" and before "finish";
            // uploaderSkipsRemoteFiles expects it never to come for a business that already has a
            // pk_business.
            events.add("business");
        }
    };

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /**
     * The attachments are copied into a new ArrayList, so the type's list is not the fixed-size
     * list from Arrays.asList. With no attachments the type is empty, as "202" is in
     * uploaderOrderAndRetry.
     */
    private static FileType type(String id, Attachment... attachments) {
        FileType t = new FileType();
        t.id = id;
        t.attachments = new ArrayList<>(Arrays.asList(attachments));
        return t;
    }

    /**
     * With create false only the path is set, so reading the file fails until a later call with
     * create true writes the same path. A created file holds its own name as bytes, so "a.jpg"
     * holds 5 bytes.
     */
    private Attachment file(String name, boolean create) throws Exception {
        Attachment a = new Attachment();
        a.fileurl = new File(app.getCacheDir(), name).getPath();
        if (create) {
            try (FileOutputStream out = new FileOutputStream(a.fileurl)) {
                out.write(name.getBytes());
            }
        }
        return a;
    }

    /**
     * Looks at the last entry only and matches by prefix. awaitEvent("fail") therefore returns at
     * whichever failure comes first, and an earlier matching entry no longer counts once later
     * ones have been added.
     */
    private void awaitEvent(String last) {
        StubServer.await(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith(last));
    }

    /** A new business: files go up in list order past an empty type; a missing file and a refused type fail and are retried in place; then the business is submitted. */
    @Test
    public void uploaderOrderAndRetry() throws Exception {
        Business b = new Business();
        b.btype = 2;
        b.businesstitle = "顺序";
        // b.jpg is not written, so the second attachment of the first type fails as missing; a.jpg
        // and c.jpg exist.
        List<Attachment> local = Arrays.asList(file("a.jpg", true), file("b.jpg", false), file("c.jpg", true));
        // Type 202 has no attachments and must give no start event. The test expects the server to
        // refuse 299: TaxStore.addFile answers "未知的材料类型" for a pk_filetype it does not know.
        b.typeList = Arrays.asList(type("201", local.get(0), local.get(1)), type("202"), type("299", local.get(2)));
        BusinessUploader u = new BusinessUploader(app, SwjClient.getInstance(), b);
        u.start(record);
        // Returns at "fail 0/1 missing", after a.jpg has gone up as 0/0.
        awaitEvent("fail");
        assertTrue(u.hasUnUploadAttachment());
        // Writes b.jpg at the path the second attachment already holds; the Attachment this call
        // returns is not used.
        file("b.jpg", true);
        // The next expected event is "start 0/1" again: resume goes on from the failed attachment
        // and does not begin again at 0/0.
        u.resume();
        awaitEvent("fail 2/0 未知的材料类型");
        // Changes the id on the same FileType object the uploader was given, so the retry of 2/0
        // is expected to go up under 203.
        b.typeList.get(2).id = "203";
        u.resume();
        awaitEvent("finish");
        // Each file gives one start and one done, and each failure repeats its start after resume.
        // "business" comes only once all three files are done.
        assertEquals(Arrays.asList("start 0/0", "done 0/0", "start 0/1", "fail 0/1 missing",
                "start 0/1", "done 0/1", "start 2/0", "fail 2/0 未知的材料类型", "start 2/0", "done 2/0", "business", "finish"), events);
        assertFalse(u.hasUnUploadAttachment());
        // 3 counts a, b and c; the empty type 202 adds nothing.
        assertEquals(3, u.getCurrentAttachCount());

        JsonArray sent = files(stub, business(stub, "顺序"), "2");
        // Server order must match list order, so index i is "abc".charAt(i) + ".jpg". Each local
        // Attachment must also hold the pk_businessfile the server returned for it, which shows
        // the uploader writes the key back into the objects it was given.
        for (int i = 0; i < 3; i++) {
            JsonObject f = sent.get(i).getAsJsonObject();
            assertEquals("abc".charAt(i) + ".jpg", f.get("filename").getAsString());
            assertEquals(local.get(i).pk_businessfile, f.get("pk_businessfile").getAsString());
        }
    }

    /** Adding to a business under way sends only the local file, skips those already on the server, and submits nothing. */
    @Test
    public void uploaderSkipsRemoteFiles() throws Exception {
        Attachment remote = new Attachment();
        // The attachment points at an http URL, not a local path, and the test expects no start
        // event for it.
        remote.fileurl = "http://127.0.0.1/files/seed/form.jpg";
        Business b = new Business();
        // With pk_business set and status 2 the files go to an existing business, so no "business"
        // event is expected.
        b.pk_business = "b2";
        b.status = 2;
        // Type 0 holds one remote file, and type 1 holds two remote files and d.jpg at index 2, so
        // the only upload expected is 1/2.
        b.typeList = Arrays.asList(type("201", remote), type("203", remote, remote, file("d.jpg", true)));
        BusinessUploader u = new BusinessUploader(app, SwjClient.getInstance(), b);
        u.start(record);
        awaitEvent("finish");
        assertEquals(Arrays.asList("start 1/2", "done 1/2", "finish"), events);
        // 4 = 1 + 3: remote attachments count toward both the sum and the current count, so the
        // finished upload stands at 4 of 4.
        assertEquals(4, u.getAttachSum());
        assertEquals(4, u.getCurrentAttachCount());
        // The stub must then list 4 files for b2, counting d.jpg together with what b2 already
        // held.
        assertEquals(4, files(stub, "b2", "2").size());
    }

    /**
     * Runs one load, waits until the refresh layout stops refreshing, then returns the adapter's
     * row count. It relies on every load, successful or failed, ending with refreshing turned off.
     */
    private static int load(BusinessListActivity list, Runnable load) {
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        load.run();
        StubServer.await(() -> !refresh.isRefreshing());
        return list.listHelper.getAdapter().getItemCount();
    }

    /** PagingListHelper: reload asks page 1, each load more the next, inserted after the rows before it; a failed load more keeps the page, a failed reload empties the list, a failure after destroy is dropped; the refresh layout is optional. */
    @Test
    public void pagingCounts() throws Exception {
        BusinessListActivity list = BusinessJobsTest.businessList();
        // Records where each insertion starts, which shows that a page is appended after the
        // existing rows rather than replacing them.
        List<Integer> inserted = new ArrayList<>();
        ((RecyclerView) list.findViewById(R.id.recycler)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // With an expired token, load more fails and the 10 rows already shown stay. The stub's
        // "请先登录" message, which TaxStore.me raises, appears as a toast.
        Screens.signIn("expired");
        assertEquals(10, load(list, list.listHelper::loadMore));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Screens.signIn("demo-token");
        // After signing in again, load more asks for page 2, which holds 3 rows: 10 + 3 = 13,
        // inserted starting at position 10. The failed call did not move the page on.
        assertEquals(13, load(list, list.listHelper::loadMore));
        assertEquals(Arrays.asList(10), inserted);
        // Page 3 is empty, so the count stays at 13.
        assertEquals(13, load(list, list.listHelper::loadMore));
        // reload replaces the rows with page 1's 10, and the next load more asks for page 2 again,
        // giving 13.
        assertEquals(10, load(list, list.listHelper::reload));
        assertEquals(13, load(list, list.listHelper::loadMore));
        Screens.signIn("expired");
        // A failed reload leaves 0 rows rather than keeping the old ones.
        assertEquals(0, load(list, list.listHelper::reload));

        list.listHelper.destroy();
        ExecutorService pool = list.getClient().getThreadPool();
        // A single-thread executor runs tasks in order. Waiting on an empty task submitted after
        // both loads therefore returns only once they have run, and idling the main looper then
        // runs whatever they posted back to the destroyed helper.
        ExecutorService one = Executors.newSingleThreadExecutor();
        list.getClient().setThreadPool(one);
        try {
            list.listHelper.reload();
            list.listHelper.loadMore();
            one.submit(() -> null).get(10, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        } finally {
            // Puts the client's own pool back even if the wait throws.
            list.getClient().setThreadPool(pool);
        }

        // The layout has a recycler but no refresh layout; the helper must still set the adapter
        // that the factory returns.
        FrameLayout bare = new FrameLayout(list);
        RecyclerView recycler = new RecyclerView(list);
        recycler.setId(R.id.recycler);
        bare.addView(recycler);
        new PagingListHelper<>(list, bare, Business.class, null, (activity, helper, data) -> list.listHelper.getAdapter());
        assertTrue(recycler.getAdapter() != null);
    }

    /** BusinessLicenseActivity: editable and cancelable at status 2 or 3, never editable for btype 1, commentable at 0 or 4. */
    @Test
    public void statusRules() throws Exception {
        // Reads both pages of myBusiness straight from the stub, so every business is checked and
        // not just the first 10.
        List<JsonObject> all = new ArrayList<>();
        for (String page : new String[]{"1", "2"}) {
            for (JsonElement e : stub.call("myBusiness", "page", page).getAsJsonArray("data")) {
                all.add(e.getAsJsonObject());
            }
        }
        // A btype 1 copy set to status 3 checks that btype 1 stays uneditable where other types
        // would be editable. It is added alongside the original.
        JsonObject declaration = all.stream().filter(j -> j.get("btype").getAsInt() == 1).findFirst().get().deepCopy();
        declaration.addProperty("status", 3);
        all.add(declaration);
        for (JsonObject json : all) {
            Business b = Model.fromJson(json.toString(), Business.class);
            // The activity receives the same JSON text that was parsed into b, so the expected
            // values come from the same fields.
            Intent intent = new Intent(BusinessLicenseActivity.ACTION_VIEW_BUSINESS).setClass(app, BusinessLicenseActivity.class)
                    .putExtra(BusinessLicenseActivity.KEY_BUSINESS, json.toString());
            BusinessLicenseActivity a = Robolectric.buildActivity(BusinessLicenseActivity.class, intent).setup().visible().get();
            // For example, btype 2 at status 3 is editable and cancelable, while btype 1 at status
            // 3 is only cancelable.
            boolean editable = (b.status == 2 || b.status == 3) && b.btype != 1;
            String at = b.pk_business + " btype " + b.btype + " status " + b.status;
            assertEquals(at, editable, a.okButton.getVisibility() == View.VISIBLE);
            assertEquals(at, editable, menuItem(a, R.id.action_upload).isVisible());
            assertEquals(at, b.status == 2 || b.status == 3, menuItem(a, R.id.action_canceled).isVisible());
            assertEquals(at, b.status == 0 || b.status == 4, menuItem(a, R.id.action_valuation).isVisible());
            // The valuation item's title is action_view_valuation once grade is above 0, else
            // action_valuation.
            assertEquals(at, a.getString(b.grade > 0 ? R.string.action_view_valuation : R.string.action_valuation),
                    menuItem(a, R.id.action_valuation).getTitle());
        }
        // 14 = 13 rows from the two pages (10 + 3, as in pagingCounts) plus the added copy.
        assertEquals(14, all.size());
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** SearchFilterFragment hands back index 0 and today's dates untouched, else the chosen indices (status index k is status k-1) and dates. */
    @Test
    public void searchFilterValues() {
        BusinessListActivity list = BusinessJobsTest.businessList();
        AlertDialog dialog = filter(list);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(Arrays.asList("全部", "全部", today, today),
                Arrays.asList(text(dialog, R.id.btype), text(dialog, R.id.status), text(dialog, R.id.start_date), text(dialog, R.id.end_date)));
        // With untouched values the query covers today only, and the list is expected to come back
        // empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.await(() -> list.listHelper.getData().isEmpty());
        assertEquals(Arrays.asList(0, 0, today, today), Arrays.<Object>asList(list.btype, list.status,
                ReflectionHelpers.getField(list, "startDate"), ReflectionHelpers.getField(list, "endDate")));

        dialog = filter(list);
        pick(dialog, R.id.btype, 3);
        // Index 7 shows 审核通过 and stays 7 in list.status, which by the rule above stands for status
        // 6.
        pick(dialog, R.id.status, 7);
        // The months passed here are 0-based: 10 gives November and 11 gives December, hence
        // "2025-11-01" and "2025-12-31" below.
        pickDate(dialog, R.id.start_date, 2025, 10, 1);
        pickDate(dialog, R.id.end_date, 2025, 11, 31);
        assertEquals("审核通过", text(dialog, R.id.status));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one business, b9, is expected to match btype 3, that status and the date range.
        StubServer.await(() -> list.listHelper.getData().size() == 1);
        assertEquals(Arrays.asList(3, 7, "2025-11-01", "2025-12-31"), Arrays.<Object>asList(list.btype, list.status,
                ReflectionHelpers.getField(list, "startDate"), ReflectionHelpers.getField(list, "endDate")));
        assertEquals("b9", list.listHelper.getData().get(0).pk_business);
    }

    /**
     * For grade g, box g-1 must be checked and disabled and the other two unchecked and enabled.
     * For example, grade 3 leaves boxes 0 and 1 enabled and box 2 checked.
     */
    private static void assertChecked(GradeActivity g, int grade) {
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1 == grade, g.gradeBoxes[i].isChecked());
            assertEquals(i + 1 != grade, g.gradeBoxes[i].isEnabled());
        }
    }

    /** GradeActivity keeps exactly one grade checked, and that one disabled: grade 1 at first, then the one tapped. */
    @Test
    public void gradeSingleChoice() {
        // No box has been tapped yet, so grade 1 must already be chosen.
        GradeActivity g = Robolectric.buildActivity(GradeActivity.class, GradeActivity.createGradeIntent(app, "b1")).setup().get();
        assertChecked(g, 1);
        g.mGrade3.performClick();
        assertChecked(g, 3);
        // Tapping 2 after 3 must uncheck box 3 and enable it again.
        g.mGrade2.performClick();
        assertChecked(g, 2);
    }
}
