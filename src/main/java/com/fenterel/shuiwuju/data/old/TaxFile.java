package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxFile extends Model {
    public String id;
    public String filename;
    public String title;
    public String fileurl;
    /**
     * Kept as a long, like releasedate, so large files keep their size.
     */
    public long size;
    public long releasedate;
    public int sn;
}
