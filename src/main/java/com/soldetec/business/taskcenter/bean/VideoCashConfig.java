package com.soldetec.business.taskcenter.bean;

/**
 * The video cash task's state (withdrawIndexUrl, data.infos): when each of the three video stages
 * was done (v1, v2, v3; 0 not yet), the seconds until the next video may be watched (countdown),
 * status 2 once the cash can be withdrawn, and how many times the task was done (now_times).
 */
public class VideoCashConfig {
    private long v1;
    private long v2;
    private long v3;
    private long countdown;
    private int status;
    private int now_times;

    public long getV1() {
        return v1;
    }

    public void setV1(long v1) {
        this.v1 = v1;
    }

    public long getV2() {
        return v2;
    }

    public void setV2(long v2) {
        this.v2 = v2;
    }

    public long getV3() {
        return v3;
    }

    public void setV3(long v3) {
        this.v3 = v3;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNow_times() {
        return now_times;
    }

    public void setNow_times(int now_times) {
        this.now_times = now_times;
    }
}
