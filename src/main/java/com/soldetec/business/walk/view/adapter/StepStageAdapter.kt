/*
 * Shows one stage icon per WalkStep, picking the drawable from the item's step value.
 */
package com.soldetec.business.walk.view.adapter

import android.widget.ImageView
import com.bubu.qingsong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldetec.business.walk.view.bean.WalkStep

class StepStageAdapter : BaseQuickAdapter<WalkStep, BaseViewHolder>(R.layout.dh) {
    override fun convert(holder: BaseViewHolder, item: WalkStep) {
        // Only the exact stage values get their own icon
        val icon = when (item.step) {
            // For example, a step of 1500 gets its own drawable, while 2000 or any other value
            // falls to the default one.
            1500 -> R.drawable.qw
            3000 -> R.drawable.qx
            4500 -> R.drawable.qy
            6000 -> R.drawable.qz
            else -> R.drawable.qv
        }

        item.index
        holder.getView<ImageView>(R.id.jo).setImageResource(icon)
    }
}
