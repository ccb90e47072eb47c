/*
 * Holds one fitness action's details, filled by FitnessApi.requestActionDetail from the reply's
 * "data" object and then stored in CurrentFitnessAction. It carries text fields, picture
 * references, two video variants with matching md5 and time strings, plus the bonus, notFree and
 * is_buy values. It has plain getters and setters only, with no checks. The fixed serialVersionUID
 * keeps serialized instances readable as long as the fields stay compatible.
 */
package com.soldetec.business.fitness.bean;

import java.io.Serializable;

public class FitnessActionBean implements Serializable {
    private static final long serialVersionUID = 4166554672150060461L;
    /**
     * FitnessApi reads every string field with an "" fallback, so a key missing from the reply
     * gives an empty string rather than null.
     */
    private String id;
    private String name;
    private String step;
    private String breath;
    private String feel;
    private String xl_pic;
    private String dz_pic;
    /**
     * Each video string pairs by name with an md5 and a time field, e.g. video2 with video2_md5
     * and video2_time.
     */
    private String video2;
    private String video3;
    /**
     * Durations are kept as the raw strings from the reply, so any numeric use has to parse them
     * and deal with an empty value.
     */
    private String video3_time;
    private String video2_time;
    private String video2_md5;
    private String video3_md5;

    /**
     * FitnessApi fills these three with optInt and optBoolean, so a missing key gives 0 or false.
     */
    private int bonus;
    private boolean notFree;
    private boolean is_buy;
    private String fm_pic;
    /**
     * Filled from the reply's "err" key like the other text fields.
     */
    private String err;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getBreath() {
        return breath;
    }

    public void setBreath(String breath) {
        this.breath = breath;
    }

    public String getFeel() {
        return feel;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    public String getXl_pic() {
        return xl_pic;
    }

    public void setXl_pic(String xl_pic) {
        this.xl_pic = xl_pic;
    }

    public String getDz_pic() {
        return dz_pic;
    }

    public void setDz_pic(String dz_pic) {
        this.dz_pic = dz_pic;
    }

    public String getVideo2() {
        return video2;
    }

    public void setVideo2(String video2) {
        this.video2 = video2;
    }

    public String getVideo3() {
        return video3;
    }

    public void setVideo3(String video3) {
        this.video3 = video3;
    }

    public String getVideo2_time() {
        return video2_time;
    }

    public void setVideo2_time(String video2_time) {
        this.video2_time = video2_time;
    }

    public String getVideo3_time() {
        return video3_time;
    }

    public void setVideo3_time(String video3_time) {
        this.video3_time = video3_time;
    }

    public String getVideo2_md5() {
        return video2_md5;
    }

    public void setVideo2_md5(String video2_md5) {
        this.video2_md5 = video2_md5;
    }

    public String getVideo3_md5() {
        return video3_md5;
    }

    public void setVideo3_md5(String video3_md5) {
        this.video3_md5 = video3_md5;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public boolean isNotFree() {
        return notFree;
    }

    public void setNotFree(boolean notFree) {
        this.notFree = notFree;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public String getFm_pic() {
        return fm_pic;
    }

    public void setFm_pic(String fm_pic) {
        this.fm_pic = fm_pic;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
