package com.soldetec.lib.common.download;

/**
 * Download events, all delivered on the main thread. Every method is a no-op, so callers
 * override only what they need.
 */
public class DownloadCallback {

    /** The download begins. */
    public void onStart() {
    }

    /** Percent done, 0..100. */
    public void onProgress(int progress) {
    }

    /** The whole file is written. */
    public void onSuccess() {
    }

    /** The download stopped (no network, HTTP error, I/O error). */
    public void onFailure() {
    }
}
