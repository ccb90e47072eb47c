/*
 * Serializable channel record with an on/off flag, a name, a material id and two URLs, all
 * defaulting to false or null.
 */
package com.soldetec.business.main.bean

import java.io.Serializable

data class HomeChannelInfo(
        var isOnOff: Boolean = false,
        var name: String? = null,
        var materialid: String? = null,
        var login_on_url: String? = null,
        var login_off_url: String? = null
) : Serializable
