/*
 * Puts the single-item and list response shapes under one sealed type, so a when over DataModel
 * covers both cases, and each shape carries both message and msg.
 */
package com.soldetec.business.common.arch

import java.io.Serializable

/**
 * 请求结果数据类型封装
 */
sealed class DataModel<T> {
    data class BaseModel<T>(
        val code: Int,
        val message: String,
        val msg: String,
        val data: T
    ) : DataModel<T>(), Serializable

    data class BaseListModel<T>(
        val code: Int,
        val message: String,
        val msg: String,
        val data: List<T>?
    ) : DataModel<T>(), Serializable
}
