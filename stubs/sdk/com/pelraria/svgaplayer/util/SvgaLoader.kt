// Stand-in for SVGAPlayer's loader helper (com.pelraria.svgaplayer.util.SvgaLoader): load(view, name)
// parses the named asset and plays it in the view (the view's own loop count and callback apply).
package com.pelraria.svgaplayer.util

import android.util.Log
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.SvgaParser
import com.pelraria.svgaplayer.g.c
import com.pelraria.svgaplayer.i

object SvgaLoader {
    fun load(view: SVGAImageView?, assetName: String) {
        if (view == null) return
        SvgaParser.shared.decodeFromAssets(assetName, object : c {
            override fun a(videoItem: i) {
                view.setVideoItem(videoItem)
                view.a()
            }

            override fun a(e: Exception, msg: String) {
                Log.w("SVGA", msg)
            }
        }, view.context)
    }
}
