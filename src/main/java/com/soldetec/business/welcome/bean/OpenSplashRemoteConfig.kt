/*
 * Serializable holder for three integer remote-config values, each defaulting to zero.
 */
package com.soldetec.business.welcome.bean

import java.io.Serializable

data class OpenSplashRemoteConfig(
    var interval: Int = 0,
    var cap: Int = 0,
    var number: Int = 0
) : Serializable
