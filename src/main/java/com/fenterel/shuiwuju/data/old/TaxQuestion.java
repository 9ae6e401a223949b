package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxQuestion extends Model {
    public String id;
    public String question;
    public String answer;
    /**
     * sn is the only non-String field in this model.
     */
    public int sn;
}
