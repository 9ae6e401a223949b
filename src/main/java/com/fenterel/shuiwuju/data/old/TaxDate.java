/*
 * Plain data for a date entry: a description, begin and end dates as longs, and year and month
 * strings.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxDate extends Model {
    public String id;
    public String describe;
    public long begindate;
    public long enddate;
    public String year;
    public String month;
    public int sn;
}
