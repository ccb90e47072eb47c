/*
 * Mutable, Serializable tab record with an on/off flag plus nullable strings for images, title,
 * links and other tab data; index is held as a String, not a number.
 */
package com.soldetec.business.main.bean

import java.io.Serializable

data class HomeTabBean(
        var onoff: Boolean = false,
        var img_url: String? = null,
        var img_url_focuson: String? = null,
        var img_url_focusoff: String? = null,
        var materialid: String? = null,
        var title: String? = null,
        var index: String? = null,
        var reg: String? = null,
        var qids: String? = null,
        var jump_url: String? = null,
        var open_style: String? = null

) : Serializable
