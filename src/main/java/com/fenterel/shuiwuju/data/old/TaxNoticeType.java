/*
 * Plain data for a notice type with int ids. It links to its parent by parentid and has a level
 * and a leaf flag.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxNoticeType extends Model {
    public int id;
    public String typeName;
    public String typeCode;
    public String description;
    public int lvl;
    public int parentid;
    public boolean leaf;
    public int sn;
}
