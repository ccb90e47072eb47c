/*
 * Carries the parameters for opening the course detail screen: a course id string and three flags.
 * SportPagerAdapter uses the no-argument constructor and sets only the course id, so all three
 * flags stay false on that path. The four-argument constructor sets everything at once.
 */
package com.soldetec.business.fitness.bean;

import java.io.Serializable;

public class FitnessDetailParamBean implements Serializable {

    private static final long serialVersionUID = 159180981530328956L;

    private boolean isFromExclusiveTrain;
    private boolean isFitnessCourseVip;
    private boolean isTodayCourse;

    /**
     * Kept as a String even where the source id is an int; SportPagerAdapter turns id 7 into "7".
     */
    private String courseId;

    public FitnessDetailParamBean() {
    }

    public FitnessDetailParamBean(boolean isFromExclusiveTrain, boolean isFitnessCourseVip, boolean isTodayCourse, String courseId) {
        this.isFromExclusiveTrain = isFromExclusiveTrain;
        this.isFitnessCourseVip = isFitnessCourseVip;
        this.isTodayCourse = isTodayCourse;
        this.courseId = courseId;
    }

    public boolean isFromExclusiveTrain() {
        return isFromExclusiveTrain;
    }

    public void setFromExclusiveTrain(boolean fromExclusiveTrain) {
        isFromExclusiveTrain = fromExclusiveTrain;
    }

    public boolean isFitnessCourseVip() {
        return isFitnessCourseVip;
    }

    public void setFitnessCourseVip(boolean fitnessCourseVip) {
        isFitnessCourseVip = fitnessCourseVip;
    }

    public boolean isTodayCourse() {
        return isTodayCourse;
    }

    public void setTodayCourse(boolean todayCourse) {
        isTodayCourse = todayCourse;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
