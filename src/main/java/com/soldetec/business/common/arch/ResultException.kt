/*
 * Exception carrying a text error code and a msg that becomes its message.
 */
package com.soldetec.business.common.arch

data class ResultException(var errCode: String?, var msg: String?, var realMsg: String? = null) : Exception(msg)
