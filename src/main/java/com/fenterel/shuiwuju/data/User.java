/*
 * Holds a user's account and profile fields: login code and password, contact details, unit, type,
 * tax code, address, a token and an avatar.
 */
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
    public String status;
    public String taxcode;
    public String address;
    public String describe;
    public int sn;
    public String token;
    public String avatar;
}
