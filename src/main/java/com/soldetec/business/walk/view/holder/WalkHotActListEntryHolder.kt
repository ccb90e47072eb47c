/*
 * Shows a fixed set of four activity entries in a two-column grid and sends a tap on an entry to a
 * native screen or a web page. The init block sets up the grid, spacing and adapter, fills
 * activeItems once and wires the click handler. Each bind then copies activeItems into the
 * adapter. Clicks look up the bean in activeItems by adapter position, so both lists must keep the
 * same order and size.
 */
package com.soldetec.business.walk.view.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.WalkBaseHolder
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.walk.view.adapter.HomeActiveAdapter
import com.soldetec.business.walk.view.bean.ActiveItemBean
import com.soldetec.common.utils.AppRouter
import com.soldetec.lib.common.util.StringUtils

/**
* 热门活动
*/
class WalkHotActListEntryHolder private constructor(view: View) : WalkBaseHolder(view), Observer<Any> {

    private val recyclerView: RecyclerView = view.findViewById(R.id.hi)
    /**
     * Filled only in init and read both by bind and by the click handler.
     */
    private val activeItems = mutableListOf<ActiveItemBean>()

    /**
     * First touched in init, so it is created while the holder is built.
     */
    private val adapter by lazy { HomeActiveAdapter() }

    companion object {
        /**
         * Inflates without attaching to container, so attaching is left to the caller.
         */
        fun create(inflater: LayoutInflater, container: ViewGroup?): WalkHotActListEntryHolder {
            return WalkHotActListEntryHolder(inflater.inflate(R.layout.h4, container, false))
        }
    }

    init {
        // Two spans per row, so the four entries fill two rows.
        recyclerView.layoutManager = GridLayoutManager(view.context, 2)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item gets 9 dp on its right and 12 dp below, including the last column and
                // last row. No left or top offset is set.
                outRect.right = DensityUtils.dpToPx(9)
                outRect.bottom = DensityUtils.dpToPx(12)
            }
        })
        recyclerView.adapter = adapter
        // On click only jumpType, activeUrl and materialid are read. Native jump types here pass
        // an empty URL, while h5_jump entries pass a page from WebUrls.
        activeItems.add(
            ActiveItemBean(
                "native_jump_home_shake",
                StringUtils.decodeUnicode("\\u7ea2\\u5305\\u6447\\u4e00\\u6447"),
                "+100元",
                "",
                "1",
                Color.parseColor("#FFFFE9"),
                R.drawable.l5,
                R.drawable.hm
            )
        )

        activeItems.add(
            ActiveItemBean(
                "h5_jump",
                StringUtils.decodeUnicode("\\u9650\\u65f6\\u7ea2\\u5305\\u96e8"),
                "+5000",
                WebUrls.redpacketRainPage,
                "2",
                Color.parseColor("#FFF8F5"),
                R.drawable.l4,
                R.drawable.hl
            )
        )
        // The title holds a line break, and -1 stands where the other entries pass a drawable id.
        activeItems.add(
            ActiveItemBean(
                "h5_jump",
                "免费拿华为\nP40 Pro",
                "价值5000元",
                WebUrls.phoneLotteryPage,
                "3",
                Color.parseColor("#F3FFFF"),
                -1,
                R.drawable.hj
            )
        )
        activeItems.add(
            ActiveItemBean(
                "native_jump_home_qa",
                StringUtils.decodeUnicode("\\u7b54\\u9898\\u9886\\u7ea2\\u5305"),
                "+5000",
                "",
                "4",
                Color.parseColor("#FFFFF7"),
                R.drawable.l4,
                R.drawable.hk
            )
        )
        adapter.setOnItemClickListener { _, _, position ->
            val itemBean = activeItems[position]
            // For example, the second entry passes h5_jump together with
            // WebUrls.redpacketRainPage.
            AppRouter.handleNativeJump(context, itemBean.jumpType, itemBean.activeUrl)
            // Reports page "1000008" with the entry's materialid, "1" to "4" in list order.
            ActivityLogger.reportPageClick("1000008", itemBean.materialid)
        }
    }


    fun updateItems(data: List<TaskCenterItemBean>?) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        // At runtime only the List type is checked, not its element type.
        updateItems(t as List<TaskCenterItemBean>?)
    }

    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)

        // Clearing first keeps repeated binds from stacking entries, so two binds still show four
        // entries, not eight.
        adapter.data.clear()
        adapter.addData(activeItems)
        adapter.notifyDataSetChanged()
    }

    override fun onAttach() {
        super.onAttach()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun reset() {
    }
}
