/*
 * Request outcome with two cases: Success wraps data and Error wraps a ResultException.
 */
package com.soldetec.business.common.arch

/**
 * 请求后返回结果封装
 */
sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Error(val exception: ResultException) : Result2<Nothing>()
}
