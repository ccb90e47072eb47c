/*
 * Serializable holder for guide-screen image resources: one for the button and a list for the
 * other images, with plain getters and setters. Serializing it also requires GuideBitmapRes and
 * the list instance to be serializable.
 */
package com.soldetec.common.bean;

import java.io.Serializable;
import java.util.List;

public class GuideResBean implements Serializable {

    private GuideBitmapRes btnBitmapRes;
    private List<GuideBitmapRes> bitmapResList;

    public GuideResBean(GuideBitmapRes btnBitmapRes, List<GuideBitmapRes> bitmapResList) {
        this.btnBitmapRes = btnBitmapRes;
        this.bitmapResList = bitmapResList;
    }

    public GuideBitmapRes getBtnBitmapRes() {
        return btnBitmapRes;
    }

    public void setBtnBitmapRes(GuideBitmapRes btnBitmapRes) {
        this.btnBitmapRes = btnBitmapRes;
    }

    public List<GuideBitmapRes> getBitmapResList() {
        return bitmapResList;
    }

    public void setBitmapResList(List<GuideBitmapRes> bitmapResList) {
        this.bitmapResList = bitmapResList;
    }
}
