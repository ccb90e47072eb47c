/*
 * Serializable config record of a limit time, an ecpm and a last filter time, all zero by default.
 */
package com.ad.adlib.bean

import java.io.Serializable

data class AdConfigInfo(
    var limit_time: Int = 0,
    var ecpm: Double = 0.0,
    var lastFilterTime: Long = 0L
) : Serializable
