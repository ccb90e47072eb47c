package com.soldetec.lib.common.image;

import android.graphics.Bitmap;

/** Result of {@link ImageLoader#loadBitmap}; called on the main thread. */
public interface ImageLoadCallback {

    void onLoaded(Bitmap bitmap);

    void onFailed();
}
