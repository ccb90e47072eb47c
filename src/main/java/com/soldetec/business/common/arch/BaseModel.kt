package com.soldetec.business.common.arch

import java.io.Serializable

/**
 * 请求后返回Java底层实体
 */
data class BaseModel<T>(
    val code: Int,
    var message: String = "",
    var msg: String = "",
    val data: T? = null
) : Serializable
