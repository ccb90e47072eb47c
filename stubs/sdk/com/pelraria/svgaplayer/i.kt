// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.i, the SVGA "video entity"): a parsed animation.
// In the stand-in format an animation is one still frame (the .svga asset is a PNG) and the length
// of one loop in milliseconds (the PNG's tEXt "svga-duration", 1000 when absent).
package com.pelraria.svgaplayer

import android.graphics.Bitmap

class i internal constructor(val bitmap: Bitmap, val loopMillis: Long)
