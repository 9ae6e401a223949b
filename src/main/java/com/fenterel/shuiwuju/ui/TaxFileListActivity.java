/*
 * Lists tax files from the server and downloads them through the system DownloadManager into the
 * app's external download folder. downloadIds maps each file id to a DownloadManager id. onCreate
 * restores the entries that are still running from preferences, downloadFile adds entries,
 * CompleteReceiver removes them, and onDestroy saves the map under a key for each list type. A
 * fixed-delay task refreshes the adapter every three seconds. It starts when the list is shown or
 * a download starts, and it is cancelled when the last tracked download completes. The adapter
 * reads progress through getDownloadId and getBytesAndStatus, and tapping a row opens an already
 * downloaded file.
 */
package com.fenterel.shuiwuju.ui;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.data.old.TaxFile;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.Misc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaxFileListActivity extends SwjActivity {
    @InjectView(R.id.listView)
    ListView mListView;
    private List<TaxFile> mFileList;
    private TaxFileAdapter mAdapter;
    private DownloadManager mDownloadManager;
    /**
     * Non-null while the refresh task is scheduled; trySchedule checks it so that no more than one
     * task runs at a time.
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * Keyed by TaxFile.id with DownloadManager ids as values; the adapter, click handlers and
     * receiver all use it on the main thread.
     */
    private HashMap<String, Long> downloadIds;
    private CompleteReceiver mCompleteReceiver;

    public static final String KEY_TYPE = "KEY_TYPE";
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_BUSINESS = 2;
    /**
     * Selects which server list loadData fetches and which preference key holds the saved download
     * ids.
     */
    private int type;
    public static final String KEY_DOWNLOAD_IDS = "downloadIds";
    /**
     * Each screen's own pool: onCreate makes it and onDestroy shuts it down.
     */
    public ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without the extra shows the course list.
        type = getIntent().getIntExtra(KEY_TYPE,TYPE_COURSE);
        scheduledExecutorService = Executors.newScheduledThreadPool(3);
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        setContentView(R.layout.activity_tax_file_list);
        // Injection must follow setContentView, and the click listener below needs mListView.
        ButterKnife.inject(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                d("onItemClick:"+i);
                // mFileList is set only when loadData succeeds, and the list has no adapter before
                // that, so no row can be clicked earlier.
                TaxFile taxFile = mFileList.get(i);
                if (isDownloaded(taxFile)) {
                    openTaxFile(taxFile);
                }else {
                    showToast("请先下载！");
                }
            }
        });
        // The map must exist before fillPreDownloadIds fills it and before the load callback
        // starts refreshes.
        downloadIds = new HashMap<>();
        fillPreDownloadIds();
        loadData();
        mCompleteReceiver = new CompleteReceiver();
        // The completion broadcast is sent for every download finished by DownloadManager; the
        // receiver ignores ids it does not track.
        registerReceiver(mCompleteReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void openTaxFile(TaxFile taxFile){
        String localFilePath = getLocalFilePath(taxFile);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String ext = Misc.fileExt(localFilePath).substring(1);
        String mimeType = myMime.getMimeTypeFromExtension(ext);
        Uri uri = Uri.fromFile(new File(localFilePath));
        newIntent.setDataAndType(uri, mimeType);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(newIntent);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            showToast("未知格式，请手动打开："+ localFilePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The base key plus the type number: with TYPE_BUSINESS it is downloadIds2, so the two lists
     * keep separate saved maps.
     */
    public String getKeyDownloadIds() {
        return KEY_DOWNLOAD_IDS + type;
    }

    @Override
    protected void onDestroy() {
        // An empty map removes the saved entry, so that ids from an earlier run are not restored
        // next time.
        if (!downloadIds.isEmpty()){
            String data = new Gson().toJson(downloadIds);
            d("save ids:"+data);
            getPreferences(MODE_PRIVATE).edit().putString(getKeyDownloadIds(),data).commit();
        }else {
            getPreferences(MODE_PRIVATE).edit().remove(getKeyDownloadIds()).commit();
        }
        // By default a scheduled pool cancels its periodic tasks on shutdown, so the refresh task
        // stops here as well.
        scheduledExecutorService.shutdown();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a failure here must not stop super.onDestroy.
        try {
            unregisterReceiver(mCompleteReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Both callbacks dismiss the progress dialog; on success populate shows the rows and starts
     * the refresh timer.
     */
    private void loadData(){
        showProgressDialog();
        AsyncHttpResponseHandler handler = new ModelResponseHandler<TaxFile>(TaxFile.class) {
            @Override
            public void onSuccess(int status,List<TaxFile> list) {
                dismissProgressDialog();
                mFileList = list;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        };
        // Any type other than course uses the second endpoint.
        if(type == TYPE_COURSE){
            mClient.findCourseFile(this,handler);
        }else {
            mClient.findCourseFile2(this,handler);
        }
    }

    /**
     * Searches the map linearly for a value equal to the download id and returns its file id, or
     * null when the id is untracked; the long is boxed to Long, so equals compares values.
     */
    public String getTaxFileId(long downloadId){
        for (Map.Entry<String, Long> entry : downloadIds.entrySet()) {
            if (entry.getValue().equals(downloadId)){
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * -1 stands for "not tracked", the value TaxFileAdapter checks for.
     */
    public long getDownloadId(String taxFileId){
        Long id = downloadIds.get(taxFileId);
        return id!=null ? id :-1;
    }

    private void populate() {
        mAdapter = new TaxFileAdapter(this, getLayoutInflater(), mFileList);
        mListView.setAdapter(mAdapter);

        // downloadIds is created in onCreate before loadData, so this check always passes and the
        // refresh starts as soon as the rows show.
        if(downloadIds != null){
            trySchedule();
        }
    }

    /**
     * pos is the adapter row position in mFileList. If the file name resolves outside the download
     * folder (for example ../x.pdf), the method returns false without enqueueing; otherwise it
     * records the new id and makes sure the refresh runs.
     */
    public boolean downloadFile(int pos){
        TaxFile taxFile = mFileList.get(pos);
        d("download:"+taxFile.fileurl);
        if (!isInDownloadDir(getLocalFilePath(taxFile))) {
            return false;
        }
        long id = mDownloadManager.enqueue(makeRequest(taxFile));
        downloadIds.put(taxFile.id,id);
        trySchedule();
        return true;
    }

    /**
     * The task runs at once and then 3 seconds after each run ends; the adapter update is posted
     * to the main thread because adapters must be changed there.
     */
    private void trySchedule() {
        if (mScheduledFuture == null){
            mScheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    d("update");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }, 0, 3, TimeUnit.SECONDS);
        }
    }

    private DownloadManager.Request makeRequest(TaxFile taxFile){
        // only the file name part of the url gets encoded
        int pos = taxFile.fileurl.lastIndexOf('/')+1;
        Uri uri = null;
        try {
            // URLEncoder uses form encoding, so its "+" for a space is made "%20": "a b.pdf"
            // becomes "a%20b.pdf". The part up to the last slash is kept unchanged.
            uri = Uri.parse(taxFile.fileurl.substring(0,pos)
                    +URLEncoder.encode(taxFile.fileurl.substring(pos),"utf-8").replace("+","%20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        d(uri.toString());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(taxFile.title);
        request.setDescription(taxFile.filename);
        // The destination is the app's external download folder plus the file name, the same path
        // that getLocalFilePath and isDownloaded check.
        request.setDestinationInExternalFilesDir(this,"download",taxFile.filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return request;
    }

    /**
     * The result is the path of the download folder with the file name appended.
     */
    public String getLocalFilePath(TaxFile taxFile){
        Uri uri = Uri.withAppendedPath(Uri.fromFile(getExternalFilesDir("download"))
                ,taxFile.filename);
        d("uri:"+uri);
        return uri.getPath();
    }
    /**
     * True only when the path stays inside the download folder and a file exists there; the
     * adapter uses it for the row state and row clicks use it to decide whether to open.
     */
    public boolean isDownloaded(TaxFile taxFile){
        String path = getLocalFilePath(taxFile);
        return isInDownloadDir(path) && new File(path).exists();
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the prefix test, and the
     * trailing separator keeps a sibling folder such as download2 from matching download. A null
     * folder, a null path or an I/O error each give false.
     */
    private boolean isInDownloadDir(String path) {
        File dir = getExternalFilesDir("download");
        if (dir == null || path == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Restores only ids whose DownloadManager row still reports running. Pending, paused, failed,
     * finished or removed ids are dropped, so their rows fall back to the state of the local file.
     */
    private void fillPreDownloadIds() {
        String data = getPreferences(MODE_PRIVATE).getString(getKeyDownloadIds(),null);
        if(data != null){
            Type type = new TypeToken<Map<String, Long>>(){}.getType();
            Map<String,Long> map = new Gson().fromJson(data,type);
            for (Map.Entry<String, Long> e : map.entrySet()) {
                DownloadManager.Query query = new DownloadManager.Query()
                        .setFilterById(e.getValue());
                Cursor c = null;
                try {
                    c = mDownloadManager.query(query);
                    // An id unknown to DownloadManager gives an empty cursor and is skipped; the
                    // cursor is closed in every case.
                    if (c != null && c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        d(e.getKey()+" "+status);
                        if (status == DownloadManager.STATUS_RUNNING){
                            downloadIds.put(e.getKey(),e.getValue());
                        }
                    }
                }finally {
                    if (c != null){
                        c.close();
                    }
                }
            }

        }
    }

    /**
     * Returns {bytes so far, total bytes, status}. When the id is not found the defaults {-1, -1,
     * 0} come back. Both sizes are read as int.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[] {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Registered in onCreate for the download-complete broadcast and unregistered in onDestroy.
     */
    class CompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            d("receive complete:"+completeDownloadId);
            String fileId = getTaxFileId(completeDownloadId);
            // For a tracked id, refreshes the rows and drops the id. Once nothing is tracked, it
            // cancels the timer and resets mScheduledFuture to null so that the next downloadFile
            // starts it again.
            if (fileId != null){
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                downloadIds.remove(fileId);
                if(downloadIds.isEmpty() && mScheduledFuture != null){
                    mScheduledFuture.cancel(true);
                    mScheduledFuture = null;
                }
            }

        }
    }
}
