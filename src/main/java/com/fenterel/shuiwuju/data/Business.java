/*
 * Holds a business application. btype takes one of the BTYPE_* values, and typeList groups the
 * attachments by file type. BusinessUploader uses status to choose between creating the business
 * and adding files to pk_business.
 */
package com.fenterel.shuiwuju.data;

import info.telnozo.android.data.Model;

import java.util.List;

public class Business extends Model {
    //businesstype
    public static final int BTYPE_DECLARATION = 1;
    public static final int BTYPE_ISSUE = 2;
    public static final int BTYPE_CANCEL = 3;

    public String id;
    public int grade;
    public String businessurl;
    public String businesstitle;
    public String describe;
    public String reson;
    public String expressnumber;
    public String pk_business;
    public int btype;

    public String valuation;

    public int status; // 0 表示新提交的业务
    public List<FileType> typeList;
}
