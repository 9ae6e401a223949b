/*
 * Plain data for a hotline entry: a description and two hotline strings.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxHotline extends Model {
    public String id;
    public String description;
    public String hotlinenum;
    public String hotline;
    public int sn;
}
