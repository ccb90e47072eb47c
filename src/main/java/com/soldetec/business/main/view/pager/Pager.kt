package com.soldetec.business.main.view.pager

import android.widget.FrameLayout
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.event.ActionEvent

/**
 * One page of the main screen, one per bottom tab (pagerTag is the tab's tag). MainPagerAdapter
 * shows the page itself as the ViewPager's page; TabManager drives it through these hooks, all
 * no-ops here:
 * - onSelected: the user (or an intent) selected this tab; onShow(true) follows at once.
 * - onShow / onHide: the page became visible or left the screen. The flag is true when the host
 *   screen resumes or pauses, and false when another tab was selected.
 * - refresh: the host asks the selected page to reload its data.
 * - release: the page is dropped (the host is destroyed or the tab set is rebuilt).
 * - onActionEvent: an app event (EventNotifier) reached the host; every page gets it.
 */
open class Pager(activity: BaseActivity, val pagerTag: String?) : FrameLayout(activity) {

    open fun onSelected() {
    }

    open fun onShow(show: Boolean) {
    }

    open fun onHide(hide: Boolean) {
    }

    open fun refresh() {
    }

    open fun release() {
    }

    open fun onActionEvent(event: ActionEvent?) {
    }
}
