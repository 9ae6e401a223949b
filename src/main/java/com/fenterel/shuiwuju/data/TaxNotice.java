/*
 * Plain data for a notice: title, description, category id, content, a long release date, creator
 * and modifier.
 */
package com.fenterel.shuiwuju.data;

import info.telnozo.android.data.Model;

public class TaxNotice extends Model {
    public String id;
    public String title;
    public String describe;
    public String categoryid;
    public String content;
    public long releasedate;
    public String creater;
    public String modifier;
    public int sn;
}
