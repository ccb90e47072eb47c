/*
 * A function object that builds a new SportPagerAdapter from the given view's context each time
 * invoke() is called.
 */
package com.soldetec.business.walk.view.holder

import android.view.View
import com.soldetec.business.fitness.adapter.SportPagerAdapter

class SportAdapterProvider(private val itemView:View) : () -> SportPagerAdapter {
    override fun invoke(): SportPagerAdapter {
        return SportPagerAdapter(itemView.context)
    }

}
