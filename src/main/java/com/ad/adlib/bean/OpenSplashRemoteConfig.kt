package com.ad.adlib.bean

import java.io.Serializable

/**
 * 开屏广告远程配置专用数据类
 */
data class OpenSplashRemoteConfig(
    var interval: Int = 0,
    var cap: Int = 0,
    var number: Int = 0,
    var firstOpenEcpm: Double = 0.0,
    var secondOpenEcpm: Double = 0.0
) : Serializable
