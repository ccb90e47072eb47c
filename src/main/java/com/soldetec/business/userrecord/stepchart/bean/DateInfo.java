/*
 * Holds the text label shown for one date in the range view.
 */
package com.soldetec.business.userrecord.stepchart.bean;

public class DateInfo {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
