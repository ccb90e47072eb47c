/*
 * View extension functions that forward to the AnimUtils pulse-scale and spin animations, passing
 * the receiver view and spreading the float values.
 */
package com.soldetec.common.utils

import android.view.View

/*
 * Kotlin receiver forms of AnimUtils.
 */

fun View.pulseScale(duration: Long, vararg holders: Float) = AnimUtils.pulseScale(this, duration, *holders)

fun View.spin() = AnimUtils.spin(this)

fun View.pulseScaleRepeat(duration: Long, repeatCount: Int, holders: FloatArray) =
    AnimUtils.pulseScaleRepeat(this, duration, repeatCount, *holders)
