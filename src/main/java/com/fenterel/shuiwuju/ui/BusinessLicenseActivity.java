/*
 * Shows one business (an issue, a cancellation or a declaration) as a list of file types, each
 * with attachments, and lets the user add or remove types and upload them. onCreate treats the
 * screen as new or existing from the intent action, sets the editable, commentable and cancelable
 * flags from status and btype, then logs in first or loads the offered types and calls populate.
 * Each chosen type appears as a spliter and cell pair inside container, between fixed leading and
 * trailing children, so mBusiness.typeList and those view pairs must stay index-aligned. Uploading
 * is handed to BusinessUploader with UploadCallback reporting back, and mBusiness is saved as JSON
 * across re-creation.
 */
package com.fenterel.shuiwuju.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.Business;
import com.fenterel.shuiwuju.data.FileType;
import com.fenterel.shuiwuju.http.BusinessUploader;
import com.fenterel.shuiwuju.http.DataResponseHandler;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.view.ImageViewerActivity;
import com.google.gson.JsonElement;

import info.telnozo.android.data.Model;
import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessLicenseActivity extends SwjActivity {

    /**
     * Intent keys: KEY_BUSINESS carries the business as JSON, KEY_BTYPE the type for a new
     * business, and KEY_BUSINESS_ID is put in the result data after a delete.
     */
    public final static String KEY_BUSINESS = "KEY_BUSINESS";
    public final static String KEY_BTYPE= "KEY_BTYPE";
    public final static String KEY_BUSINESS_ID = "KEY_BUSINESS_ID";
    public static final String ACTION_NEW_BUSINESS = "ACTION_NEW_BUSINESS";
    public static final int REQUEST_LOGIN = 18;
    public static final int REQUEST_ATTACHMENT = 17;

    /**
     * Only this action opens an existing business; any other action, or none, makes the screen
     * create a new one (see isNewBusiness).
     */
    public static final String ACTION_VIEW_BUSINESS = "ACTION_VIEW_BUSINESS";

    /**
     * Container layout: 1 fixed child comes before the type rows and 4 after them, and each type
     * adds two children. With 3 types the container holds 1 + 6 + 4 = 11 children, and type 1's
     * spliter sits at index 1*2+1 = 3.
     */
    private static final int PRE_VIEW_CHILDREN_COUNT = 1;
    private static final int LAST_CHILDREN_COUNT = 4;

    /**
     * Result codes: RESULT_DELETE after a server delete, with KEY_BUSINESS_ID in the data;
     * RESULT_MODIFIED after an upload or a grade.
     */
    public static final int RESULT_DELETE = 2;
    public static final int RESULT_MODIFIED = 3;
    private static final int REQUEST_GRADE = 35;
    /**
     * Built in onCreate around mBusiness, so it sees later edits to that same object; finish asks
     * it whether attachments are still unuploaded.
     */
    public BusinessUploader mUploader;

    /**
     * Taken from the intent for a new business and from mBusiness otherwise; it picks which file
     * types are fetched and the title.
     */
    private int btype;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.container)
    LinearLayout container;
    @InjectView(R.id.title)
    EditText title;

    @InjectView(R.id.btn_ok)
    Button okButton;

    @InjectView(R.id.expressnumber)
    TextView mExpressnumber;
    @InjectView(R.id.expressnumber_container)
    LinearLayout mExpressnumberContainer;
    @InjectView(R.id.describe)
    TextView mDescribe;
    @InjectView(R.id.describe_container)
    LinearLayout mDescribeContainer;
    @InjectView(R.id.declaration_container)
    LinearLayout mDeclarationContainer;
    /**
     * Types offered by the server for btype, used to fill the add menu; null until fetch succeeds,
     * and always null for a declaration.
     */
    List<FileType> mTypeList;
    Business mBusiness;
    private AttachmentHelper attachmentHelper;
    /**
     * editable shows the ok button and upload item, enables the title and gives each cell a
     * long-press delete menu; commentable shows the valuation item; cancelable shows the delete
     * item.
     */
    private boolean editable;
    private boolean commentable;
    private boolean cancelable;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_license);
        // Views must be injected before any of the code below touches them.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Lets addType open a context menu on the ok button; onCreateContextMenu fills it with the
        // offered types.
        registerForContextMenu(okButton);
        d("savedInstanceState:" + savedInstanceState);
        if (isNewBusiness()) {
            editable = true;
            commentable = false;
            cancelable = false;
            // If no type is given, a new business is an issue.
            btype = getIntent().getIntExtra(KEY_BTYPE, Business.BTYPE_ISSUE);
            if (btype == Business.BTYPE_ISSUE) {
                setTitle(R.string.title_fbl_issue);
            } else {
                setTitle(R.string.title_fbl_cancellation);
            }
            if (savedInstanceState == null) {
                createBusiness();
            } else {
                // After re-creation the new business comes back from the saved JSON, and a null
                // typeList is replaced so add and lookup can iterate it.
                mBusiness = Model.fromJson(savedInstanceState.getString("business"), Business.class);
                if (mBusiness.typeList == null) {
                    mBusiness.typeList = new ArrayList<FileType>();
                }
            }
            // A new business has no express number, description or declaration yet, so those
            // sections stay hidden.
            mDeclarationContainer.setVisibility(View.GONE);
            mDescribeContainer.setVisibility(View.GONE);
            mExpressnumberContainer.setVisibility(View.GONE);
        } else {
            // On re-creation the business, with its unsubmitted edits, is read back from the JSON
            // saved in onSaveInstanceState.
            mBusiness = Model.fromJson(savedInstanceState == null ? getIntent().getStringExtra(KEY_BUSINESS)
                    : savedInstanceState.getString("business"), Business.class);
            // Status 2 or 3 makes the business editable and cancelable, and status 0 or 4 makes it
            // commentable. For example status 3 gives editable and cancelable true with
            // commentable false, and status 4 gives only commentable true.
            if(mBusiness.status == 2 || mBusiness.status == 3){
                editable = true;
                cancelable = true;
            }else{
                editable = false;
                cancelable =false;
            }
            if(mBusiness.status == 0 || mBusiness.status == 4){
                commentable = true;
            }else{
                commentable = false;
            }
            btype = mBusiness.btype;
            // A declaration is always read-only, whatever its status. It shows the declaration link
            // instead of a type list.
            if (btype == Business.BTYPE_DECLARATION) {
                editable  = false;
                findViewById(R.id.declaration).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ImageViewerActivity.createIntent(BusinessLicenseActivity.this, mBusiness.businessurl));
                    }
                });
                mDeclarationContainer.setVisibility(View.VISIBLE);
                setTitle("无收入申报");
            } else {
                setTitle(mBusiness.businesstitle);
                mDeclarationContainer.setVisibility(View.GONE);
            }
            // Tracks whether the express number block is shown. If it is not and a description is,
            // the description becomes the first block, so its split line is hidden and it gets a
            // 24dp top margin instead.
            boolean first = true;
            if (mBusiness.expressnumber != null && mBusiness.expressnumber.length() > 0) {
                mExpressnumberContainer.setVisibility(View.VISIBLE);
                mExpressnumber.setText(mBusiness.expressnumber);
                first = false;
            } else {
                mExpressnumberContainer.setVisibility(View.GONE);
            }
            if (mBusiness.describe != null && mBusiness.describe.length() > 0) {
                mDescribeContainer.setVisibility(View.VISIBLE);
                mDescribe.setText(mBusiness.describe);
                if(first){
                    findViewById(R.id.describe_split).setVisibility(View.GONE);
                   // Changes the container's existing layout params object in place rather than
                   // setting new ones.
                   LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDescribeContainer.getLayoutParams();
                    lp.topMargin = UiUtil.dip(this,24);
                }
            } else {
                mDescribeContainer.setVisibility(View.GONE);
            }
        }
        if (editable) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        attachmentHelper = new AttachmentHelper(this);
        // mBusiness must be set by this point, since the uploader is built around it.
        mUploader = new BusinessUploader(this, getClient(), mBusiness);
        // With no user logged in, login comes first; onActivityResult then calls fetch on success
        // or finishes the screen.
        if (UserHelper.user() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            // A declaration never loads file types, so its add menu stays empty.
            if(btype!=Business.BTYPE_DECLARATION){
                fetch();
            }else{
                populate();
            }
        }

    }
    /**
     * Loads the offered types for btype behind a progress dialog. Success stores the list and
     * builds the screen with populate; failure shows the error dialog and leaves the type rows
     * unbuilt.
     */
    private void fetch() {
        showProgressDialog();
        mClient.fileType(this, btype, new ModelResponseHandler<FileType>(FileType.class) {
            @Override
            public void onSuccess(int status, List<FileType> list ) {
                dismissProgressDialog();
                mTypeList = list;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                e.printStackTrace();
                showExceptionDialog(e, true);
            }

        });
    }

    /**
     * Any intent action other than ACTION_VIEW_BUSINESS counts as new, including a missing action.
     */
    public boolean isNewBusiness() {
        return !ACTION_VIEW_BUSINESS.equals(getIntent().getAction());
    }

    /**
     * Stores mBusiness as JSON under "business"; onCreate reads that key back, so title edits and
     * added types survive re-creation.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("business", Model.toJson(mBusiness));
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //在已添加的类型列表中按code查找
    private FileType hasType(String code) {
        for (FileType type : mBusiness.typeList) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    //根据类型，找到目前已添加的类型列表中的ｉｎｄｅｘ
    private int findIndexByTypeCode(String code) {
        for (int i = 0; i < mBusiness.typeList.size(); i++) {
            if (mBusiness.typeList.get(i).code.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    //添加类型，目前有的类型列表中，添加到列表，同时更新UI
    private FileType addType(FileType type) {
        FileType newType = new FileType();
        newType.id = type.id;
        newType.code = type.code;
        newType.name = type.name;
        mBusiness.typeList.add(newType);
        addTypeUi(mBusiness.typeList.size() - 1, newType);
        return newType;
    }
    //从类型列表中移除，同时移除UI部分
    private void removeType(int idx) {
        if (isNewBusiness()) {
            FileType type = mBusiness.typeList.remove(idx);
            attachmentHelper.deleteType(type);
            removeTypeUi(idx);
        } else {
            removeRemoteType(idx);
        }
    }
//如果不是新建，已上传部分
    private void removeRemoteType(final int idx) {
        showProgressDialog();
        FileType type = mBusiness.typeList.get(idx);
        mClient.deleteFileType(this, mBusiness.pk_business, type.id, new DataResponseHandler() {
            @Override
            public void onSuccess(int status, JsonElement element) {
                dismissProgressDialog();
                showToast("删除成功");
                attachmentHelper.deleteType(mBusiness.typeList.remove(idx));
                removeTypeUi(idx);
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * A fresh business carries only its btype and an empty type list with initial capacity 5.
     */
    private void createBusiness() {
        mBusiness = new Business();
        mBusiness.btype = btype;
        mBusiness.typeList = new ArrayList<FileType>(5);
    }

    /**
     * Fills the title and rebuilds the type rows. The watcher copies every title edit into
     * mBusiness, so saved state and upload use the typed text. Old rows are removed first: with 11
     * children, count = 11 - 4 - 1 = 6 views are removed starting at index 1, leaving only the
     * fixed ones.
     */
    private void populate() {
        title.setText(mBusiness.businesstitle);
        if (editable) {
            title.setEnabled(true);
            title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mBusiness.businesstitle = s.toString();
                }
            });
        } else {
            title.setEnabled(false);
        }
        int count = container.getChildCount()-LAST_CHILDREN_COUNT-PRE_VIEW_CHILDREN_COUNT;
        if (count > 0) {
            container.removeViews(PRE_VIEW_CHILDREN_COUNT,count);
        }
        if (mBusiness.typeList != null) {
            for (int i = 0; i < mBusiness.typeList.size(); i++) {
                addTypeUi(i, mBusiness.typeList.get(i));
            }
        }
    }

    /**
     * Inserts the pair for type idx at start = idx*2 + 1, so idx 2 puts the spliter at 5 and the
     * cell at 6. Inserting shifts later children down, which keeps the fixed trailing views last.
     * The spliter is 0.5dp tall.
     */
    private void addTypeUi(int idx, FileType type) {
        final int start = idx * 2 +PRE_VIEW_CHILDREN_COUNT ;
        View spliter = getLayoutInflater().inflate(R.layout.item_spliter, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = UiUtil.dip(this, 0.5f);

        container.addView(spliter, start, lp);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        TextView cell = (TextView) getLayoutInflater().inflate(R.layout.ios_cell, null);
        cell.setText(type.name);
        // The code in the tag lets click and delete handlers find the type's current index, which
        // changes as earlier types are removed.
        cell.setTag(type.code);
        if (editable) {
            final PopupMenu popupMenu = setupMenu(type.code, cell);
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popupMenu.show();
                    return true;
                }
            });
        }

        cell.setOnClickListener(fileTypeClickListener);
        container.addView(cell, start + 1, lp1);
    }

    /**
     * The index is looked up by code when the item is clicked, not when the menu is built, so it
     * stays right after other rows are removed.
     */
    protected PopupMenu setupMenu(final String typeCode, View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.context_menu_attachment);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        removeType(findIndexByTypeCode(typeCode));
                        return true;
                }
                return false;
            }
        });
        return popupMenu;
    }

    /**
     * Bound to the ok button by the view injector; opens the menu registered in onCreate, which
     * lists the offered types.
     */
    @OnClick(R.id.btn_ok)
    public void addType() {
        openContextMenu(okButton);
    }

    /**
     * Maps the tapped cell back to its type through the code tag; a negative index, meaning the
     * type is no longer listed, opens nothing.
     */
    View.OnClickListener fileTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int idx = findIndexByTypeCode((String) v.getTag());
            if (idx >= 0) {
                startActivityForResult(AttachmentListActivity.createIntent(BusinessLicenseActivity.this, mBusiness.typeList.get(idx), editable), REQUEST_ATTACHMENT);
            }
        }
    };

    /**
     * Removes the spliter and the cell of one type, at the same positions addTypeUi gave them.
     */
    private void removeTypeUi(int idx) {
        // Must match the layout in addTypeUi.
        container.removeViews(idx * 2+PRE_VIEW_CHILDREN_COUNT, 2);
    }


    /**
     * When editable with unuploaded attachments, asks before leaving. OK calls super.finish
     * directly so the prompt does not repeat, and delete and upload success do the same to skip
     * it.
     */
    public void finish() {
        if (editable && mUploader.hasUnUploadAttachment()) {
            new AlertDialog.Builder(this)
                    .setTitle("注意")
                    .setMessage("业务修改尚未提交是否放弃修改？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BusinessLicenseActivity.super.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_business_license, menu);
        return true;
    }


    /**
     * A grade above 0 means the business has been rated; 0 means not yet.
     */
    private boolean hasGrade() {
        return mBusiness.grade > 0;
    }

    /**
     * The delete item is set twice, and the later cancelable check wins, so its final visibility
     * follows cancelable alone. The valuation item reads "view" when a grade exists and "rate"
     * otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_upload);
        MenuItem delteItem = menu.findItem(R.id.action_canceled);
        MenuItem valuationItem = menu.findItem(R.id.action_valuation);
        if(!editable){
            item.setVisible(false);
            delteItem.setVisible(false);
        }else{
            item.setVisible(true);
        }
        if(!cancelable){
            delteItem.setVisible(false);
        }else{
            delteItem.setVisible(true);
        }
        if(commentable){
            valuationItem.setVisible(true);
            if(hasGrade()){
                valuationItem.setTitle(R.string.action_view_valuation);
            }else{
                valuationItem.setTitle(R.string.action_valuation);
            }
        }else{
            valuationItem.setVisible(false);
        }
        return true;
    }

    /**
     * Each upload starts with a new UploadCallback and its own progress dialog. Valuation either
     * shows the stored grade or opens grading, whose result returns as REQUEST_GRADE.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            mUploader.start(new UploadCallback());
        } else if(item.getItemId() == R.id.action_canceled){
                  deleteBusiness();
        } else if (item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.action_valuation){
            if(hasGrade()){
                startActivity(GradeActivity.createViewGradeIntent(this,mBusiness.grade,mBusiness.valuation));
            }else{
                Intent intent = GradeActivity.createGradeIntent(this,mBusiness.pk_business);
                startActivityForResult(intent,REQUEST_GRADE);
            }
        }else {

            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Deletes on the server by pk and btype. Success returns RESULT_DELETE with the id and calls
     * super.finish, skipping the unsaved prompt; failure only shows a toast.
     */
    private void deleteBusiness() {
        showProgressDialog();
        mClient.deleteBusiness(this,mBusiness.pk_business,mBusiness.btype,new DataResponseHandler(){
            @Override
            public void onSuccess(int status, JsonElement element) {
                dismissProgressDialog();
                showToast("删除成功");
                Intent data = new Intent();
                data.putExtra(KEY_BUSINESS_ID, mBusiness.pk_business);
                setResult(RESULT_DELETE,data);
                BusinessLicenseActivity.super.finish();

            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }


    /**
     * Items carry only the type name, so onContextItemSelected must match by name; with no offered
     * types yet the menu is empty.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (mTypeList != null) {
            for (FileType type : mTypeList) {
                menu.add(type.name);
            }
        }
    }

    /**
     * Matches the chosen title to the first offered type with that name. A type already in the
     * business is reused, not added twice, and either way its attachment list opens; picking the
     * same type twice adds one entry, not two.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String name = item.getTitle().toString();
        for (FileType type : mTypeList) {
            if (type.name.equals(name)) {
                FileType typeInBusiness = hasType(type.code);
                if(typeInBusiness == null){
                    typeInBusiness = addType(type);
                }
                startActivityForResult(AttachmentListActivity.createIntent(this, typeInBusiness, editable), REQUEST_ATTACHMENT);
                return true;
            }
        }
        return false;
    }

    /**
     * An attachment result carries the edited type as JSON, and only its attachments are copied
     * onto the business entry with the same code. A successful grade stores grade and valuation,
     * marks the result modified and rebuilds the menu so the valuation item retitles itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        d("onActivityResult:" + requestCode);
        if(requestCode==REQUEST_ATTACHMENT){
            FileType type = Model.fromJson(data.getStringExtra(AttachmentListActivity.KEY_FILE_TYPE),FileType.class);
            FileType dstType = hasType(type.code);
            if(dstType!=null){
                dstType.attachments = type.attachments;
            }
        }else if(requestCode == REQUEST_LOGIN){
            if(UserHelper.user()!=null){
                fetch();
            }else{
                showToast("请先登录!");
                finish();
            }
        }else if(requestCode == REQUEST_GRADE && resultCode == Activity.RESULT_OK){
            mBusiness.grade = data.getIntExtra(GradeActivity.KEY_GRADE,0);
            mBusiness.valuation = data.getStringExtra(GradeActivity.KEY_VALUATION);
            setResult(RESULT_MODIFIED);
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Drives one horizontal 0-100 progress dialog for one upload run; it cannot be cancelled by
     * the user.
     */
    private class UploadCallback implements BusinessUploader.Callback {
        ProgressDialog mProgressDialog;

        public UploadCallback() {
            mProgressDialog = new ProgressDialog(BusinessLicenseActivity.this);
            mProgressDialog.setTitle("正在上传...");
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
        }

        @Override
        public void onProgressUpdate(BusinessUploader uploader, int progress, int sum, int typeIdx, int attachIdx) {
            // Converts counts to a percent with float division, since integer division would give
            // 0 until the end; progress 3 of sum 4 gives 0.75 * 100 = 75.
            mProgressDialog.setProgress((int) ((float) progress / sum * 100));
        }

        @Override
        public void onFinishAttachment(BusinessUploader uploader, int typeIdx, int attachIdx) {

        }

        /**
         * The dialog opens on the first event that needs it. The title numbers attachments from 1
         * by adding one to the uploader's current count.
         */
        @Override
        public void onStartAttachment(BusinessUploader uploader, int typeIdx, int attachIdx) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setTitle("正在上传第" + (uploader.getCurrentAttachCount() + 1) + "个附件，总共" + uploader.getAttachSum() + "个...");
        }

        /**
         * The business record has no measurable progress, so the bar is indeterminate until the
         * first attachment starts.
         */
        @Override
        public void onStartBusiness(BusinessUploader uploader) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            mProgressDialog.setTitle("正在创建业务… ");
            mProgressDialog.setIndeterminate(true);
        }

        /**
         * Marks the result modified and finishes through super.finish when the dialog is
         * confirmed, skipping the unsaved prompt.
         */
        @Override
        public void onFinishUpload(BusinessUploader uploader) {
            mProgressDialog.dismiss();
            setResult(RESULT_MODIFIED);
            new AlertDialog.Builder(BusinessLicenseActivity.this)
                    .setTitle("上传成功")
                    .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BusinessLicenseActivity.super.finish();
                        }
                    })
                    .show();
        }

        /**
         * Retry resumes the same uploader, and the next start event shows the dialog again; cancel
         * only closes the dialog and leaves the screen open.
         */
        @Override
        public void onFailure(final BusinessUploader uploader, Exception e, int typeIdx, int attachIdx) {
            mProgressDialog.dismiss();
            new AlertDialog.Builder(BusinessLicenseActivity.this)
                    .setTitle("出错了")
                    .setMessage(e.getMessage())
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploader.resume();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
