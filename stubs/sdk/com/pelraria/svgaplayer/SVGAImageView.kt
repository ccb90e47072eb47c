// Stand-in for SVGAPlayer (com.pelraria.svgaplayer.SVGAImageView): the ImageView that plays an SVGA
// animation. setVideoItem shows the animation's frame; a() starts it and b() stops it. A loop lasts
// the animation's loop time; with loops = 0 it plays until stopped, otherwise after that many loops
// it stops and calls the callback's a() (onFinished). Stand-in renderer: it shows the image, with no
// vector animation.
package com.pelraria.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** How many loops to play; 0 plays until stopped. */
    var loops: Int = 0

    private var callback: a_2? = null
    private var playedLoops = 0
    private var animating = false

    private val loopEnd = object : Runnable {
        override fun run() {
            if (!animating) return
            playedLoops++
            if (loops > 0 && playedLoops >= loops) {
                animating = false
                callback?.a()
            } else {
                scheduleLoop()
            }
        }
    }

    fun setCallback(callback: a_2?) {
        this.callback = callback
    }

    fun setVideoItem(videoItem: i?) {
        b()
        setImageDrawable(videoItem?.let { e(resources, it) })
    }

    /** Starts the animation from its first loop (startAnimation); nothing happens without one. */
    fun a() {
        val drawable = drawable as? e ?: return
        removeCallbacks(loopEnd)
        playedLoops = 0
        animating = true
        scheduleLoop(drawable)
    }

    /** Stops the animation (stopAnimation); the frame stays on screen. */
    fun b() {
        animating = false
        removeCallbacks(loopEnd)
    }

    private fun scheduleLoop(drawable: e? = this.drawable as? e) {
        if (drawable == null) {
            animating = false
            return
        }
        postDelayed(loopEnd, drawable.videoItem.loopMillis)
    }

    override fun onDetachedFromWindow() {
        b()
        super.onDetachedFromWindow()
    }
}
