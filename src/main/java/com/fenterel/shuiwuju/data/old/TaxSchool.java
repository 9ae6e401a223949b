/*
 * Plain data for a school entry: name, description and a profile string.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxSchool extends Model {
    public String id;
    public String school;
    public String description;
    public String schoolprofile;
    public int sn;
}
