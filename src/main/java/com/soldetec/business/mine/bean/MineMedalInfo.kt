/*
 * Holds a serializable medal summary whose counts are strings defaulting to "0", with an icon list
 * defaulting to null.
 */
package com.soldetec.business.mine.bean

import java.io.Serializable

data class MineMedalInfo(
    var unclaimed_num: String = "0",
    var total_num: String = "0",
    var new_ach_icon_mini: List<MedalItemInfo>? = null
) : Serializable
