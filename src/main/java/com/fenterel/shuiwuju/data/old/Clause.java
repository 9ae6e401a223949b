/*
 * Plain data for a clause: title, description, category id, content and a release date stored as a
 * long.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class Clause extends Model {
    public String id;
    public String title;
    public String describe;
    public String categoryid;
    public String content;
    public long releasedate;
    public int sn;
}
