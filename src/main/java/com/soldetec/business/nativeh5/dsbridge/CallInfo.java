/*
 * Holds the names of the JavaScript success and failure functions that a page registered for one
 * event, so native code can later route results back to them.
 */
package com.soldetec.business.nativeh5.dsbridge;

public class CallInfo {
    private String callback;
    private String failCallback;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(String failCallback) {
        this.failCallback = failCallback;
    }
}
