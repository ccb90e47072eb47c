package com.soldetec.business.nativeh5.model;

/**
 * What an H5Container page shows: its URL, a fixed title and whether the second back button
 * stays hidden. The default config has no URL; a container built from it (initDefault) gets its
 * URL from its own subclass, as HomeChannelWebView does.
 */
public class H5Config {

    private String url;
    private String title;
    private boolean hideBack;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHideBack() {
        return hideBack;
    }
}
