/*
 * Holds a single onReset hook whose body is empty.
 */
package com.soldetec.business.nativeh5.client;

public class WebViewStub {

    public void onReset() {
    }
}
