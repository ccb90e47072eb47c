/*
 * Lets Glide load Uri models as Files by wrapping the registered GlideUrl-to-File loader in
 * UrlUriLoader, which handles http and https Uris by turning them into GlideUrl.
 */
package com.pelraria.svgaplayer.glideplugin

import android.net.Uri
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UrlUriLoader
import java.io.File

class UriFileLoaderFactory : ModelLoaderFactory<Uri, File> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, File> {
        return UrlUriLoader(multiFactory.build(GlideUrl::class.java, File::class.java))
    }

    override fun teardown() {
        // Nothing to release.
    }
}
