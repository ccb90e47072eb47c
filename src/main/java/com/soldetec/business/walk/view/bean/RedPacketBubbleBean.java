/*
 * Serializable data for a red-packet bubble, with fields named in snake_case. RedPacketBubbleView
 * reads only type and countdown. Type "withdraw" turns on the countdown and the withdraw click,
 * and countdown gives the seconds before the bubble can be clicked.
 */
package com.soldetec.business.walk.view.bean;

import java.io.Serializable;

public class RedPacketBubbleBean implements Serializable {

    //红包名称
    private String redbag_name;
    private String type;// 红包类型
    private String img_url;//红包图片链接
    /**
     * Seconds; 0 or less means no countdown is shown and the bubble is clickable at once.
     */
    private int countdown;
    private int show_banner;//是否展示banner广告
    private int show_insert;//是否展示插屏广告
    private int withdraw_num;//用户可提现额度
    /**
     * Kept as int flags; in this code only their getters and setters use them.
     */
    private int is_bind_zfb;//是否绑定过支付宝

    public String getRedbag_name() {
        return redbag_name;
    }

    public void setRedbag_name(String redbag_name) {
        this.redbag_name = redbag_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getShow_banner() {
        return show_banner;
    }

    public void setShow_banner(int show_banner) {
        this.show_banner = show_banner;
    }

    public int getShow_insert() {
        return show_insert;
    }

    public void setShow_insert(int show_insert) {
        this.show_insert = show_insert;
    }

    public int getWithdraw_num() {
        return withdraw_num;
    }

    public void setWithdraw_num(int withdraw_num) {
        this.withdraw_num = withdraw_num;
    }

    public int getIs_bind_zfb() {
        return is_bind_zfb;
    }

    public void setIs_bind_zfb(int is_bind_zfb) {
        this.is_bind_zfb = is_bind_zfb;
    }
}
