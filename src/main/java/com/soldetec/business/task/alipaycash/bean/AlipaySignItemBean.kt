package com.soldetec.business.task.alipaycash.bean

import java.io.Serializable

/**
 * 签到一个item
 */
data class AlipaySignItemBean(var coin: String? = null, var money: String? = null, var id: String? = null, var day: String? = null, var status: String? = null, var is_today: Boolean) :
    Serializable
