/*
 * Lists a signed-in user's tax declaration images, merging those the server reports with those
 * saved locally. The user can add an image from the camera or gallery, upload one, or delete one.
 * Control runs from onCreate through login if needed, then to binding UploadService; its
 * connection callback fetches the remote list, and both success and failure end in init, which
 * builds the list and adapter. mDeclarations and mDeclarationStates are parallel lists shared with
 * DeclarationAdapter, so every add, remove or set must touch both at the same index before
 * notifyDataSetChanged. Upload progress arrives through the UploadableImage.Callback methods,
 * which map an image back to its row by pk_businessfile.
 */
package com.fenterel.shuiwuju.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.old.TaxDeclaration;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.http.image.TaxDeclarationImage;
import com.fenterel.shuiwuju.http.image.UploadService;
import com.fenterel.shuiwuju.http.image.UploadableImage;
import com.fenterel.shuiwuju.view.ImageViewerActivity;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeclarationActivity extends SwjActivity implements UploadableImage.Callback {
    /**
     * Request code for LoginActivity, checked in onActivityResult only when the image picker does
     * not claim the result.
     */
    public static final int REQUEST_LOGIN = 18;
    /**
     * True between onServiceConnected and disconnect or unbind; onDestroy checks it so the service
     * is unbound at most once.
     */
    private boolean mBound = false;
    private UploadService mService;
    @InjectView(R.id.listView)
    ListView mListView;
    private DeclarationAdapter mAdapter;
    private AttachmentHelper mHelper;
    private List<TaxDeclaration> mDeclarations;
    /**
     * Row labels, one per entry in mDeclarations at the same index: a date, a fixed not-uploaded
     * label, an upload status or a percentage.
     */
    private List<String> mDeclarationStates;
    /**
     * Server list from the last findDeclaration call; it stays null when that call failed, and
     * init then shows local entries only.
     */
    private List<TaxDeclaration> mRemoteDeclarations;
    private List<TaxDeclarationImage> imageList;
    private ImagePicker mImagePicker;
    /**
     * Entry being captured. It is built before the picker starts, kept across instance state
     * saves, and added by addDeclaration once an image arrives.
     */
    private TaxDeclaration newDeclaration;
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to UploadService; cast the IBinder to get the service instance
            UploadService.UploadServiceBinder binder = (UploadService.UploadServiceBinder) service;
            mService = binder.getService();
            mBound = true;

            // Loading waits for the binding because init reads the service's image list.
            loadData();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration);
        ButterKnife.inject(this);

        mImagePicker = new ImagePicker(this);

        // Without a signed-in user the login screen runs first, and onActivityResult either
        // resumes or finishes.
        if (UserHelper.user() != null) {
            startDeclaration();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    private void startDeclaration() {
        Intent intent = new Intent(this, UploadService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each image's callback is cleared so images held by the service no longer point at this
        // destroyed activity; imageList is still null if init never ran.
        if (imageList != null) {
            for (TaxDeclarationImage image : imageList) {
                image.setCallback(null);
            }
        }
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }


    private void loadData() {
        showProgressDialog();
        // Both outcomes end in init. On failure mRemoteDeclarations keeps its earlier value, which
        // is null on the first load.
        mClient.findDeclaration(this, new ModelResponseHandler<TaxDeclaration>(TaxDeclaration.class) {
            @Override
            public void onSuccess(int statusCode, List<TaxDeclaration> list) {
                dismissProgressDialog();
                mRemoteDeclarations = list;
                init();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
                init();
            }
        });
    }

    private void init() {
        // Every image the service tracks reports to this activity; findPositionByImage ignores
        // those that match no row.
        imageList = mService.getImageList();
        for (TaxDeclarationImage image : imageList) {
            image.setCallback(this);
        }
        mHelper = new AttachmentHelper(this);
        mDeclarations = new ArrayList<>();
        List<TaxDeclaration> declarations = mHelper.loadDeclarations();
        // A remote entry whose filename matches a local one is not added again; the local copy is
        // marked uploaded instead. Unmatched remote entries go first, also marked uploaded. For
        // example, remote {a, b} with local {b, c} gives [a, b, c], with a and b uploaded and c
        // left as stored.
        if (mRemoteDeclarations != null) {
            for (TaxDeclaration dec : mRemoteDeclarations) {
                boolean uploaded = false;
                if (declarations != null) {
                    for (TaxDeclaration d : declarations) {
                        if (d.filename.equals(dec.filename)) {
                            uploaded = true;
                            d.upload = true;
                            break;
                        }
                    }
                }
                if (!uploaded) {
                    dec.upload = true;
                    mDeclarations.add(dec);
                }
            }
        }

        if (declarations != null) {
            mDeclarations.addAll(declarations);
        }
        // States are built in the same order, so index i labels mDeclarations[i]. Uploaded entries
        // show their release date with seconds scaled to milliseconds; others show the
        // not-uploaded label.
        mDeclarationStates = new ArrayList<>(mDeclarations.size());
        for (int i = 0; i < mDeclarations.size(); i++) {
            TaxDeclaration d = mDeclarations.get(i);
            if (d.upload) {
                // The bound service serves as the Context for the device date format.
                mDeclarationStates.add(DateFormat.getDateFormat(mService).format(d.releasedate * 1000L));
            } else {
                mDeclarationStates.add("未上传");
            }
        }
        mAdapter = new DeclarationAdapter(this, getLayoutInflater(), mDeclarations, mDeclarationStates);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                d("onClick:" + position);
                // Tapping a row opens that entry's fileurl in the image viewer.
                Intent intent = ImageViewerActivity.createIntent(DeclarationActivity.this,
                        mDeclarations.get(position).fileurl);
                startActivity(intent);
            }
        });

        // Long-press menus are enabled only once the list exists, and their delete action indexes
        // these same parallel lists.
        registerForContextMenu(mListView);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (newDeclaration != null) {
            // The pending entry is kept as JSON so a capture that completes after the activity is
            // recreated can still be added.
            savedInstanceState.putString("newAttachment", TaxDeclaration.toJson(newDeclaration));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String json = savedInstanceState.getString("newAttachment", null);
        if (json != null) {
            newDeclaration = TaxDeclaration.fromJson(json, TaxDeclaration.class);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_declaration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_camera) {
            newDeclaration();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_declaration_item, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The long-pressed row's position indexes both parallel lists.
                deleteDeclaration(info.position);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void deleteDeclaration(int position) {
        // mHelper.delete receives the entry before it leaves the list. The row is then removed
        // from both lists at the same index, and the remaining list is saved so a reload does not
        // bring the entry back.
        mHelper.delete(mDeclarations.get(position));
        mDeclarations.remove(position);
        mDeclarationStates.remove(position);
        mHelper.saveDeclarations(mDeclarations);
        mAdapter.notifyDataSetChanged();
    }

    private void newDeclaration() {
        // A path is taken from mHelper and the entry is built around it before the picker runs;
        // the picker is given the same File as its target.
        String path = mHelper.newDeclarationPath();
        File file = new File(path);
        newDeclaration = mHelper.bulidAttachment(new TaxDeclaration(), path, file.getName());
        mImagePicker.pickSingleImageFromCameraOrGallery(file, new ImagePicker.SingleImageReceiver() {
            @Override
            public void onReceive(File file) {
                // The received File is ignored; addDeclaration uses the entry built before
                // picking.
                addDeclaration();
            }
        });
    }

    private void addDeclaration() {
        // Null when nothing is pending, so a second receive for the same capture adds nothing.
        if (newDeclaration != null) {
            mDeclarations.add(newDeclaration);
            mDeclarationStates.add("未上传");
            mHelper.saveDeclarations(mDeclarations);
            mAdapter.notifyDataSetChanged();
            // Clearing the field ends the pending capture and keeps it out of saved instance
            // state.
            newDeclaration = null;
        }
    }

    public void uploadDeclaration(int position) {
        // Called from the adapter's upload button with the row index from its tag; progress comes
        // back through the callbacks below.
        mService.upload(mDeclarations.get(position), this);
    }

    @Override
    public void onStatusChanged(UploadableImage imageFile, int oldStatus, int newStatus) {
        // Rows are found by pk_businessfile rather than by index, because rows can be added or
        // deleted while an upload runs.
        int pos = findPositionByImage((TaxDeclarationImage) imageFile);
        // A row deleted meanwhile has no state to show.
        if (pos < 0) {
            return;
        }
        // A status code not listed leaves the label unchanged, but the list is still refreshed.
        switch (newStatus) {
            case UploadableImage.STATUS_FAILED:
                mDeclarationStates.set(pos, "上传失败");
                break;
            case UploadableImage.STATUS_WAITING:
                mDeclarationStates.set(pos, "等待上传...");
                break;
            case UploadableImage.STATUS_UPLOADING:
                mDeclarationStates.set(pos, "上传中…");
                break;
            case UploadableImage.STATUS_SUCCESS:
                mDeclarationStates.set(pos, "上传成功");
                // Marking the entry uploaded disables its upload button on the next bind.
                mDeclarations.get(pos).upload = true;
                break;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChange(UploadableImage imageFile, int total, int current) {
        int pos = findPositionByImage((TaxDeclarationImage) imageFile);
        if (pos < 0) {
            return;
        }
        // Percentage with two decimals from the transfer counts; current 512 of total 2048 gives
        // 0.25 * 100, shown as 25.00%. The 1f factor forces float division so a partial transfer
        // is not truncated to 0.
        String progress = String.format("%.2f%%", current * 1f / total * 100f);
        mDeclarationStates.set(pos, progress);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose pk_businessfile equals that of the image's
     * declaration, or -1 when none does.
     */
    public int findPositionByImage(TaxDeclarationImage image) {
        for (int i = 0; i < mDeclarations.size(); i++) {
            if (mDeclarations.get(i).pk_businessfile.equals(image.getDeclaration().pk_businessfile)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker gets first claim on every result. Anything it does not handle drops the
        // pending entry, and a login result either starts the service binding or closes the
        // screen.
        if (!mImagePicker.handleActivityResult(requestCode, resultCode, data)) {
            newDeclaration = null;

            if (requestCode == REQUEST_LOGIN) {
                if (UserHelper.user() != null) {
                    startDeclaration();
                } else {
                    showToast("需要登录才能申报");
                    finish();
                }
            }
        }
    }


}
