/*
 * Holds a feedback text with an int id and a release date string.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxFeedback extends Model {
    public int id;
    public String feedback;
    public String releasedate;
    public int sn;
}
