/*
 * Robolectric tests that drive the account screens against a stub server: sign-up with its clause
 * dialog, login and logout, editing user info with a photo and a crop, changing the password, and
 * field length checks. Each test opens screens from the intents the previous screen queued, types
 * and clicks, waits for replies with StubServer.await, and hands results back with back().
 * Outcomes are checked on screen and also by calling the stub's service directly, so the server
 * side is verified as well.
 */
package com.fenterel.shuiwuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.ui.LoginActivity;
import com.fenterel.shuiwuju.ui.MainActivity;
import com.fenterel.shuiwuju.ui.ModifyPasswordActivity;
import com.fenterel.shuiwuju.ui.SignUpActivity;
import com.fenterel.shuiwuju.ui.UserInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import info.telnozo.android.data.Model;
import info.telnozo.android.util.Misc;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Usercode for the new account in the sign-up test, which expects the confirm dialog to name a
     * company for it.
     */
    private static final String CORP = "91440300MA5TEST01X";

    /**
     * An instance field, so each test gets its own stub; login, post and the avatar check reach it
     * directly.
     */
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Set by fromSettings; user() and the final back() calls read it.
     */
    private MainActivity main;

    /** Settings -> login -> sign up: clause declined then agreed, short phone refused, company confirmed, user signed in. */
    @Test
    public void signUp() throws Exception {
        LoginActivity login = fromSettings(LoginActivity.class);
        click(login, R.id.btn_sign_up);
        // Peeks without consuming, so the same intent stays queued and open() below starts a
        // second sign-up screen from it.
        Intent intent = shadowOf(login).peekNextStartedActivityForResult().intent;
        SignUpActivity declined = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // Declining the clause must close the sign-up screen.
        clause(declined, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        SignUpActivity signUp = open(login, SignUpActivity.class);
        clause(signUp, DialogInterface.BUTTON_POSITIVE);
        assertFalse(signUp.isFinishing());
        type(signUp, R.id.username, CORP);
        type(signUp, R.id.password, "secret88");
        // Ten digits, one short of eleven, so the form is refused before any request.
        type(signUp, R.id.phone_number, "1391234567");
        click(signUp, R.id.btn_ok);
        assertEquals(signUp.getString(R.string.error_phone_number), error(signUp, R.id.phone_number));
        type(signUp, R.id.phone_number, "13912345678");
        click(signUp, R.id.btn_ok);
        // Waits until the progress dialog is gone, meaning the sign-up reply has arrived.
        StubServer.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog corp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(corp).getMessage().toString().contains("示例科技有限公司"));
        corp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-up result goes to login and login's to main, as the screens would return.
        back(login, signUp);
        back(main, login);
        assertEquals(CORP, user().getText().toString());
        // The new account really exists on the server: logging in gives state 0.
        assertEquals(0, login(CORP, "secret88").get("state").getAsInt());
    }

    /** Agreeing before the clause arrives closes its dialog; the late answer is dropped, not a crash. */
    @Test
    public void clauseClosedBeforeAnswer() throws Exception {
        LoginActivity login = fromSettings(LoginActivity.class);
        click(login, R.id.btn_sign_up);
        // Kept so the client's pool can be restored in the finally block.
        ExecutorService pool = login.getClient().getThreadPool();
        ExecutorService held = Executors.newSingleThreadExecutor();
        CountDownLatch answer = new CountDownLatch(1);
        // The single thread blocks on the latch for up to 10 seconds, so any request submitted now
        // queues behind it.
        held.submit(() -> answer.await(10, TimeUnit.SECONDS));
        login.getClient().setThreadPool(held);
        try {
            // Opening sign-up submits the clause request, which stays held.
            SignUpActivity signUp = open(login, SignUpActivity.class);
            // The user agrees before the clause text has arrived.
            DialogFragment fragment = (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("Clause");
            ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Releases the thread so the held clause request can run.
            answer.countDown();
            // The executor runs tasks in order on one thread, so once this no-op finishes the
            // clause request has run too.
            held.submit(() -> null).get(10, TimeUnit.SECONDS);
            // Delivers the clause reply that was posted to the main thread after the dialog
            // closed.
            shadowOf(Looper.getMainLooper()).idle();
            // The late reply neither reopens the dialog nor finishes the screen.
            assertFalse(fragment.isAdded());
            assertFalse(signUp.isFinishing());
        } finally {
            login.getClient().setThreadPool(pool);
        }
    }

    /** Settings -> login refuses a wrong password, then signs in; logout from user info ends the session. */
    @Test
    public void loginLogout() throws Exception {
        LoginActivity login = fromSettings(LoginActivity.class);
        type(login, R.id.usercode, "demo12345678");
        type(login, R.id.password, "wrong12345");
        click(login, R.id.btn_ok);
        // Waits for the wrong-credentials toast.
        StubServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.password, "demo123456");
        click(login, R.id.btn_ok);
        back(main, login);
        // Login reports success to main.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("demo12345678", user().getText().toString());
        // Saved before logout so the server can be asked about it afterwards.
        String token = UserHelper.user().token;
        click(main, R.id.user);
        UserInfoActivity info = open(main, UserInfoActivity.class);
        click(info, R.id.btn_logout);
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(main, info);
        assertNull(UserHelper.user());
        assertEquals(main.getString(R.string.click_to_login), user().getText().toString());
        // The test expects state 2 for a request with the old token, showing the server ended the
        // session.
        assertEquals(2, post("findDeclaration", "uid=u1001&token=" + token).get("state").getAsInt());
    }

    /** User info shows the user; modify mode takes a camera photo through an image crop (the screen re-created meanwhile), refuses a short phone, then saves phone, unit name and picture. */
    @Test
    public void modifyUserInfo() throws Exception {
        // Signs in through the stub, skipping the login screens.
        signIn();
        UserInfoActivity info = fromSettings(UserInfoActivity.class);
        EditText phone = (EditText) info.findViewById(R.id.phone);
        assertEquals("13800138000", phone.getText().toString());
        // View mode shows the phone but does not allow editing.
        assertFalse(phone.isEnabled());
        click(info, R.id.btn_modify_user);
        // The controller is kept so the edit screen can be recreated below.
        ActivityController<UserInfoActivity> editing = openController(info, UserInfoActivity.class);
        click(editing.get(), R.id.avatar);
        // Consumes the camera request so its result can be delivered later.
        Intent picture = shadowOf(editing.get()).getNextStartedActivityForResult().intent;
        ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.Crop");
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addDataType("image/*");
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(crop, cropFilter);
        // Recreates the screen before the photo arrives; the new instance must have restored what
        // it needs to handle the result.
        UserInfoActivity edit = editing.recreate().get();
        // The reply carries no data, so the screen must already know where the photo was written.
        shadowOf(edit).receiveResult(picture, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The started intent carries the crop request in EXTRA_INTENT, as a chooser does.
        Intent cropRequest = cropping.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", cropRequest.getType());
        // Writes an 8x8 JPEG where the crop request's data uri points, so the saved picture is a
        // real image file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropRequest.getData().getPath()));
        shadowOf(edit).receiveResult(cropping, Activity.RESULT_OK, null);
        // Seven digits are refused by the same check as at sign-up.
        type(edit, R.id.phone, "1390000");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_modify_user));
        assertEquals(edit.getString(R.string.error_phone_number), error(edit, R.id.phone));
        type(edit, R.id.phone, "13912345678");
        type(edit, R.id.unitname, "新名称商贸有限公司");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_modify_user));
        back(info, edit);
        // The view screen's own field shows the new phone once the edit result is back.
        assertEquals("13912345678", phone.getText().toString());
        // The result code tells the settings screen that the user info changed.
        assertEquals(UserInfoActivity.RESULT_UPDATE_INFO, shadowOf(info).getResultCode());
        // A fresh login returns the server's copy of the user.
        JsonObject held = login("demo12345678", "demo123456").getAsJsonObject("data");
        assertEquals("13912345678", held.get("phone").getAsString());
        assertEquals("新名称商贸有限公司", held.get("unitname").getAsString());
        // The avatar was uploaded to the stub, which serves it from its own base url.
        assertTrue(held.get("avatar").getAsString().startsWith(stub.server.baseUrl()));
    }

    /** User info -> change password: a wrong old password is refused, then the new one replaces it on the server. */
    @Test
    public void changePassword() throws Exception {
        signIn();
        UserInfoActivity info = fromSettings(UserInfoActivity.class);
        click(info, R.id.btn_modify_password);
        ModifyPasswordActivity modify = open(info, ModifyPasswordActivity.class);
        type(modify, R.id.old_password, "wrong12345");
        type(modify, R.id.new_password, "fresh54321");
        click(modify, R.id.btn_ok);
        // Waits for the wrong-old-password toast.
        StubServer.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        type(modify, R.id.old_password, "demo123456");
        click(modify, R.id.btn_ok);
        back(info, modify);
        assertEquals(UserInfoActivity.RESULT_UPDATE_PASSWORD, shadowOf(info).getResultCode());
        // Only the new password works now; the old one gives state 3.
        assertEquals(0, login("demo12345678", "fresh54321").get("state").getAsInt());
        assertEquals(3, login("demo12345678", "demo123456").get("state").getAsInt());
    }

    /** Login and sign-up take usercodes of 10-25, passwords of 6-20 and phones of 11 characters, and refuse one past each end. */
    @Test
    public void fieldLimits() {
        // Both screens are built alone, without main.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] loginIds = {R.id.usercode, R.id.password};
        // Each row gives one length per field and the index of the field expected to be refused; 9
        // is one under the usercode minimum.
        limits(login, loginIds, new int[]{9, 6}, 0);
        limits(login, loginIds, new int[]{26, 6}, 0);
        limits(login, loginIds, new int[]{10, 5}, 1);
        limits(login, loginIds, new int[]{10, 21}, 1);
        // All at their upper bounds, so with -1 no field may show an error.
        limits(login, loginIds, new int[]{25, 20}, -1);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Fields in sign-up order: phone, password, username.
        int[] signUpIds = {R.id.phone_number, R.id.password, R.id.username};
        limits(signUp, signUpIds, new int[]{10, 6, 10}, 0);
        limits(signUp, signUpIds, new int[]{12, 6, 10}, 0);
        limits(signUp, signUpIds, new int[]{11, 5, 10}, 1);
        limits(signUp, signUpIds, new int[]{11, 21, 10}, 1);
        // Each row breaks at most one field, so the expectation holds whatever order the screen
        // checks fields in.
        limits(signUp, signUpIds, new int[]{11, 6, 9}, 2);
        limits(signUp, signUpIds, new int[]{11, 6, 26}, 2);
        limits(signUp, signUpIds, new int[]{11, 20, 25}, -1);
        // Only the rows at 844 and 853 pass validation and reach the server; waiting for two
        // toasts makes sure both replies have arrived.
        StubServer.await(() -> ShadowToast.shownToastCount() == 2);
    }

    /**
     * Errors are cleared first because setError stays on a field across rows.
     */
    private static void limits(Activity a, int[] ids, int[] lengths, int refused) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setError(null);
            // Digits only, so the text is a valid phone apart from its length.
            type(a, ids[i], "1".repeat(lengths[i]));
        }
        click(a, R.id.btn_ok);
        for (int i = 0; i < ids.length; i++) {
            // Exactly the refused field has an error and every other field has none.
            assertEquals(i == refused, error(a, ids[i]) != null);
        }
    }

    private void signIn() throws IOException {
        // Stores the user from a direct login as the signed-in user.
        UserHelper.update(Model.fromJson(login("demo12345678", "demo123456").get("data").toString(), User.class));
    }

    /**
     * Opens main, taps the settings tab and then the user row, and returns whatever screen that
     * starts, which is login when signed out and user info when signed in.
     */
    private <T extends Activity> T fromSettings(Class<T> cls) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_setting);
        click(main, R.id.user);
        return open(main, cls);
    }

    private TextView user() {
        return (TextView) main.findViewById(R.id.user);
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        return openController(from, cls).get();
    }

    private static <T extends Activity> ActivityController<T> openController(Activity from, Class<T> cls) {
        // Consumes the next started intent and checks that it targets the expected screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs the new screen through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void back(Activity to, Activity child) {
        // Waits until the child has finished, then delivers its result code and intent to the
        // parent and runs the main looper so the parent handles them.
        StubServer.await(child::isFinishing);
        shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clause(SignUpActivity a, int button) {
        DialogFragment fragment = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Clause");
        // Waits until the clause text has arrived in the dialog before checking its title and
        // pressing a button.
        StubServer.await(() -> ((TextView) fragment.getDialog().findViewById(R.id.title)).length() > 0);
        assertEquals("用户注册协议与隐私条款", ((TextView) fragment.getDialog().findViewById(R.id.title)).getText().toString());
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        Screens.click(a.findViewById(id));
    }

    private static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private JsonObject login(String usercode, String password) throws IOException {
        // Sends characters 1 to 7 of Misc.md5 of usercode followed by password as the password
        // field.
        return stub.call("login", "usercode", usercode, "userpassword", Misc.md5(usercode + password).substring(1, 8));
    }

    private JsonObject post(String method, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.server.baseUrl()
                + "platform/tax/service.htm?method=" + method).openConnection();
        // doOutput turns the request into a POST with the form as its body, and the JSON reply is
        // parsed without checking the status code.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
