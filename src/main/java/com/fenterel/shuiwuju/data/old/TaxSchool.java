package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxSchool extends Model {
    public String id;
    public String school;
    public String description;
    public String schoolprofile;
    /**
     * sn is the only non-String field in this model.
     */
    public int sn;
}
