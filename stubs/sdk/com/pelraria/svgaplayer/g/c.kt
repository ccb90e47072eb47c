// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.g.c, the parse completion callback): a(videoItem)
// when an asset parsed, a(exception, message) when it could not.
package com.pelraria.svgaplayer.g

import com.pelraria.svgaplayer.i

interface c {
    fun a(videoItem: i)

    fun a(e: Exception, msg: String)
}
