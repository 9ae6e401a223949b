/*
 * Pairs a question string with its answer string.
 */
package com.fenterel.shuiwuju.data.old;

import info.telnozo.android.data.Model;

public class TaxQuestion extends Model {
    public String id;
    public String question;
    public String answer;
    public int sn;
}
