package com.soldetec.business.taskcenter.bean;

import java.util.List;

/**
 * One task of the task list (homeVideoTaskUrl): its id, texts, icon (an image URL, or a drawable
 * id as text for a default placeholder task), reward (coin, food), type ("2" video tasks), the
 * runs allowed and done (num, finish), status (0 to do, 1 to claim, 2 and 3 done, 4 waiting), the
 * wait between runs in seconds (time) and, when waiting, the end of the wait in milliseconds
 * (lastTaskTime), per-run rewards (config), the row type of the list (itemType) and, for
 * server-driven tasks, what a click opens (extra).
 */
public class TaskCenterItemBean {
    private String id;
    private String title;
    private String des;
    private String icon;
    private String coin;
    private String type;
    private String video_id;
    private String actentryId;
    private int food;
    private int num;
    private int status;
    private int finish;
    private int time;
    private int itemType;
    private long lastTaskTime;
    private List<String> config;
    private boolean showDefaultTask;
    private TaskCenterItemExtraBean extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getActentryId() {
        return actentryId;
    }

    public void setActentryId(String actentryId) {
        this.actentryId = actentryId;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getLastTaskTime() {
        return lastTaskTime;
    }

    public void setLastTaskTime(long lastTaskTime) {
        this.lastTaskTime = lastTaskTime;
    }

    public List<String> getConfig() {
        return config;
    }

    public void setConfig(List<String> config) {
        this.config = config;
    }

    /** A placeholder task shown while no list could be loaded. */
    public boolean isShowDefaultTask() {
        return showDefaultTask;
    }

    public void setShowDefaultTask(boolean showDefaultTask) {
        this.showDefaultTask = showDefaultTask;
    }

    public TaskCenterItemExtraBean getExtra() {
        return extra;
    }

    public void setExtra(TaskCenterItemExtraBean extra) {
        this.extra = extra;
    }

    /**
     * A server-driven task's click: adv_type "1" claims directly, "2" claims after a video; url is
     * the page a click opens; record_time "1" records the task id when the page is opened.
     */
    public static class TaskCenterItemExtraBean {
        private String adv_type;
        private String url;
        private String record_time;

        public String getAdv_type() {
            return adv_type;
        }

        public void setAdv_type(String adv_type) {
            this.adv_type = adv_type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }
    }
}
