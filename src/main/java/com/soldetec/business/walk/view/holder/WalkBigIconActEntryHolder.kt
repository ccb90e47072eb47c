package com.soldetec.business.walk.view.holder

import android.content.Context
import com.soldetec.business.fitness.adapter.SportPagerAdapter
import com.soldetec.business.fitness.api.FitnessApi
import com.soldetec.business.fitness.bean.SportActionBean
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.WalkBaseHolder

/**
 * Passes a null view to the base holder.
 */
class WalkBigIconActEntryHolder protected constructor() : WalkBaseHolder(null) {
    
    companion object FAC

    /**
     * The adapter is created on first use, which is the first non-null action list response.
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
                }
            }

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
