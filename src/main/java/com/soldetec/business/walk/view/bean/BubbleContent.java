/*
 * Read-only content of a bubble. BubbleView uses its type to pick the icon, and a count of 0 to
 * load the image URL instead.
 */
package com.soldetec.business.walk.view.bean;

public class BubbleContent {
    private String title;
    private int type;
    private int count;
    private String text;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public int getType(){
        return type;
    }

    public int getCount(){
        return count;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
