/*
 * Binds each ActiveItemBean into one home activity row: an optional description icon, then the
 * background colour, main icon, title and description. After that it reports a page-show event
 * with the item's material id.
 */
package com.soldetec.business.walk.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bubu.qingsong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.walk.view.bean.ActiveItemBean
import com.soldetec.common.view.widget.RoundCornerRelativeLayout

class HomeActiveAdapter : BaseQuickAdapter<ActiveItemBean, BaseViewHolder>(R.layout.d5) {
    override fun convert(holder: BaseViewHolder, item: ActiveItemBean) {
        // A descIcon of -1 means no icon. The view is hidden with GONE so it takes no space. It is
        // set in both branches because holders are reused and may keep the previous item's state.
        if (item.descIcon != -1) {
            holder.getView<ImageView>(R.id.`is`).run {
                setImageResource(item.descIcon)
                visibility = View.VISIBLE
            }
        } else {
            holder.getView<ImageView>(R.id.`is`).visibility = View.GONE
        }

        holder.getView<RoundCornerRelativeLayout>(R.id.pf).setBackgroundColor(item.bgColor)
        holder.getView<ImageView>(R.id.i0).setImageResource(item.icon)
        holder.getView<TextView>(R.id.a00).text = item.title
        holder.getView<TextView>(R.id.zg).text = item.desc
        // This runs on every bind, so an item scrolled back into view is reported again.
        ActivityLogger.reportPageShow("1000008", item.materialid)
    }
}
