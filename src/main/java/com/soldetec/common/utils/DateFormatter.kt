/*
 * Formats a millisecond epoch timestamp with the given pattern, using SimpleDateFormat's default
 * locale and zone.
 */
package com.soldetec.common.utils

import java.text.SimpleDateFormat
import java.util.Date

/***
 * 时间格式化
 */
object DateFormatter {
    fun formatDate(timestamp: Long, pattern: String): String {
        val date= Date(timestamp)
        return SimpleDateFormat(pattern).format(date)
    }
}
