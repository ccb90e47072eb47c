/*
 * Describes the state of a timed reward: a status code from the constants 0 to 4, a countdown, a
 * coin amount, a count already received, an icon, and two show flags. isActivityOffline is the
 * only derived value.
 */
package com.soldetec.business.main.bean;

import java.io.Serializable;

public class TimeAwardConfig implements Serializable {
    //0:活动下线
    public static final int STATUS_ACTIVITY_OFFLINE = 0;
    //1:图片广告
    public static final int STATUS_AD_PIC = 1;
    //2：视频广告
    public static final int STATUS_AD_VIDEO = 2;
    //3:倒计时中
    public static final int STATUS_COUNT_DOWN = 3;
    //4：已领取
    public static final int STATUS_RECEIVED = 4;

    /**
     * A new instance has status 0, which is STATUS_ACTIVITY_OFFLINE, so it reads as offline until
     * a status is set.
     */
    private int status;
    private int countdown;//倒计时
    private int coin;
    private int got_num;
    private IconInfo icon_info;
    /**
     * show_banner and show_insert are plain ints that no member here interprets.
     */
    private int show_banner;
    private int show_insert;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getGot_num() {
        return got_num;
    }

    public void setGot_num(int got_num) {
        this.got_num = got_num;
    }

    public IconInfo getIcon_info() {
        return icon_info;
    }

    public void setIcon_info(IconInfo icon_info) {
        this.icon_info = icon_info;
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

    /**
     * 活动是否下线
     *
     * @return true 活动下线
     */
    public boolean isActivityOffline() {
        // True only for 0; any other value, including an unknown one such as 7, counts as not
        // offline.
        return status == STATUS_ACTIVITY_OFFLINE;
    }

    /**
     * IconInfo is an inner, non-static class, so each instance needs an enclosing TimeAwardConfig,
     * and serializing it also serializes that enclosing object.
     */
    public class IconInfo implements Serializable {
        //图标url
        public String icon_url;
        //图标id
        public String materialid;

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getMaterialid() {
            return materialid;
        }

        public void setMaterialid(String materialid) {
            this.materialid = materialid;
        }
    }
}
