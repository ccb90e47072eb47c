/*
 * Holds a link entry with a title, description, URL and enabled flag, set through the
 * four-argument constructor or the setters. Unlike the other beans here it does not implement
 * Serializable.
 */
package com.soldetec.business.fitness.bean;

public class FitnessLinkBean {

    private String title;
    private String desc;
    private String url;
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean enabled;

    public FitnessLinkBean() {}

    public FitnessLinkBean(String title, String desc, String url, boolean enabled) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
