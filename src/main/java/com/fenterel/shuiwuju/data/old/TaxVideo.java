package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxVideo extends Model {
    public String id;
    public String videoname;
    /**
     * Kept as a String here, not as a long like most other dates.
     */
    public String releasedate;
    public String describe;
    public String thumbnail;
    public int sn;
    public String videourl;
}
