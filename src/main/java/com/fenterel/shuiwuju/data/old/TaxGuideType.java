/*
 * Plain data for a guide category that links to its parent by parentid, with a level, a leaf flag,
 * a name and a code.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxGuideType extends Model {
    public String id;
    public String parentid;
    public String categoryname;
    public String categorycode;
    public String describe;
    public int sn;
    public int lvl;
    public boolean leaf;
}
