package com.soldetec.business.image

import android.content.Context
import android.widget.ImageView
import com.soldetec.business.WebpDrawableCallback

fun loadResourceImage(context: Context?, view: ImageView?, resId: Int) {
    // Uses loadWithScale defaults for every argument but these three.
    ImageLoader.loadWithScale(context, view, resId)
}

fun loadPlaceholderImage(context: Context?, view: ImageView?, url: Any?, placeholderId: Int) {
    // Named arguments; any parameter not passed keeps its default in loadWithScale.
    ImageLoader.loadWithScale(
        context = context,
        imageView = view,
        url = url,
        placeholderId = placeholderId
    )
}

/**
 * Unlike the wrappers above, context must be non-null here.
 */
fun loadDefaultImage(context: Context, view: ImageView?, url: Any?) {
    ImageLoader.loadImage(context, view, url)
}

fun loadTransformedImage(
    context: Context,
    view: ImageView?,
    url: Any?,
    placeholderId: Int,
    width: Int,
    height: Int,
    callback: WebpDrawableCallback?
) {
    // Width, height and a nullable callback are passed through unchanged.
    ImageLoader.loadImageWithCallback(
        context = context,
        imageView = view,
        url = url,
        placeholderId = placeholderId,
        width = width,
        height = height,
        callback = callback
    )
}
