/*
 * Plain data for a notice with an int id and type id, a title, description and content, and a
 * release date string.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxNotice extends Model {
    public int id;
    public String noticeTitle;
    public String releasedate;
    public String description;
    public String noticeContent;
    public int typeid;
    public int sn;
}
