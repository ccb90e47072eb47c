// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.SvgaParser): the shared parser, set up once with
// the app's context. It reads the stand-in format: a .svga asset is a PNG image (the animation's one
// frame), optionally with a tEXt chunk "svga-duration" giving the loop time in milliseconds.
// Results go to the main Looper, as the SDK's do.
package com.pelraria.svgaplayer

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.pelraria.svgaplayer.g.c
import java.io.IOException

object SvgaParser {
    val shared: Parser = Parser()

    class Parser internal constructor() {
        private val mainHandler = Handler(Looper.getMainLooper())

        @Volatile
        private var appContext: Context? = null

        fun init(context: Context) {
            appContext = context.applicationContext ?: context
        }

        /** Parses an asset with the given context, or the one from init; answers on the main Looper. */
        internal fun decodeFromAssets(name: String, callback: c, context: Context? = null) {
            val ctx = context ?: appContext
            val result: Any = if (ctx == null) {
                IllegalStateException("SvgaParser.shared.init(context) was not called")
            } else {
                try {
                    parse(ctx.assets.open(name).use { it.readBytes() }, name)
                } catch (e: Exception) {
                    e
                }
            }
            mainHandler.post {
                if (result is i) callback.a(result) else {
                    val error = result as Exception
                    callback.a(error, "can't parse $name: ${error.message}")
                }
            }
        }

        private fun parse(bytes: ByteArray, name: String): i {
            if (bytes.size < 8 || !PNG_SIGNATURE.indices.all { bytes[it] == PNG_SIGNATURE[it] }) {
                throw IOException("$name is not a stand-in SVGA file (a PNG frame)")
            }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IOException("$name: the frame can't be decoded")
            return i(bitmap, loopMillis(bytes))
        }

        /** The "svga-duration" tEXt value of a PNG, or the default when there is none. */
        private fun loopMillis(bytes: ByteArray): Long {
            var pos = 8
            while (pos + 8 <= bytes.size) {
                val length = ((bytes[pos].toInt() and 0xff) shl 24) or ((bytes[pos + 1].toInt() and 0xff) shl 16) or
                    ((bytes[pos + 2].toInt() and 0xff) shl 8) or (bytes[pos + 3].toInt() and 0xff)
                val type = String(bytes, pos + 4, 4, Charsets.US_ASCII)
                val dataStart = pos + 8
                if (length < 0 || dataStart + length > bytes.size || type == "IEND") break
                if (type == "tEXt") {
                    val text = String(bytes, dataStart, length, Charsets.ISO_8859_1)
                    val keyEnd = text.indexOf('\u0000')
                    if (keyEnd > 0 && text.substring(0, keyEnd) == DURATION_KEY) {
                        text.substring(keyEnd + 1).trim().toLongOrNull()?.takeIf { it > 0 }?.let { return it }
                    }
                }
                pos = dataStart + length + 4
            }
            return DEFAULT_LOOP_MILLIS
        }
    }

    private const val DURATION_KEY = "svga-duration"
    private const val DEFAULT_LOOP_MILLIS = 1000L
    private val PNG_SIGNATURE = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)
}
