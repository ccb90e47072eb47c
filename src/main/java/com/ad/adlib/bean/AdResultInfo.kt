/*
 * Outcome of one load: RewardVideoLoader sets status to -2, 0, 1, 2 or 3, and sets adValueParams
 * only on reward.
 */
package com.ad.adlib.bean

import java.io.Serializable

data class AdResultInfo<T>(
    var status: Int = 0,
    var message: String = "",
    var adValueParams: String = "",
    var ad: T? = null
) : Serializable
