/*
 * Binds each medal item to a list row: it loads the item's image and turns it greyscale when the
 * item is flagged grey, otherwise it restores full colour.
 */
package com.soldetec.business.mine.view.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import com.bubu.qingsong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldetec.business.mine.bean.MedalItemInfo
import com.soldetec.lib.common.image.ImageLoader

/**
 * 勋章适配器
 */
class MineMedalAdapter : BaseQuickAdapter<MedalItemInfo, BaseViewHolder>(R.layout.d6) {

    override fun convert(holder: BaseViewHolder, item: MedalItemInfo) {
        val ivMedal = holder.getView<ImageView>(R.id.j1)
        ImageLoader.loadImage(context, ivMedal, item.img)
        val matrix = ColorMatrix()
        // Saturation 0 maps each pixel to grey and 1 leaves colours unchanged. The filter is set
        // on every bind, so a recycled row never keeps the previous item's grey look.
        matrix.setSaturation(if (item.isGrey) 0f else 1f)
        ivMedal.colorFilter = ColorMatrixColorFilter(matrix)
    }
}
