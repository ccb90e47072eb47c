/*
 * Gson fills these private fields from the JSON keys of the same names, so renaming a field drops
 * its value; sex is read as a number.
 */
package com.soldetec.business.login.bean;

/**
 * WeChat's sns/userinfo reply, read by Gson.
 */
public class WeChatInfo {
    private String nickname;
    private String headimgurl;
    private String unionid;
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getSex() {
        return sex;
    }
}
