// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.a_2, the SVGA player callback): a() is called
// when an animation with a set number of loops has played them all (onFinished).
package com.pelraria.svgaplayer

abstract class a_2 {
    abstract fun a()
}
