/*
 * Holds the six body fields as text and lets them be set in one chain, since each setter returns
 * the same object, as in new BodyInfoRequest().setAge(a).setHeight(h). Nothing is checked or
 * converted here: a field never set stays null, and every value is kept exactly as given.
 */
package com.soldetec.business.userrecord.body.bean;

/**
 * The fields sent to updateBodyInfoUrl, as the rows show them (the presenter strips the units).
 */
public class BodyInfoRequest {
    private String age;
    private String height;
    private String sex;
    private String weight;
    private String goal;
    private String bmi;

    public String getAge() {
        return age;
    }

    public BodyInfoRequest setAge(String age) {
        this.age = age;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public BodyInfoRequest setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public BodyInfoRequest setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getWeight() {
        return weight;
    }

    public BodyInfoRequest setWeight(String weight) {
        this.weight = weight;
        return this;
    }

    public String getGoal() {
        return goal;
    }

    public BodyInfoRequest setGoal(String goal) {
        this.goal = goal;
        return this;
    }

    public String getBmi() {
        return bmi;
    }

    public BodyInfoRequest setBmi(String bmi) {
        this.bmi = bmi;
        return this;
    }
}
