/*
 * Carries one update offer: its type, version name, description and download URL. The getters read
 * fields with different names: getVersionName reads update2v and getDescription reads des.
 * getTitle and getImgUrl return a constant empty string instead of stored data. update_type has a
 * getter but no setter.
 */
package com.soldetec.business.update.bean;

import java.io.Serializable;

/**
 * 升级信息的实现
 */
public class OtaInfo implements Serializable {
    /**
     * 升级类型
     */
    private String update_type;
    /**
     * 版本
     */
    private String update2v;
    /**
     * 升级的描述
     */
    private String des;

    private String url;

    public String getUpdate_type() {
        return update_type;
    }

    public String getVersionName() {
        return this.update2v;
    }

    public void setVersionName(String string) {
        this.update2v = string;
    }

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return des;
    }

    public void setDescription(String string) {
        this.des = string;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setDownloadUrl(String string) {
        this.url = string;
    }

    public String getImgUrl() {
        return "";
    }

}
