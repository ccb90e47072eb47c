/*
 * Fitness card whose item view is itself a RecyclerView. Each bind requests the action list from
 * FitnessApi. On success it shows at most the first four actions through a lazily built
 * SportPagerAdapter.
 */
package com.soldetec.business.walk.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bubu.qingsong.R
import com.soldetec.business.fitness.adapter.SportPagerAdapter
import com.soldetec.business.fitness.api.FitnessApi
import com.soldetec.business.fitness.bean.SportActionBean
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.WalkBaseHolder

/**
 * The fitness cards (module type 3): its item view is a grid RecyclerView.
 */
class WalkBigIconActEntryHolder protected constructor(itemView: View) : WalkBaseHolder(itemView) {
    
    companion object FAC {
        fun create(inflater: LayoutInflater, parent: ViewGroup?): WalkBigIconActEntryHolder =
            WalkBigIconActEntryHolder(inflater.inflate(R.layout.holder_walk_big_icon_act_entry, parent, false))
    }

    /**
     * Built on first use through SportAdapterProvider, then reused across binds.
     */
    private val mAdapter: SportPagerAdapter by lazy { SportAdapterProvider(itemView).invoke() }

    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)
        FitnessApi.requestActionList(object: FitnessApi.ListCallback{
            override fun onSuccess(data: MutableList<SportActionBean>?) {
                // 最多取前四个
                val head = data?.subList(0, minOf(4, data.size))
                head?.let {
                    mAdapter.setActions(it)
                    (itemView as RecyclerView).adapter = mAdapter
                }
            }

            // Errors are ignored, so the card keeps whatever it showed before.
            override fun onError(message: String?) {
                
            }

        })
    }
    
    override fun onClear() {
        super.onClear()
    }

    override fun onVisibilityChanged(show: Boolean) {
        super.onVisibilityChanged(show)
    }

    override fun onRelease() {
        super.onRelease()
    }
}
