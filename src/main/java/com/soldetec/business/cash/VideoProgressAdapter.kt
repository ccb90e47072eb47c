/*
 * Binds each VideoProgressItem to one row of a numbered watch-video list. The row's number badge,
 * tip text and finger icon are styled by comparing the item's watchedTimes with its times.
 */
package com.soldetec.business.cash

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bubu.qingsong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldetec.business.cash.bean.VideoProgressItem
import com.soldetec.lib.common.util.StringUtils

class VideoProgressAdapter : BaseQuickAdapter<VideoProgressItem, BaseViewHolder>(
    R.layout.dj,
    null
) {
    override fun convert(holder: BaseViewHolder, item: VideoProgressItem) {
        // The connector line is hidden on the last row.
        holder.getView<View>(R.id.line).visibility = if (item.isLastTips) View.GONE else View.VISIBLE
        val timeText = holder.getView<TextView>(R.id.zv)
        val finger = holder.getView<ImageView>(R.id.gs)
        val tipsText = holder.getView<TextView>(R.id.zg)
        timeText.text = item.times.toString()
        tipsText.text = "观看第${item.times}个视频"
        // These views are reset on every bind because the last-row branch hides the badge and
        // shows the finger, and recycled holders keep that state.
        finger.visibility = View.GONE
        timeText.visibility = View.VISIBLE
        // 进行中
        if (item.watchedTimes + 1 == item.times) {
            timeText.setTextColor(Color.parseColor("#FFFFFF"))
            timeText.setBackgroundResource(R.drawable.ba)
            tipsText.setTextColor(Color.parseColor("#FF5529"))
        } else if (item.watchedTimes >= item.times) { // 已完成
            timeText.text = ""
            timeText.setBackgroundResource(R.drawable.my)
            tipsText.setTextColor(Color.parseColor("#00AE60"))
        } else if (item.isLastTips) {// 最后一个
            tipsText.text = "最高${StringUtils.decodeUnicode("\\u63d0\\u73b0")}5元"
            tipsText.setTextColor(Color.parseColor("#FF5529"))
            finger.visibility = View.VISIBLE
            timeText.visibility = View.GONE
        } else { // 未开始
            timeText.setTextColor(Color.parseColor("#AFAFAF"))
            timeText.setBackgroundResource(R.drawable.c5)
            tipsText.setTextColor(Color.parseColor("#AFAFAF"))
        }

    }

}
