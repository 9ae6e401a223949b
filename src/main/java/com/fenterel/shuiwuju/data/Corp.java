/*
 * Plain data for a corporate record: tax code, tax name, address and description.
 */
package com.fenterel.shuiwuju.data;

import info.telnozo.android.data.Model;

public class Corp extends Model {
    public String id;
    public String taxcode;
    public String taxname;
    public String addr;
    public String describe;
    public int sn;
}
