package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class Clause extends Model {
    public String id;
    public String title;
    public String describe;
    public String categoryid;
    public String content;
    /**
     * Kept as a long here, unlike the String dates on TaxFeedback.
     */
    public long releasedate;
    public int sn;
}
