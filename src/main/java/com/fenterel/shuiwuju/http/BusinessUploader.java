/*
 * Sends a Business's local attachments one at a time. For a new business (status 0), it then
 * submits the business with the server file ids gathered from the uploads. typeIdx and attachIdx
 * form a cursor over typeList and each type's attachments. Each success callback advances the
 * cursor and calls resume again, so only one request runs at a time. A failure reports through
 * Callback and stops the chain with the cursor left on the failing item. start must run first,
 * because it sets the callback and resets the counters.
 */
package com.fenterel.shuiwuju.http;

import android.content.Context;

import com.fenterel.shuiwuju.AttachmentHelper;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.Attachment;
import com.fenterel.shuiwuju.data.Business;
import com.fenterel.shuiwuju.data.FileType;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.io.File;
import java.io.FileNotFoundException;

public class BusinessUploader {
    private SwjClient mClient;
    private Context mContext;
    private Callback mCallback;
    private int attachIdx; // 当前类型下的文件索引
    private int typeIdx; // 当前文件类型的位置
    /**
     * Counts the attachments passed so far, both sent and skipped as remote; with attachSum it
     * gives overall progress, such as 3 of 5.
     */
    private int currentAttachCount;
    private int attachSum;// 所有附件的数量
    private Business mBusiness;

    public BusinessUploader(Context context, SwjClient client, Business business) {
        mContext = context;
        mClient = client;
        mBusiness = business;
    }

    /**
     * Resets the cursor and counters, then totals every type's attachments; types holding 3 and 2
     * files give attachSum 5. typeList and each attachments list must be non-null.
     */
    public void start(Callback callback) {
        mCallback = callback;
        attachIdx = 0;
        typeIdx = 0;
        currentAttachCount = 0;
        attachSum = 0;

        for (FileType type : mBusiness.typeList) {
            attachSum += type.attachments.size();
        }

        resume();
    }

    /**
     * Ignores the cursor and returns true at the first attachment that is neither remote nor
     * marked upload, so it works before start.
     */
    public boolean hasUnUploadAttachment() {
        for (FileType type : mBusiness.typeList) {
            for (Attachment attachment : type.attachments) {
                if (!AttachmentHelper.isRemoteAttachment(attachment) && !attachment.upload) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Once the run has finished, typeIdx equals typeList.size() and this get throws
     * IndexOutOfBoundsException.
     */
    public Attachment getcurrentAttachment() {
        return mBusiness.typeList.get(typeIdx).attachments.get(attachIdx);
    }

    /**
     * Recurses past remote attachments and exhausted types until it reaches a file to send.
     * Example: type A holds one remote and one local file, and type B is empty. From (0,0) it
     * skips to (0,1) and sends; on success it moves to (0,2), then (1,0), then (2,0), where the
     * finishing branch runs. Calling it again after a failure retries the same item.
     */
    public void resume() {
        if (typeIdx < mBusiness.typeList.size()) {
            FileType type = mBusiness.typeList.get(typeIdx);
            if (attachIdx < type.attachments.size()) {
                final Attachment attachment = type.attachments.get(attachIdx);

                // Attachments that AttachmentHelper reports as remote are not sent; they only
                // advance the cursor and the count.
                if (!AttachmentHelper.isRemoteAttachment(attachment)) {
                    if (mBusiness.status == 0) {
                        // 这是一个新的业务申请，直接上传文件
                        uploadAttachment(attachment);
                    } else {
                        // 追加材料
                        addAttachment(attachment);
                    }
                } else {
                    attachIdx++;
                    currentAttachCount++;
                    resume();
                }
            } else {
                typeIdx++;
                attachIdx = 0;
                resume();
            }
        } else {
            // 所有文件上传完成
            if (mBusiness.status == 0) {
                // 是一个新的业务申请，需要创建业务
                createBusiness();
            } else {
                // 追加材料，关联文件已经在上传文件接口中完成
                mCallback.onFinishUpload(this);
            }

        }
    }

    /**
     * Joins every attachment's pk_businessfile with commas, remote ones included; ids a and b give
     * a,b. A null id adds the text null.
     */
    private void createBusiness() {
        StringBuilder pk_businessfiles = new StringBuilder();
        for (FileType type : mBusiness.typeList) {
            for (Attachment attachment : type.attachments) {
                pk_businessfiles.append(attachment.pk_businessfile).append(",");
            }
        }

        String fileIds = "";
        // Drops the trailing comma; with no attachments, fileIds stays empty.
        if (pk_businessfiles.length() > 0) {
            fileIds = pk_businessfiles.substring(0, pk_businessfiles.length() - 1);
        }

        mCallback.onStartBusiness(this);

        mClient.submitBusiness(mContext, UserHelper.userId(), mBusiness.btype, mBusiness.businesstitle, fileIds, new DataResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JsonElement data) {
                mCallback.onFinishUpload(BusinessUploader.this);
            }


            @Override
            public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                // Here typeIdx is typeList.size() and attachIdx is 0, so these indices name no
                // attachment and must not go to getAttachment. Calling resume again repeats the
                // submission.
                mCallback.onFailure(BusinessUploader.this, error, typeIdx, attachIdx);
            }
        });
    }

