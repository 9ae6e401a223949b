/*
 * Plain data for a guide: title, description, content, an int type id and a long release date.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxGuide extends Model {
    public String id;
    public String title;
    public String describe;
    public int typeid;
    public String content;
    public long releasedate;
    public int sn;
}
