/*
 * Loads raw resources by integer id as InputStreams for Glide. handles() accepts only ids whose
 * resource type name contains "raw". buildLoadData() builds the load from a resource Uri used as
 * the cache key, so the same id maps to the same key. ResourceStreamFetcher opens the stream and
 * keeps it so that cleanup() can close it after Glide has used it.
 */
package com.pelraria.svgaplayer.glideplugin

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.IOException
import java.io.InputStream

/**
 * model: resourceId
 *
 */

internal class ResourceLoader(private val resources: Resources) : ModelLoader<Int, InputStream> {

    /**
     * Created once per load by buildLoadData(). It holds the stream it opened between loadData()
     * and cleanup().
     */
    private class ResourceStreamFetcher(
        private val resources: Resources,
        private val resourceId: Int
    ) : DataFetcher<InputStream> {

        /**
         * Stays null if openRawResource throws, so cleanup() then has nothing to close.
         */
        private var inputStream: InputStream? = null

        /**
         * Any exception from opening the resource, such as a missing id, is passed to onLoadFailed
         * instead of being thrown to Glide.
         */
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                val stream = resources.openRawResource(resourceId)
                inputStream = stream
                callback.onDataReady(stream)
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        /**
         * Closes the stream handed to onDataReady; a close error is swallowed because the load has
         * already finished.
         */
        override fun cleanup() {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                // Ignored.
            }
        }

        override fun cancel() {
            // Do nothing.
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }
    }

    private fun toResourceUri(resources: Resources, resId: Int): Uri? =
        try {
            Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        resources.getResourcePackageName(resId) + '/' +
                        resources.getResourceTypeName(resId) + '/' +
                        resources.getResourceEntryName(resId)
            )
        } catch (e: Resources.NotFoundException) {
            null
        }

    /**
     * Any lookup failure counts as not handled, so ids that are not resources fall through to
     * other loaders.
     */
    override fun handles(model: Int): Boolean =
        try {
            resources.getResourceTypeName(model).contains("raw")
        } catch (e: Exception) {
            false
        }

    /**
     * Returns null when the id cannot be named, which tells Glide this loader has no data for the
     * model.
     */
    override fun buildLoadData(model: Int, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val uri = toResourceUri(resources, model)
        return uri?.let { ModelLoader.LoadData(ObjectKey(it), ResourceStreamFetcher(resources, model)) }
    }
}
