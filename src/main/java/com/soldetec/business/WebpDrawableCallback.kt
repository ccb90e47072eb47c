/*
 * Listener for a WebP load that reports start, a decoded WebpDrawable on success, or failure.
 */
package com.soldetec.business

import com.bumptech.glide.integration.webp.decoder.WebpDrawable

interface WebpDrawableCallback {

    fun onLoadStart()

    fun onLoadSuccess(drawable: WebpDrawable)

    fun onLoadFailed()
}
