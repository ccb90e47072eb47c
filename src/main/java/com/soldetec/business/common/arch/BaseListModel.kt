/*
 * Holds a response's status code, message and optional list payload.
 */
package com.soldetec.business.common.arch

import java.io.Serializable

data class BaseListModel<T>(
    val code: Int,
    val message: String,
    val data: List<T>? = null
) : Serializable
