/*
 * Top-level functions, exposed to Java as static methods of ImageLoaderKt, that pass each load on
 * to GlideImageLoader; parameters left out of a call fall back to that method's defaults.
 */
@file:JvmName("ImageLoaderKt")

package com.soldetec.business.image

import android.content.Context
import android.widget.ImageView
import com.soldetec.business.WebpDrawableCallback

fun loadResourceImage(context: Context?, view: ImageView?, resId: Int) {
    // The resource ID goes in positionally as the image source, so only context, view and source
    // are set here.
    GlideImageLoader.loadWithScale(context, view, resId)
}

fun loadPlaceholderImage(context: Context?, view: ImageView?, url: Any?, placeholderId: Int) {
    GlideImageLoader.loadWithScale(
        context = context,
        imageView = view,
        source = url,
        placeholderResId = placeholderId
    )
}

/**
 * Unlike the two helpers above, this one and loadTransformedImage take a non-null Context.
 */
fun loadDefaultImage(context: Context, view: ImageView?, url: Any?) {
    GlideImageLoader.loadImage(context, view, url)
}

fun loadTransformedImage(
    context: Context,
    view: ImageView?,
    url: Any?,
    placeholderId: Int,
    errorResId: Int,
    loopCount: Int,
    callback: WebpDrawableCallback?
) {
    // The error image, the WebP loop count (the callback is attached only above 0) and a
    // nullable callback are passed through unchanged.
    GlideImageLoader.loadImageWithCallback(
        context = context,
        imageView = view,
        source = url,
        placeholderResId = placeholderId,
        errorResId = errorResId,
        loopCount = loopCount,
        callback = callback
    )
}
