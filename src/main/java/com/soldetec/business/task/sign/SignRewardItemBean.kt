/*
 * A serializable sign-in reward entry whose fields are all nullable strings.
 */
package com.soldetec.business.task.sign

import java.io.Serializable

data class SignRewardItemBean(
    var time: String? = null,
    var show_money: String? = null,
    var id: String? = null,
    var status: String? = null
) : Serializable
