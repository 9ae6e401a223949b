/*
 * Robolectric tests of the declaration screen and its UploadService against the StubServer rule.
 * Robolectric builds the service, and its binder is registered with the shadow application before
 * any DeclarationActivity is set up, so the activity's bind reaches that instance. Declarations
 * come either from the server or from local saves through AttachmentHelper, using small JPEGs from
 * writeImage. Rows are read through freshly built adapter views. Deletes go through
 * onContextItemSelected with a menu item that carries the row position.
 */
package com.fenterel.shuiwuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenterel.shuiwuju.data.old.TaxDeclaration;
import com.fenterel.shuiwuju.http.image.UploadService;
import com.fenterel.shuiwuju.ui.DeclarationActivity;
import com.fenterel.shuiwuju.ui.LoginActivity;
import com.fenterel.shuiwuju.ui.MainActivity;
import com.fenterel.shuiwuju.ui.TaxServiceFragment;
import com.fenterel.shuiwuju.view.ImageViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeclarationJobTest {

    @Rule
    public StubServer stub = new StubServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Service grid -> declaration asks for login, adds a camera photo, uploads it, finds it in the server's list, deletes it. */
    @Test
    public void noIncomeDeclaration() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tax_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid sits inside TaxServiceFragment, so that fragment is looked up among the
        // attached ones and its item 0 is clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaxServiceFragment) {
                ((GridView) f.getView().findViewById(R.id.container)).performItemClick(null, 0, 0);
            }
        }
        // The intent is kept so the same declaration screen can be reopened later.
        Intent intent = shadowOf(main).getNextStartedActivity();
        bindUploadService();
        ActivityController<DeclarationActivity> declarationController = Robolectric.buildActivity(DeclarationActivity.class, intent).setup();
        DeclarationActivity declaration = declarationController.get();
        // No one is signed in, so the screen starts LoginActivity for a result. The test drives
        // the login and then hands the result back itself.
        Intent loginIntent = shadowOf(declaration).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.usercode)).setText("demo12345678");
        ((EditText) login.findViewById(R.id.password)).setText("demo123456");
        login.findViewById(R.id.btn_ok).performClick();
        // Login finishes itself once the server accepts the credentials; the result is delivered
        // only after that.
        StubServer.await(login::isFinishing);
        shadowOf(declaration).receiveResult(loginIntent, Activity.RESULT_OK, null);
        ListView list = list(declaration);
        // The server already holds one declaration before anything is added.
        assertEquals(1, list.getAdapter().getCount());

        // The camera action starts a chooser for a result. The path meant for the new photo can
        // only be read from the saved state, under "newAttachment", as TaxDeclaration JSON whose
        // fileurl is that path.
        declaration.onOptionsItemSelected(new RoboMenuItem(R.id.action_camera));
        Intent chooser = shadowOf(declaration).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        declarationController.saveInstanceState(state);
        File photo = new File(TaxDeclaration.fromJson(state.getString("newAttachment"), TaxDeclaration.class).fileurl);
        // The image is written at that path before the OK result is delivered. The result then
        // adds a second row that is not yet uploaded.
        writeImage(photo);
        shadowOf(declaration).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("未上传", state(list, 1));
        // Row 1 is uploaded. Once it shows success, the server's own list holds two declarations.
        row(list, 1).findViewById(R.id.upload).performClick();
        StubServer.await(() -> "上传成功".equals(state(list, 1)));
        assertEquals(2, stub.call("findDeclaration").getAsJsonArray("data").size());

        // The screen is reopened from the same intent, so the list now comes from the server. Row
        // 1 no longer shows the not-uploaded state and its upload button is disabled. Deleting it
        // leaves one row and removes the local photo file.
        DeclarationActivity reopened = Robolectric.buildActivity(DeclarationActivity.class, intent).setup().get();
        ListView remote = list(reopened);
        assertEquals(2, remote.getAdapter().getCount());
        assertNotEquals("未上传", state(remote, 1));
        assertFalse(row(remote, 1).findViewById(R.id.upload).isEnabled());
        delete(reopened, 1);
        assertEquals(1, remote.getAdapter().getCount());
        assertFalse(photo.exists());
    }

    /** Declaration rows open the image viewer: the server's picture by its URL, a local photo from its file. */
    @Test
    public void imageViewer() throws Exception {
        Screens.signIn("demo-token");
        saveLocalDeclarations(1);
        bindUploadService();
        DeclarationActivity declaration = Robolectric.buildActivity(DeclarationActivity.class).setup().get();
        ListView list = list(declaration);
        // Row 0 is the server's picture, checked by its 320-pixel source width. Row 1 is the local
        // photo, whose width of 64 is what writeImage produces.
        view(declaration, list, 0, 320);
        view(declaration, list, 1, 64);
    }

    /** A failed upload marks its row failed, and the uploads waiting behind it are still tried, also when the row being uploaded was deleted. */
    @Test
    public void failedUploadGoesOn() throws Exception {
        // With this token, every upload in the test must end failed.
        Screens.signIn("expired");
        saveLocalDeclarations(3);
        UploadService service = bindUploadService();
        DeclarationActivity declaration = Robolectric.buildActivity(DeclarationActivity.class).setup().get();
        ListView list = list(declaration);
        // The uploads are queued in order, so while row 0 uploads, row 1 shows the waiting state.
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.upload).performClick();
        }
        assertEquals("等待上传...", state(list, 1));
        // Row 0 is deleted mid-upload and the two remaining rows shift to positions 0 and 1. Both
        // must still reach the failed state, and the service must be idle afterwards.
        delete(declaration, 0);
        StubServer.await(() -> "上传失败".equals(state(list, 0)) && "上传失败".equals(state(list, 1)));
        assertFalse(service.isUploading());
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * onContextItemSelected takes the row from the item's AdapterContextMenuInfo, so an anonymous
     * item supplies the position as both position and id, with no target view.
     */
    private static void delete(Activity declaration, int position) {
        declaration.onContextItemSelected(new RoboMenuItem(R.id.action_delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    /**
     * Clicking a row starts the image viewer. The test builds the viewer from that intent and
     * waits until the decoded image reports the expected source width.
     */
    private static void view(Activity from, ListView list, int position, int width) {
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) viewer.findViewById(R.id.image);
        StubServer.await(() -> image.getSWidth() == width);
    }

    /**
     * The binder is registered for the UploadService component, so bindService for it returns this
     * instance's binder. The test then holds the same service the activity uses.
     */
    private UploadService bindUploadService() {
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.onBind(null));
        return service;
    }

    /**
     * Each declaration gets a new path from AttachmentHelper and a real image file there. An
     * attachment is built from the path and its file name, and the whole list is saved in one
     * call.
     */
    private void saveLocalDeclarations(int count) throws IOException {
        AttachmentHelper helper = new AttachmentHelper(app);
        List<TaxDeclaration> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String path = helper.newDeclarationPath();
            writeImage(new File(path));
            list.add(helper.bulidAttachment(new TaxDeclaration(), path, new File(path).getName()));
        }
        helper.saveDeclarations(list);
    }

    /**
     * Writes a 64×48 JPEG filled with one colour. Its width is what imageViewer expects for a
     * local photo.
     */
    private static void writeImage(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static ListView list(Activity declaration) {
        ListView list = (ListView) declaration.findViewById(R.id.listView);
        StubServer.await(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * The row is built with no convertView, so each call binds a new view to the adapter's current
     * data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String state(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.state)).getText().toString();
    }
}
