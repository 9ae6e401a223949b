/*
 * Shows the signed-in user's profile, read from `UserHelper`, in one of two modes chosen by the
 * intent action. View mode is read-only and offers buttons to edit, change the password or log
 * out. Edit mode is a second instance of this same activity, started for a result: it enables the
 * phone, unit name and avatar fields and saves through a menu action. A tap on the avatar goes
 * through a camera-or-gallery chooser, then a crop step that writes `tempAvatar`, then a round
 * preview and the `uploadAvatar` flag, which `doModifyUser` later reads. Results from child
 * screens are handled in `onActivityResult` and passed on to this screen's own caller as
 * `RESULT_*` codes.
 */
package com.fenterel.shuiwuju.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenterel.shuiwuju.Env;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.http.DataResponseHandler;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.LogUtils;
import info.telnozo.lruimage.LruImage;
import info.telnozo.lruimage.LruImageException;
import info.telnozo.lruimage.LruImageTask;
import info.telnozo.lruimage.WebImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends SwjActivity {

    /**
     * Any action other than `ACTION_MODIFY_USER`, including none, gives the read-only view mode.
     */
    public static final String ACTION_VIEW_INFO = "ACTION_VIEW_INFO";
    public static final String ACTION_MODIFY_USER = "ACTION_MODIFY_USER";
    public static final int REQUEST_CODE_MODIFY_USER = 35;
    public static final int REQUEST_CODE_MODIFY_PASSWORD = 36;
    /**
     * These custom result codes, 2 to 4, do not collide with Android's `RESULT_OK` (-1),
     * `RESULT_CANCELED` (0) or `RESULT_FIRST_USER` (1).
     */
    public static final int RESULT_LOGOUT = 2;
    public static final int RESULT_UPDATE_INFO = 3;
    public static final int RESULT_UPDATE_PASSWORD = 4;
    @InjectView(R.id.avatar)
    ImageView mAvatar;

    @InjectView(R.id.usercode)
    TextView mUsercode;

    @InjectView(R.id.phone)
    EditText mPhone;

    @InjectView(R.id.btn_check_update)
    TextView mBtnCheckUpdate;

    @InjectView(R.id.unitname)
    EditText mUnitname;

    @InjectView(R.id.btn_modify_user)
    TextView mBtnModifyUser;

    @InjectView(R.id.btn_modify_password)
    TextView mBtnModifyPassword;

    @InjectView(R.id.btn_logout)
    Button mBtnLogout;

    /**
     * This one file is first the camera's output and then the crop's output, and
     * `onSaveInstanceState` preserves it across activity recreation.
     */
    private File tempAvatar;

    private User mUser;

    /**
     * Set only after a crop succeeds. Until then `doModifyUser` sends null in place of an avatar
     * file.
     */
    private boolean uploadAvatar;

    /**
     * These private request codes (37, 38) differ from the public ones (35, 36), so the single
     * switch in `onActivityResult` can route every result.
     */
    private static final int REQUESET_CODE_CROP = 37;
    private static final int REQUESET_CODE_PICTURE = 38;


    /**
     * Kept so a pending avatar download can be cancelled when the screen is repopulated or
     * destroyed.
     */
    LruImageTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed on entry, even though edit mode later requests focus on the
        // phone field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_user_info);
        // Must run before `loadData`, because `populate` writes straight into the injected fields.
        ButterKnife.inject(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The camera or crop app may outlast this screen; the file they write comes back here.
        if (savedInstanceState != null) {
            tempAvatar = (File) savedInstanceState.getSerializable("tempAvatar");
        }
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempAvatar", tempAvatar);
    }

    /**
     * Rereads the user from `UserHelper` every time, so a call after a child edit shows the values
     * that the child saved.
     */
    private void loadData() {
        mUser = UserHelper.user();
        populate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late download callback from touching views after the screen is gone.
        if (currentTask != null)
            currentTask.cancel(true);
    }

    private void populate() {
        mUsercode.setText(mUser.usercode);
        mPhone.setText(mUser.phone);
        mUnitname.setText(mUser.unitname);
        // If the user has no avatar URL, no task starts and `mAvatar` keeps whatever image the
        // layout gives it.
        if (mUser.avatar != null) {
            // Cancels any earlier download so that an older result cannot overwrite the image for
            // the current user.
            if (currentTask != null)
                currentTask.cancel(true);
            currentTask = new LruImageTask(this, new WebImage(mUser.avatar), new LruImageTask.OnCompleteListener() {
                @Override
                public void onSuccess(LruImage lruImage, Bitmap bitmap) {
                    RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    d.setAntiAlias(true);
                    // A radius of half the width turns a square bitmap into a circle. For example,
                    // a 300-pixel-wide image gets a radius of 150.
                    d.setCornerRadius(d.getIntrinsicWidth() / 2);
                    mAvatar.setImageDrawable(d);
                }

                @Override
                public void onFailure(LruImage lruImage, LruImageException e) {
                    mAvatar.setImageResource(R.drawable.ic_default_user);
                }

                @Override
                public void cancel() {
                    // A cancelled download falls back to the default user image, the same as a
                    // failed one.
                    mAvatar.setImageResource(R.drawable.ic_default_user);
                }
            }).execute();
        }

        if (ACTION_MODIFY_USER.equals(getIntent().getAction())) {
            mAvatar.setEnabled(true);
            mPhone.setEnabled(true);
            mPhone.requestFocus();
            mUnitname.setEnabled(true);

            // In edit mode, saving happens through the options menu, so the view-mode buttons are
            // hidden.
            mBtnModifyPassword.setVisibility(View.GONE);
            mBtnModifyUser.setVisibility(View.GONE);
            mBtnLogout.setVisibility(View.GONE);
        } else {
            mAvatar.setEnabled(false);
            mPhone.setEnabled(false);
            mUnitname.setEnabled(false);

            mBtnModifyPassword.setVisibility(View.VISIBLE);
            mBtnModifyUser.setVisibility(View.VISIBLE);
            mBtnLogout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_modify_user)
    public void requestModifyUser() {
        // The child instance reports `RESULT_UPDATE_INFO` after a successful save, and
        // `onActivityResult` handles it.
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.setAction(ACTION_MODIFY_USER);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_USER);
    }

    private void modifyUser() {
        // Only the length is checked, and it is taken on the untrimmed text. For example,
        // "13800000000" (11 characters) passes, while a 10-digit entry sets an error on the field
        // and focuses it.
        if (mPhone.getText().length() != 11) {
            mPhone.setError(getString(R.string.error_phone_number));
            mPhone.requestFocus();
        } else {
            doModifyUser();
        }
    }

    private void doModifyUser() {
        showProgressDialog();

        try {
            // The null arguments are fields this screen does not edit. The avatar file goes only
            // after a successful crop has set `uploadAvatar`. The call can throw
            // `FileNotFoundException`, which is caught below so the progress dialog is still
            // dismissed.
            mClient.modifyUser(this, mUser.usercode, null, null, mPhone.getText().toString().trim(),
                    null, mUnitname.getText().toString().trim(), null, uploadAvatar?tempAvatar:null,
                    new ModelResponseHandler<User>(User.class) {
                        @Override
                        public void onSuccess(int statusCode, User model) {
                            dismissProgressDialog();
                            // The new model is stored in `UserHelper` first, so that the caller's
                            // `loadData` reads the saved values once this screen finishes.
                            UserHelper.update(model);
                            setResult(RESULT_UPDATE_INFO);
                            finish();
                        }

                        @Override
                        public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                            dismissProgressDialog();
                            showToast(error.getMessage());
                        }
                    });
        } catch (FileNotFoundException e) {
            dismissProgressDialog();
            showToast(e.getMessage());
        }
    }

    @OnClick(R.id.btn_modify_password)
    public void modifyPassword(View v) {
        startActivityForResult(new Intent(this, ModifyPasswordActivity.class), REQUEST_CODE_MODIFY_PASSWORD);
    }

    @OnClick(R.id.btn_logout)
    public void logout(View v) {
        // Logout happens only on confirmation. The cancel button has a null listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_logout)
                .setMessage("确定要注销当前用户吗？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doLogout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_USER:
                if (resultCode == RESULT_UPDATE_INFO) {
                    // Passes the change on to this screen's own caller and reloads, so the view
                    // mode shows the new values right away.
                    setResult(RESULT_UPDATE_INFO);
                    loadData();
                }
                break;
            case REQUEST_CODE_MODIFY_PASSWORD:
                if (resultCode == RESULT_OK) {
                    // The password screen signals success with `RESULT_OK`, which is passed on as
                    // `RESULT_UPDATE_PASSWORD`. This screen stays open afterwards.
                    setResult(RESULT_UPDATE_PASSWORD);
                }
                break;
            case REQUESET_CODE_CROP:
                handleCropResult(resultCode, data);
                break;
            case REQUESET_CODE_PICTURE:
                handlePictureResult(resultCode, data);
                break;
        }
    }

    private void doLogout() {
        showProgressDialog();
        // The server is sent the user id and the push token. Local user data is cleared only when
        // the request succeeds, and on failure the user stays signed in and sees the error
        // message.
        mClient.logout(this, UserHelper.userId(), Env.getPushToken(this), new DataResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JsonElement response) {
                dismissProgressDialog();
                UserHelper.clear();
                mUser = null;
                setResult(RESULT_LOGOUT);
                finish();
            }

            @Override
            public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ACTION_MODIFY_USER.equals(getIntent().getAction())) {
            // Only edit mode inflates this menu, which holds the save action. View mode falls
            // through to the superclass.
            getMenuInflater().inflate(R.menu.menu_user_info, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_modify_user) {
            // Validates and saves. The up button below just finishes, so any result set earlier,
            // such as a relayed `RESULT_UPDATE_INFO`, still reaches the caller.
            modifyUser();
        } else if (id == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @OnClick(R.id.avatar)
    public void doGetAvatar(View v) {
        // The path is fixed, so every tap reuses and overwrites the same `avatar.jpg` in the app's
        // external pictures directory.
        tempAvatar = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/avatar.jpg");
        dispatchTakePictureIntent(tempAvatar);
    }

    private void dispatchTakePictureIntent(File file) {
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each camera app found gets its own explicit intent carrying `EXTRA_OUTPUT`, so the photo
        // is written to the given file rather than returned in the result intent.
        final List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            cameraIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);


        // The chooser lists the gallery pick together with the camera intents given as extra
        // initial entries, so the user picks the source from one list.
        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.select_source));
        chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        startActivityForResult(chooserIntent, REQUESET_CODE_PICTURE);
    }

    protected void handlePictureResult(int resultCode, Intent data) {
        d("data:"+LogUtils.dumpIntent(data));
        if (resultCode == RESULT_OK) {
            // Camera apps that write to `EXTRA_OUTPUT` may return no intent or the capture action.
            // Either case goes to the camera branch and crops `tempAvatar`. A gallery pick instead
            // returns the chosen image's URI in `getData()`.
            boolean isCamera = (data == null) ||
                    ((data != null) && (data.getAction() != null) && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
            if (isCamera) {
                doCrop(Uri.fromFile(tempAvatar));
            } else {
                doCrop(data.getData());
            }
        }
    }

    private void doCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        // If no crop app is installed, only a toast is shown. The avatar stays unchanged and
        // `uploadAvatar` is not set.
        if (list.size() == 0) {
            Toast.makeText(this, "can't find crop app", Toast.LENGTH_SHORT).show();
        } else {
            intent.setDataAndType(uri, "image/*");

            // Asks the crop app for a square 300×300 result, written to `tempAvatar` rather than
            // returned as bitmap data in the intent.
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempAvatar));


            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.select_source));
            startActivityForResult(chooserIntent, REQUESET_CODE_CROP);
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            d("data:"+LogUtils.dumpIntent(data));
            // The cropped image is read from `tempAvatar`, not from `data`, because the crop was
            // asked to write to that file.
            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), tempAvatar.getAbsolutePath());
            d.setAntiAlias(true);
            d.setCornerRadius(d.getIntrinsicWidth() / 2);
            mAvatar.setImageDrawable(d);
            // From here on, `doModifyUser` attaches `tempAvatar` to the save request.
            uploadAvatar = true;
        }
    }
}
