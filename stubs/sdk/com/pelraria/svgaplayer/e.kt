// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.e, the SVGA drawable): the drawable an
// SVGAImageView shows for its animation; the stand-in renderer draws the animation's still frame.
package com.pelraria.svgaplayer

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable

class e internal constructor(resources: Resources, val videoItem: i) : BitmapDrawable(resources, videoItem.bitmap)
