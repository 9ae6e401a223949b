package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxFeedback extends Model {
    /**
     * id is an int here, while most other models use String ids.
     */
    public int id;
    public String feedback;
    public String releasedate;
    public int sn;
}
