/*
 * Drives the business screens opened from TaxServiceFragment's grid. Each test starts signed in as
 * the demo user, opens a screen from a grid cell or a row of the business list, and builds every
 * follow-on screen from the intent its parent started. Results are handed back by hand with
 * receiveResult. The Media provider stands in for the media store, supplying a camera target path
 * and gallery rows that point at JPEGs the test writes with jpeg(). Outcomes are checked both on
 * screen and on the stub server through business() and files().
 */
package com.fenterel.shuiwuju.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.Screens;
import com.fenterel.shuiwuju.StubServer;
import com.fenterel.shuiwuju.UserHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import info.telnozo.weimagepicker.ImagePickerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The business screens, each opened from TaxServiceFragment's grid on MainActivity's second page. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    @Rule
    public StubServer stub = new StubServer();

    /**
     * newBusinessLicence clears this user again to exercise the login prompt.
     */
    @Before
    public void signIn() {
        Screens.signIn();
    }

    static MainActivity servicePage() {
        // visible() attaches and lays out the views; without it the grid has no children for
        // gridClick to pass to performItemClick.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tab_tax_service).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * cell is used as position, id and index of the child view, so the grid must already show that
     * cell. The returned intent is consumed, so each call sees only the screen started by its own
     * click.
     */
    static Intent gridClick(MainActivity main, int cell) {
        GridView grid = (GridView) Screens.page(main, TaxServiceFragment.class);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * 40 × 30 makes 1200 pixels; pixel i goes to column i % 40 and row i / 40, so the whole image
     * is one colour. ImageIO.write returns false when no JPEG writer is available, and the
     * assertion catches that case.
     */
    static void jpeg(File file, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 1200; i++) {
            image.setRGB(i % 40, i / 40, rgb);
        }
        assertTrue(ImageIO.write(image, "jpeg", file));
    }

    /**
     * String.valueOf turns a missing title or message into the text "null", so the comparison
     * never throws on it. The latest dialog is returned once either its title or its message
     * matches.
     */
    static AlertDialog awaitDialog(String titleOrMessage) {
        StubServer.await(() -> {
            ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            return titleOrMessage.equals(String.valueOf(d.getTitle())) || titleOrMessage.equals(String.valueOf(d.getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A content provider registered by photo() under the authority "media". query returns rows for
     * ids 1 and 2, pointing at 1.jpg and 2.jpg in the cache directory; null selection args return
     * both rows, otherwise only the ids listed. call stores its arg in scanned, which photo() then
     * uses as the path for the camera picture, and replies with an EXTRA_STREAM URI for id 3.
     */
    public static class Media extends ContentProvider {
        static String scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (long id = 1; id <= 2; id++) {
                if (args == null || Arrays.asList(args).contains(Long.toString(id))) {
                    c.addRow(new Object[]{id, new File(getContext().getCacheDir(), id + ".jpg").getPath()});
                }
            }
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Issue licence after login, one camera photo and two gallery pictures, a missing title, upload and submit. */
    @Test
    public void newBusinessLicence() throws Exception {
        UserHelper.clear();
        MainActivity main = servicePage();
        // Cell 2 starts its screen with KEY_BTYPE 3; cell 1 is the issue screen used below.
        assertEquals(3, gridClick(main, 2).getIntExtra(BusinessLicenseActivity.KEY_BTYPE, 0));
        Intent issue = gridClick(main, 1);
        BusinessLicenseActivity a = Robolectric.buildActivity(BusinessLicenseActivity.class, issue).setup().visible().get();
        // No user is stored, so the screen asks for login first. Calling signIn() here runs the
        // @Before method before the login result is delivered.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        // mTypeList is filled only after the type list has loaded from the server, so the screen
        // is ready once it is non-null.
        StubServer.await(() -> a.mTypeList != null);
        assertEquals(a.getString(R.string.title_fbl_issue), a.getTitle());

        // btn_ok opens a menu of three attachment types; item 0 starts the attachment list for the
        // first type.
        a.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(0);
        ShadowActivity.IntentForResult type = shadowOf(a).getNextStartedActivityForResult();
        AttachmentListActivity list = Robolectric.buildActivity(AttachmentListActivity.class, type.intent).setup().visible().get();
        assertEquals("营业执照副本", list.getTitle());

        photo(list, 0x3366cc);

        // These files match the two rows Media.query returns, so the picker shows two images that
        // really exist.
        jpeg(new File(list.getCacheDir(), "1.jpg"), 0xcc3333);
        jpeg(new File(list.getCacheDir(), "2.jpg"), 0x33cc33);
        shadowOf(list).clickMenuItem(R.id.action_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(list).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().visible().get();
        GridView images = picker.findViewById(R.id.wip_grid);
        StubServer.await(() -> images.getChildCount() == 2);
        images.performItemClick(images.getChildAt(0), 0, images.getItemIdAtPosition(0));
        images.performItemClick(images.getChildAt(1), 1, images.getItemIdAtPosition(1));
        picker.findViewById(R.id.wip_confirm).performClick();
        shadowOf(list).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Waits for the latest dialog, shown while the picked images are handled, to close before
        // counting them.
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Three items: one camera photo plus two gallery pictures.
        assertEquals(3, list.mAdapter.getItemCount());
        list.finish();
        shadowOf(a).receiveResult(type.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(1 + 2 + 4, a.container.getChildCount());

        shadowOf(a).clickMenuItem(R.id.action_upload);
        // Uploading without a title fails with this dialog. After the title is filled in, its
        // positive button leads on to the upload that the test waits to see succeed.
        AlertDialog failed = awaitDialog("请填写业务名称");
        ((EditText) a.findViewById(R.id.title)).setText("新办发票领用");
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitDialog("上传成功");

        // Reads back from the server the files stored under btype "2" for the business with this
        // title.
        JsonArray sent = files(stub, business(stub, "新办发票领用"), "2");
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).getAsJsonObject().get("fileurl").getAsString().endsWith(".jpg"));
    }

    static BusinessListActivity businessList() {
        // Grid cell 3 opens the business list, and the wait ends when the first page of 10 rows
        // has loaded.
        BusinessListActivity list = Robolectric.buildActivity(BusinessListActivity.class, gridClick(servicePage(), 3)).setup().visible().get();
        StubServer.await(() -> list.listHelper.getAdapter().getItemCount() == 10);
        return list;
    }

    static BusinessLicenseActivity openBusiness(BusinessListActivity list, int position) {
        return openBusinessController(list, position).get();
    }

    static ActivityController<BusinessLicenseActivity> openBusinessController(BusinessListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Scrolling and idling make the row's view holder exist; otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen.
        rows.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        // Clears earlier started activities, so the wait below only ends on the intent started by
        // this row's click.
        shadowOf(list).clearNextStartedActivities();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        StubServer.await(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ActivityController<BusinessLicenseActivity> b = Robolectric.buildActivity(BusinessLicenseActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().visible();
        StubServer.await(() -> b.get().mTypeList != null);
        return b;
    }

    static MenuItem menuItem(Activity a, int id) {
        // The toolbar menu is updated by posted work, so the looper is idled before the item is
        // read.
        shadowOf(getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static String business(StubServer stub, String title) throws Exception {
        // Only the first page of myBusiness is searched. A title not found there fails with an
        // AssertionError that names it.
        for (JsonElement e : stub.call("myBusiness", "page", "1").getAsJsonArray("data")) {
            if (title.equals(e.getAsJsonObject().get("businesstitle").getAsString())) {
                return e.getAsJsonObject().get("pk_business").getAsString();
            }
        }
        throw new AssertionError(title);
    }

    static JsonArray files(StubServer stub, String business, String btype) throws Exception {
        return stub.call("businessDetailed", "pk_business", business, "btype", btype).getAsJsonArray("data");
    }

    static void photo(AttachmentListActivity files, int color) throws Exception {
        // Registering the provider before the camera click lets Media.call record the target path,
        // and the picture is then written to that path before the camera result is delivered with
        // no data.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(files).clickMenuItem(R.id.action_camera);
        ShadowActivity.IntentForResult camera = shadowOf(files).getNextStartedActivityForResult();
        jpeg(new File(Media.scanned), color);
        shadowOf(files).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    static AlertDialog filter(BusinessListActivity list) {
        shadowOf(list).clickMenuItem(R.id.action_filter);
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(AlertDialog dialog, int view, int item) {
        shadowOf(getMainLooper()).idle();
        // Clicking the field opens a list dialog, and the item is then chosen on that newest
        // dialog.
        dialog.findViewById(view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void pickDate(AlertDialog dialog, int view, int year, int month, int day) {
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 0 is shown as 01 in the field.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** 10 rows then 3 more on scrolling, a filter to one row, reset, and a business's detail. */
    @Test
    public void businessQuery() {
        BusinessListActivity list = businessList();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Scrolling to the last of the 10 rows loads the next page, which brings three more rows.
        rows.scrollToPosition(9);
        StubServer.await(() -> rows.getAdapter().getItemCount() == 13);

        AlertDialog dialog = filter(list);
        // Type item 2, status item 1 and a start date narrow the server's list to the single
        // business b1.
        pick(dialog, R.id.btype, 2);
        pick(dialog, R.id.status, 1);
        pickDate(dialog, R.id.start_date, 2026, 0, 1);
        assertEquals("2026-01-01", ((TextView) dialog.findViewById(R.id.start_date)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("b1", list.listHelper.getData().get(0).pk_business);

        // The filter's negative button resets it, and the first page of 10 rows returns.
        filter(list).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServer.await(() -> rows.getAdapter().getItemCount() == 10);
        BusinessLicenseActivity detail = openBusiness(list, 1);
        assertEquals("增值税专用发票领用申请", detail.getTitle());
        assertEquals("营业执照副本不清晰，请重新上传。", ((TextView) detail.findViewById(R.id.describe)).getText().toString());
        // Row 1 is b2, with its reviewer note shown in describe and a container holding two more
        // views than the newly issued business had.
        assertEquals(1 + 2 * 2 + 4, detail.container.getChildCount());
    }

    /** On a business awaiting material, a photo added to a type is kept when the screen is re-created and uploaded, then a type deleted. */
    @Test
    public void existingBusinessFiles() throws Exception {
        ActivityController<BusinessLicenseActivity> shown = openBusinessController(businessList(), 1);
        BusinessLicenseActivity first = shown.get();
        // The view tagged fp_sqb opens that type's attachment list, which already holds the two
        // files stored on the server.
        first.container.findViewWithTag("fp_sqb").performClick();
        ShadowActivity.IntentForResult type = shadowOf(first).getNextStartedActivityForResult();
        AttachmentListActivity files = Robolectric.buildActivity(AttachmentListActivity.class, type.intent).setup().visible().get();
        assertEquals(2, files.mAdapter.getItemCount());
        photo(files, 0x996633);
        files.finish();
        shadowOf(first).receiveResult(type.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        // Re-creating the controller rebuilds the screen, and the photo added before must survive
        // for the upload to send it: the server then holds 4 files of btype 2 for b2.
        BusinessLicenseActivity b = shown.recreate().get();
        StubServer.await(() -> b.mTypeList != null);
        shadowOf(b).clickMenuItem(R.id.action_upload);
        awaitDialog("上传成功");
        assertEquals(4, files(stub, "b2", "2").size());

        // A long click opens a popup whose first item deletes the fp_yyzz type. Afterwards the
        // screen and the server each have one fewer entry.
        b.container.findViewWithTag("fp_yyzz").performLongClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        StubServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1 + 2 + 4, b.container.getChildCount());
        assertEquals(3, files(stub, "b2", "2").size());
    }

    /** Cancelling a returned business removes it from the server and from the reloaded list. */
    @Test
    public void cancelBusiness() throws Exception {
        BusinessListActivity list = businessList();
        BusinessLicenseActivity b = openBusiness(list, 2);
        // Row 2 is the returned business b3.
        assertEquals("b3", b.mBusiness.pk_business);
        shadowOf(b).clickMenuItem(R.id.action_canceled);
        StubServer.await(b::isFinishing);
        assertEquals("b3", shadowOf(b).getResultIntent().getStringExtra(BusinessLicenseActivity.KEY_BUSINESS_ID));
        // Passing b's result back makes the list reload. The wait ends once b3 is no longer at
        // position 2, and the page is still filled to 10 rows.
        shadowOf(list).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        StubServer.await(() -> !"b3".equals(list.listHelper.getData().get(2).pk_business));
        assertEquals(10, list.listHelper.getData().size());
        // The server now answers state 7 when asked for b3's details.
        assertEquals(7, stub.call("businessDetailed", "pk_business", "b3", "btype", "3").get("state").getAsInt());
    }

    /** Grading a submitted business, then viewing that grade read-only, also once reopened from the reloaded list. */
    @Test
    public void gradeBusiness() throws Exception {
        BusinessListActivity list = businessList();
        // Row 0 is b1, a submitted business that can be graded, so its menu item offers grading.
        BusinessLicenseActivity b = openBusiness(list, 0);
        assertEquals(b.getString(R.string.action_valuation), menuItem(b, R.id.action_valuation).getTitle());
        shadowOf(b).clickMenuItem(R.id.action_valuation);
        Intent request = shadowOf(b).getNextStartedActivityForResult().intent;
        GradeActivity g = Robolectric.buildActivity(GradeActivity.class, request).setup().get();
        // mGrade2 is the second grade; the server then stores 2 in b1's grade.
        g.mGrade2.performClick();
        g.mValuation.setText("很满意");
        g.mBtnOk.performClick();
        StubServer.await(g::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(b).receiveResult(request, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        // Once the grade result comes back, the same menu item switches to viewing the grade.
        assertEquals(b.getString(R.string.action_view_valuation), menuItem(b, R.id.action_valuation).getTitle());

        shadowOf(b).clickMenuItem(R.id.action_valuation);
        // Viewing is started without a result, so getNextStartedActivity is used here instead of
        // the for-result variant.
        GradeActivity view = Robolectric.buildActivity(GradeActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        assertTrue(view.mGrade2.isChecked() && !view.mGrade2.isEnabled() && !view.mValuation.isEnabled());
        assertEquals("很满意", view.mValuation.getText().toString());
        assertEquals(View.GONE, view.mBtnOk.getVisibility());
        JsonObject b1 = stub.call("myBusiness", "page", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2, b1.get("grade").getAsInt());

        shadowOf(list).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        // Passing b's result to the list reloads it, and the wait ends when row 0 shows grade 2.
        // Reopening that row must then offer viewing, not grading.
        StubServer.await(() -> !list.listHelper.getData().isEmpty() && list.listHelper.getData().get(0).grade == 2);
        assertEquals(b.getString(R.string.action_view_valuation), menuItem(openBusiness(list, 0), R.id.action_valuation).getTitle());
    }
}
