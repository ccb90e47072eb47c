/*
 * Serializable description of one ad request; loadAd replaces routeId with a fresh id on every
 * call.
 */
package com.ad.adlib.bean

import java.io.Serializable

data class AdRequestInfo(
    var gameType: String = "",
    var pgType: String = "",
    var placementId: String = "",
    var defaultAdSourceConfig: String = "",
    var fetchAdTimeout: Int = 5000,
    var routeId: String = ""
) : Serializable
