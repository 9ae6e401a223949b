/*
 * Plain data for a video entry: name, description, thumbnail, video URL and a release date string.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxVideo extends Model {
    public String id;
    public String videoname;
    public String releasedate;
    public String describe;
    public String thumbnail;
    public int sn;
    public String videourl;
}
