/*
 * Describes one video segment of a workout: its own id, the action it belongs to, the segment's
 * video URL and duration, and whether it is an explanation segment and how often it repeats. It
 * also records whether counting runs by time and the optional rest after the segment with its
 * image. md5 strings, a linked video URL, a background music URL and a URL video time complete it.
 * It has plain accessors only, so ints default to 0, booleans to false and strings to null until
 * set.
 */
package com.soldetec.business.fitness.bean;

import java.io.Serializable;

public class FitnessVideoBean implements Serializable {

    private static final long serialVersionUID = 7439724775190009541L;
    /**
     * Read and written as videoId through getVideoId and setVideoId despite the capitalized field
     * name.
     */
    private int VideoId;

    private int actionId;
    private String partVideoUrl;

    /**
     * An int here, while FitnessActionBean keeps its video times as strings.
     */
    private int duration;
    private boolean isExplain; //是否为讲解动作

    private String videoName; //名字
    private int explainCount; //讲解动作的次数
    private boolean isCountByTime; //循环次数按照时间来

    private boolean needRest;//是否需要休息
    /**
     * Exposed through getResetTime and setResetTime, which follow the field name.
     */
    private int resetTime; //休息时间
    private String restImagePath;//休息页的图片
    /**
     * Goes with restImagePath, just as videoMd5Path goes with the segment's video.
     */
    private String restImagePathMd5;
    private String videoMd5Path;
    private String linkVideoUrl;
    private String bgmUrl;
    /**
     * An int, unlike the string video times in FitnessActionBean.
     */
    private int urlVideoTime;

    public String getLinkVideoUrl() {
        return linkVideoUrl;
    }

    public void setLinkVideoUrl(String linkVideoUrl) {
        this.linkVideoUrl = linkVideoUrl;
    }

    public int getVideoId() {
        return VideoId;
    }

    public void setVideoId(int videoId) {
        VideoId = videoId;
    }

    /**
     * 视频的地址
     */
    public String getPartVideoUrl() {
        return partVideoUrl;
    }

    public void setPartVideoUrl(String partVideoUrl) {
        this.partVideoUrl = partVideoUrl;
    }

    /**
     * 视频时长
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isExplain() {
        return isExplain;
    }

    public void setExplain(boolean explain) {
        isExplain = explain;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getExplainCount() {
        return explainCount;
    }

    public void setExplainCount(int explainCount) {
        this.explainCount = explainCount;
    }

    public boolean isCountByTime() {
        return isCountByTime;
    }

    public void setCountByTime(boolean countByTime) {
        isCountByTime = countByTime;
    }

    public boolean isNeedRest() {
        return needRest;
    }

    public void setNeedRest(boolean needRest) {
        this.needRest = needRest;
    }

    public int getResetTime() {
        return resetTime;
    }

    public void setResetTime(int resetTime) {
        this.resetTime = resetTime;
    }

    public String getRestImagePath() {
        return restImagePath;
    }

    public void setRestImagePath(String restImagePath) {
        this.restImagePath = restImagePath;
    }

    public String getRestImagePathMd5() {
        return restImagePathMd5;
    }

    public void setRestImagePathMd5(String restImagePathMd5) {
        this.restImagePathMd5 = restImagePathMd5;
    }

    public String getVideoMd5Path() {
        return videoMd5Path;
    }

    public void setVideoMd5Path(String videoMd5Path) {
        this.videoMd5Path = videoMd5Path;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getUrlVideoTime() {
        return urlVideoTime;
    }

    public void setUrlVideoTime(int urlVideoTime) {
        this.urlVideoTime = urlVideoTime;
    }

    public String getBgmUrl() {
        return bgmUrl;
    }

    public void setBgmUrl(String bgmUrl) {
        this.bgmUrl = bgmUrl;
    }
}
