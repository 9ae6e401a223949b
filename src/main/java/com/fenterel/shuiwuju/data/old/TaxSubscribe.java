/*
 * Plain data for a course subscription: course code and content, plus release, begin and end dates
 * stored as longs.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxSubscribe extends Model {
    public String id;
    public String coursecode;
    public String coursecontent;
    public long releasedate;
    public long begindate;
    public long enddate;
    public String describe;
    public int sn;
}
