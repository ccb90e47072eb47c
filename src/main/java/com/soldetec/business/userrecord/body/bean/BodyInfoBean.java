package com.soldetec.business.userrecord.body.bean;

import java.io.Serializable;

/**
 * The data of bodyInfoUrl (read with Gson, field names = keys): sex 1 male / 2 female, 0 unset;
 * height in cm; age in years; weight in kg as text; bmi as text; goal, the daily step target.
 */
public class BodyInfoBean implements Serializable {
    private int sex;
    private int height;
    private int age;
    private String weight;
    private String bmi;
    private int goal;

    public int getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public String getWeight() {
        return weight;
    }

    public String getBmi() {
        return bmi;
    }

    public int getTargetStep() {
        return goal;
    }
}
