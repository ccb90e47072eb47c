/*
 * Empty page-scroll callback, usable as a default that ignores events.
 */
package com.soldetec.business.ktx

// No-op default callbacks
@Suppress("UNUSED_PARAMETER")
private object NoOpPageScrolled : (Int, Float, Int) -> Unit {
    override fun invoke(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
