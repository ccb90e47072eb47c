/*
 * Holds the signed-in user's session as one plain serializable object: server ids and token,
 * profile fields, online and invite flags, and one LoginInfo per platform key, with
 * mIntCurPlatform choosing which of them is active. The account manager keeps one instance in
 * memory, and the storage class writes the whole object as JSON, so every field here, including
 * mAccountMap, is part of the stored form. Apart from the constructor, all state changes go
 * through plain setters that do no checks.
 */
package com.soldetec.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户信息
 */
public class AccountInfo implements Serializable {

    /** 账号id */
    private String mAccid;
    /** 登录令牌 */
    private String mLoginToken;
    /** tsid */
    private String mTsid;
    /** 用户id */
    private String mMid;
    /** 手机号*/
    private String mMobile;
    /** 邀请码*/
    private String mInviteCode;

    /** 当前用到的登录平台*/
    private int mIntCurPlatform;
    /** 各平台登录账号，key为平台*/
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();
    /** 是否在线*/
    private boolean isOnLine;
    /** 邀请状态*/
    private boolean haveInvited;
    /** 性别*/
    private String mSex;
    /** 年龄*/
    private String mAge;
    /** 是否首次登录*/
    private boolean isFirstLogin;
    /** 是否显示反馈意见弹窗*/
    private boolean isShowFeedBackDialog;


    /**
     * Copies the given entries into the class's own map, so later changes to the caller's map are
     * not seen here; a null accountMap makes putAll throw.
     */
    public AccountInfo(Map<Integer, LoginInfo> accountMap, int curPlatform) {
        mAccountMap.putAll(accountMap);
        mIntCurPlatform = curPlatform;
    }

    public void setAccid(String accid) {
        mAccid = accid;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * Returns the live internal map, not a copy: entries a caller adds or removes change this
     * account, and they are stored the next time the object is saved.
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        return mAccountMap;
    }

    public String getAccid() {
        return mAccid;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        mLoginToken = loginToken;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        mMid = mid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String tsid) {
        mTsid = tsid;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean online) {
        isOnLine = online;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String age) {
        mAge = age;
    }

    /**
     * Starts as false until setVip runs, and is serialized with the other fields like them.
     */
    private boolean isVip;

    public boolean isVip() {
        return isVip;
    }

    /**
     * Returns the value just set, so a caller can set and test the flag in one expression.
     */
    public boolean setVip(boolean vip) {
        isVip = vip;
        return vip;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public boolean isShowFeedBackDialog() {
        return isShowFeedBackDialog;
    }

    public void setShowFeedBackDialog(boolean isShowFeedBackDialog) {
        this.isShowFeedBackDialog = isShowFeedBackDialog;
    }
}
