/*
 * Lets Glide load Uri models as InputStreams by wrapping whatever Uri-to-AssetFileDescriptor
 * loader is registered in AssetFileDescriptorStreamLoader.
 */
package com.pelraria.svgaplayer.glideplugin

import android.content.res.AssetFileDescriptor
import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class UriStreamLoaderFactory : ModelLoaderFactory<Uri, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
        return AssetFileDescriptorStreamLoader(multiFactory.build(Uri::class.java, AssetFileDescriptor::class.java))
    }

    override fun teardown() {
        // Nothing to release.
    }
}
