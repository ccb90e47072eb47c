/*
 * Plain data holder for one main-screen tab: its type, position index, jump target, tag, name, and
 * icons for the normal and checked states, given both as resource ids and as URLs. It performs no
 * checks, and every field keeps whatever value was last set.
 */
package com.soldetec.business.main.bean;

import java.io.Serializable;

public class MainTabBean implements Serializable {
    /**
     * type and index default to 0, so an unset tab reports type 0 at position 0.
     */
    private int type;
    private int index;

    /**
     * jump_url and mer_id have no defaults and are null until set.
     */
    private String jump_url;
    private String mer_id;

    private String tabTag;
    /**
     * Resource ids default to 0 when unset, while the URL fields below stay null, so a tab can
     * carry either kind of icon or both.
     */
    private int normalIconRes;//未选中icon
    private int checkedIconRes;//选中icon

    private String normalIconUrl;//未选中icon
    private String checkedIconUrl;//选中icon
    private String tabName;//tab名称

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getTabTag() {
        return tabTag;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public int getNormalIconRes() {
        return normalIconRes;
    }

    public void setNormalIconRes(int normalIconRes) {
        this.normalIconRes = normalIconRes;
    }

    public int getCheckedIconRes() {
        return checkedIconRes;
    }

    public void setCheckedIconRes(int checkedIconRes) {
        this.checkedIconRes = checkedIconRes;
    }

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
    }

    public String getCheckedIconUrl() {
        return checkedIconUrl;
    }

    public void setCheckedIconUrl(String checkedIconUrl) {
        this.checkedIconUrl = checkedIconUrl;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
