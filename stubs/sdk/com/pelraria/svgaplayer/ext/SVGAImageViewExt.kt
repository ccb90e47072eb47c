// Stand-in for SVGAPlayer's Kotlin extensions (com.pelraria.svgaplayer.ext): view.loadAsset(name)
// parses the named asset and plays it in the view.
package com.pelraria.svgaplayer.ext

import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader

fun SVGAImageView.loadAsset(assetName: String) = SvgaLoader.load(this, assetName)
