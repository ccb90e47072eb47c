/*
 * Holds one serializable medal entry: an image value and a grey flag.
 */
package com.soldetec.business.mine.bean

import java.io.Serializable

data class MedalItemInfo(
    var img: String = "",
    var grey: Int = 0
) : Serializable {
    /**
     * Only grey == 1 is grey; any other value is not.
     */
    val isGrey: Boolean
        get() = 1 == grey
}
