package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxSubscribe extends Model {
    public String id;
    public String coursecode;
    public String coursecontent;
    public long releasedate;
    /**
     * begindate, enddate and releasedate are all kept as longs.
     */
    public long begindate;
    public long enddate;
    public String describe;
    public int sn;
}
