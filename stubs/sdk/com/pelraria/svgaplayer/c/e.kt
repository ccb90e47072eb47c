// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.c.e, the asset loading entry): a(view, name)
// parses the named asset and plays it in the view; a(name, callback) parses it with the shared
// parser and hands the result to the callback.
package com.pelraria.svgaplayer.c

import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.SvgaParser
import com.pelraria.svgaplayer.util.SvgaLoader

object e {
    @JvmStatic
    fun a(view: SVGAImageView?, assetName: String) {
        SvgaLoader.load(view, assetName)
    }

    @JvmStatic
    fun a(assetName: String, callback: com.pelraria.svgaplayer.g.c) {
        SvgaParser.shared.decodeFromAssets(assetName, callback)
    }
}
