/*
 * A serializable holder for one recharge option, with its text fields as strings, ad counts that
 * default to 0 and a selection flag.
 */
package com.soldetec.business.cash.bean

import java.io.Serializable

data class RechargeItemBean(
    var price: String? = null,
    var source: String? = null,
    var status: String? = null,
    var moeny: String? = null,
    var ad_total: Int? = 0,
    var now_ad: Int? = 0,
    var label: String? = null,
    var text: String? = null,
    var isSelected: Boolean = false
) : Serializable
