package com.soldetec.business.main.view.pager

import android.widget.FrameLayout
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.event.ActionEvent

/**
 * A page view hosted inside a Pager (or shown by HomePagerAdapter). Its host forwards its own
 * lifecycle to these hooks, all no-ops here:
 * - onPageSelected: the host tab was selected.
 * - onPageVisible / onPageHidden: the page was shown or hidden (the flag as in Pager.onShow/onHide).
 * - onPageRelease: the host was released (Pager.release).
 * - onEventReceived: an app event reached the host.
 */
open class PagerView(activity: BaseActivity) : FrameLayout(activity) {

    open fun onPageSelected() {
    }

    open fun onPageVisible(visible: Boolean) {
    }

    open fun onPageHidden(byShow: Boolean) {
    }

    open fun onPageRelease() {
    }

    open fun onEventReceived(event: ActionEvent?) {
    }
}
