package com.soldetec.business.share;

import java.io.File;

/**
 * What one share sends: text (type 1) or an image file (type 2), read by WeChatSharer.
 */
public class ShareContent {

    /**
     * 1 text, 2 image; any other type shares nothing.
     */
    private int type;
    private String text;
    private String description;
    private File image;
    /**
     * For an image share: offer the system chooser instead of going straight to WeChat.
     */
    private boolean showChooser;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    public boolean isShowChooser() {
        return showChooser;
    }

    public void setShowChooser(boolean showChooser) {
        this.showChooser = showChooser;
    }
}
