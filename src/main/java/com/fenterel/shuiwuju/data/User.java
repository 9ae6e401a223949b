package com.fenterel.shuiwuju.data;

import info.telnozo.android.data.Model;

public class User extends Model {
    public String id;
    public String typeid;
    public String usercode;
    public String username;
    public String userpassword;
    public String phone;
    public String email;
    public String unitname;
    public String typecode;
    public String typename;
    /**
     * Kept as a String here, unlike the int status on Business.
     */
    public String status;
    public String taxcode;
    public String address;
    public String describe;
    /**
     * Whole-number ordering value; every other field is a String.
     */
    public int sn;
    public String token;
    public String avatar;
}
