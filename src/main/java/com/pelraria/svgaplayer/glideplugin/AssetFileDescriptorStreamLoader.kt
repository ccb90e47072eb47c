package com.pelraria.svgaplayer.glideplugin

import android.content.res.AssetFileDescriptor
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

/**
 * model: Uri
 *
 * Opens a Uri as a stream through the registered Uri-to-AssetFileDescriptor loader, reading the
 * descriptor's part of its file.
 */
internal class AssetFileDescriptorStreamLoader(
    private val delegate: ModelLoader<Uri, AssetFileDescriptor>
) : ModelLoader<Uri, InputStream> {

    private class StreamFetcher(
        private val fetcher: DataFetcher<AssetFileDescriptor>
    ) : DataFetcher<InputStream> {

        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            fetcher.loadData(priority, object : DataFetcher.DataCallback<AssetFileDescriptor> {
                override fun onDataReady(data: AssetFileDescriptor?) {
                    if (data == null) {
                        callback.onDataReady(null)
                        return
                    }
                    try {
                        val inputStream = data.createInputStream()
                        stream = inputStream
                        callback.onDataReady(inputStream)
                    } catch (e: Exception) {
                        callback.onLoadFailed(e)
                    }
                }

                override fun onLoadFailed(e: Exception) {
                    callback.onLoadFailed(e)
                }
            })
        }

        override fun cleanup() {
            // Closes the stream, then lets the delegate release its descriptor.
            try {
                stream?.close()
            } catch (e: Exception) {
                // Already closed.
            }
            stream = null
            fetcher.cleanup()
        }

        override fun cancel() {
            fetcher.cancel()
        }

        override fun getDataSource(): DataSource = fetcher.dataSource

        override fun getDataClass(): Class<InputStream> = InputStream::class.java
    }

    override fun handles(model: Uri): Boolean = delegate.handles(model)

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val loadData = delegate.buildLoadData(model, width, height, options) ?: return null
        return ModelLoader.LoadData(loadData.sourceKey, loadData.alternateKeys, StreamFetcher(loadData.fetcher))
    }
}
