/*
 * A serializable row state that VideoProgressAdapter reads to style each step.
 */
package com.soldetec.business.cash.bean

import java.io.Serializable

data class VideoProgressItem(
    var watchedTimes: Int,
    var times: Int,
    var isLastTips: Boolean
) : Serializable
