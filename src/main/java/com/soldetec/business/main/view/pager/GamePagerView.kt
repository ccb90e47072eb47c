/*
 * A pager tab whose layout offers two game entries, each opening the relax store web page with a
 * different game type appended as a fragment. All of its work happens during construction:
 * inflating the layout, binding the two entries and passing the view to the memorial-day helper.
 * Its lifecycle, event and click overrides have empty bodies, so showing, hiding, selection,
 * events and release leave it unchanged.
 */
package com.soldetec.business.main.view.pager

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.setOnDelayClick
import com.soldetec.wanduoduo.R

class GamePagerView(val activity: BaseActivity, pagerTag: String?) : Pager(activity, pagerTag), View.OnClickListener {

    init {
        inflate(activity, com.bubu.qingsong.R.layout.g4, this)
        bindGameButtons()
        onInit()
        // Runs last, after inflation and binding, so the helper receives the complete view tree.
        MemorialDayHelper.showMemorialDay(this)
    }

    private fun bindGameButtons() {
        findViewById<ConstraintLayout>(R.id.cl_true).setOnDelayClick {
            // The fragment selects the game, type=1 here and type=2 for the second entry, on the
            // same page URL.
            AppRouter.startH5Url(activity, WebUrls.relaxStorePage + "#/game?type=1")
        }
        findViewById<ConstraintLayout>(R.id.cl_bigmaoxian).setOnDelayClick {
            AppRouter.startH5Url(activity, WebUrls.relaxStorePage + "#/game?type=2")
        }
    }

    private fun onInit() {

    }

    override fun release() {

    }

    override fun onActionEvent(msg: ActionEvent?) {

    }

    override fun onShow(show: Boolean) {

    }

    override fun onSelected() {


    }

    override fun onHide(hide: Boolean) {

    }

    override fun onClick(v: View) {
    }
}
