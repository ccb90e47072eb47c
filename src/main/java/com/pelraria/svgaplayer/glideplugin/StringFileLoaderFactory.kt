/*
 * Lets Glide load String models as Files by wrapping the registered Uri-to-File loader in Glide's
 * StringLoader, which parses the string into a Uri and delegates to that loader.
 */
package com.pelraria.svgaplayer.glideplugin

import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.StringLoader
import java.io.File

class StringFileLoaderFactory : ModelLoaderFactory<String, File> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, File> {
        return StringLoader(multiFactory.build(Uri::class.java, File::class.java))
    }

    override fun teardown() {
        // Nothing to release.
    }
}
