/*
 * Describes a file-type entry with parentid, lvl and leaf fields. BusinessUploader walks its
 * attachments in order and sends its id with each file.
 */
package com.fenterel.shuiwuju.data;

import info.telnozo.android.data.Model;

import java.util.List;

public class FileType extends Model {
    public String id;
    public String parentid;
    public String code;
    public String name;
    public String describe;
    public int sn;
    public int lvl;
    public boolean leaf;
    public List<Attachment> attachments;
}
