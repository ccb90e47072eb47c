package com.soldetec.business.polling

import com.soldetec.business.common.globalprefs.GlobalPrefs

/**
 * Answers from the polled config that screens ask for.
 */
object PollingManager {
    /** Where PollingConfigParser keeps addictive_switch.onoff. */
    const val ADDICTIVE_SWITCH_KEY = "polling_addictive_switch"

    /**
     * The anti-addiction switch of the polled config: while it is on, the step-exchange reward
     * bubbles are hidden. Off until a poll turns it on.
     */
    fun shouldHideBubbles(): Boolean = GlobalPrefs.getBoolean(ADDICTIVE_SWITCH_KEY, false)
}
