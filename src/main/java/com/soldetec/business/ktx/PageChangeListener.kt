/*
 * Adapts three Kotlin function values to ViewPager's page-change listener, passing each callback's
 * arguments unchanged to the matching function.
 */
package com.soldetec.business.ktx

import androidx.viewpager.widget.ViewPager

class PageChangeListener(
    private val scrolled: ((Int, Float, Int) -> Unit),
    private val selected: ((Int) -> Unit),
    private val stateChanged: ((Int) -> Unit),
) : ViewPager.OnPageChangeListener {
    /**
     * Each override only delegates and never filters or transforms events.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        stateChanged(state)
    }
}