    private void uploadAttachment(final Attachment attachment) {

        mCallback.onStartAttachment(this, typeIdx, attachIdx);

        final File img = new File(attachment.fileurl);
        FileType type = getFileType(typeIdx);
        try {
            mClient.upload(mContext, UserHelper.userId(), img, img.getName(), type.id, new DataResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JsonElement data) {
                    // data must be a JSON object holding a string pk_businessfile, or this line
                    // throws.
                    attachment.pk_businessfile = data.getAsJsonObject().get("pk_businessfile").getAsString();
                    attachment.upload = true;
                    // The finish event carries the indices of the attachment just sent, before the
                    // increment.
                    mCallback.onFinishAttachment(BusinessUploader.this, typeIdx, attachIdx);
                    attachIdx++;
                    currentAttachCount++;
                    resume();
                }

                @Override
                public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                    mCallback.onFailure(BusinessUploader.this, error, typeIdx, attachIdx);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // fileSize and totalSize both receive this file's totalSize, and the index is
                    // attachIdx within the current type, not currentAttachCount.
                    mCallback.onProgressUpdate(BusinessUploader.this, bytesWritten, totalSize, totalSize, attachIdx);
                }
            });
        } catch (FileNotFoundException e) {
            // A missing local file is reported like a server failure, and the cursor stays on this
            // attachment.
            mCallback.onFailure(this, e, typeIdx, attachIdx);
        }
    }

    /**
     * Follows the same flow as uploadAttachment, but addFile also sends the business's
     * pk_business; it is used when status is not 0.
     */
    private void addAttachment(final Attachment attachment) {

        mCallback.onStartAttachment(this, typeIdx, attachIdx);

        final File img = new File(attachment.fileurl);
        FileType type = getFileType(typeIdx);
        try {
            mClient.addFile(mContext, UserHelper.userId(), img, img.getName(), type.id, mBusiness.pk_business, new DataResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JsonElement data) {
                    attachment.pk_businessfile = data.getAsJsonObject().get("pk_businessfile").getAsString();
                    attachment.upload = true;
                    mCallback.onFinishAttachment(BusinessUploader.this, typeIdx, attachIdx);
                    attachIdx++;
                    currentAttachCount++;
                    resume();
                }

                @Override
                public void onFailure(ModelResponseException error, JsonElement errorResponse) {
                    mCallback.onFailure(BusinessUploader.this, error, typeIdx, attachIdx);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    mCallback.onProgressUpdate(BusinessUploader.this, bytesWritten, totalSize, totalSize, attachIdx);
                }
            });
        } catch (FileNotFoundException e) {
            mCallback.onFailure(this, e, typeIdx, attachIdx);
        }
    }

    public int getAttachSum() {
        return attachSum;
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public FileType getFileType(int typeIdx) {
        return mBusiness.typeList.get(typeIdx);
    }

    public Attachment getAttachment(int typeIdx, int attachIdx) {
        FileType type = getFileType(typeIdx);
        return type.attachments.get(attachIdx);
    }

    public int getCurrentAttachCount() {
        return currentAttachCount;
    }

    /**
     * For each local attachment the events run onStartAttachment, any onProgressUpdate calls, then
     * onFinishAttachment. After the last one, a new business gets onStartBusiness then
     * onFinishUpload; otherwise only onFinishUpload fires. onFailure ends the run.
     */
    public interface Callback {
        void onStartAttachment(BusinessUploader uploader, int typeIdx, int attachIdx);

        void onProgressUpdate(BusinessUploader uploader, int bytesWritten, int fileSize, int totalSize, int attachIdx);

        void onFinishAttachment(BusinessUploader uploader, int typeIdx, int attachIdx);

        void onFinishUpload(BusinessUploader uploader);

        /**
         * error is either a ModelResponseException from the server or a FileNotFoundException for
         * a missing local file.
         */
        void onFailure(BusinessUploader uploader, Exception error, int typeIdx, int attachIdx);

        void onStartBusiness(BusinessUploader uploader);
    }
}
