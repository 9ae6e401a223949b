/*
 * Plain data for a file entry: name, title, URL, size and a release date stored as a long.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxFile extends Model {
    public String id;
    public String filename;
    public String title;
    public String fileurl;
    public long size;
    public long releasedate;
    public int sn;
}
