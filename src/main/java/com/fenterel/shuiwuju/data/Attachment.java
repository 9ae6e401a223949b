/*
 * Holds one attachment's fields. BusinessUploader reads fileurl as a local file path and, after a
 * successful send, fills pk_businessfile and sets upload.
 */
package com.fenterel.shuiwuju.data;

import info.telnozo.android.data.Model;

public class Attachment extends Model {
    public String filename;
    public long releasedate;
    public int sn;
    public String typecode;
    public String typename;
    public String userid;
    public String filetype;
    public String fileurl;

    public String pk_businessfile;

    // 是否已经上传到服务器
    public boolean upload;
}
