/*
 * Plain data holder for one banner entry: an on/off flag, title and subtitle, how and where it
 * opens, a remote image URL or a local resource id, and placement fields. It only stores values
 * and never checks or converts them.
 */
package com.soldetec.business.main.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    /**
     * TYPE_H5 is an int while open_style is stored as a String, so comparing the two needs a
     * conversion by the caller.
     */
    public static final int TYPE_H5 = 1;

    /**
     * Defaults to false, so isOnoff returns false until a value is set.
     */
    private boolean onoff;

    private String title;
    //打开方式
    private String open_style;
    //跳转链接
    private String jump_url;
    //图片链接
    private String img_url;
    //本地资源id
    private int localImgId;

    /**
     * These strings have no defaults and stay null until set; localImgId above stays 0 until set.
     */
    private String mer_id;
    private String sub_title;
    private String placeid;
    private String pagetype;

    public boolean isOnoff() {
        return onoff;
    }

    public void setOnoff(boolean onoff) {
        this.onoff = onoff;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpen_style() {
        return open_style;
    }

    public void setOpen_style(String open_style) {
        this.open_style = open_style;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getLocalImgId() {
        return localImgId;
    }

    public void setLocalImgId(int localImgId) {
        this.localImgId = localImgId;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }
}
