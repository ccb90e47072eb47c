package com.soldetec.business.fitness.bean;

import java.io.Serializable;

/**
 * One course card of the action list (FitnessApi.requestActionList): id, name, cover picture,
 * whether it costs coins (notFree), its price in coins (bonus), whether this user bought it (by)
 * and how many people trained it (pNum).
 */
public class SportActionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String fmPic;
    private boolean notFree;
    private int bonus;
    private boolean by;
    private int pNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFmPic() {
        return fmPic;
    }

    public void setFmPic(String fmPic) {
        this.fmPic = fmPic;
    }

    public boolean isNotFree() {
        return notFree;
    }

    public void setNotFree(boolean notFree) {
        this.notFree = notFree;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public boolean isBy() {
        return by;
    }

    public void setBy(boolean by) {
        this.by = by;
    }

    public int getpNum() {
        return pNum;
    }

    public void setpNum(int pNum) {
        this.pNum = pNum;
    }
}
