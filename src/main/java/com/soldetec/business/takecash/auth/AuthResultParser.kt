/*
 * Parses a string of semicolon-separated key={value} items into an ordered map. If parsing throws,
 * it returns a fallback map built from AuthResultEnum.CANCELED instead.
 */
package com.soldetec.business.takecash.auth

import com.soldetec.business.takecash.bean.AuthResultEnum

object AuthResultParser {
    fun parseResult(result: String): Map<String, String> {
        val authResultEnum = AuthResultEnum.CANCELED
        // This fallback is returned only when parsePairs throws. For example, an item without "={"
        // makes indexOf return -1, so substring fails.
        val authResult: MutableMap<String, String> = LinkedHashMap()
        val statusEnum = AuthResultEnum.getType(authResultEnum.code)
        authResult["resultStatus"] = statusEnum.code.toString()
        authResult["memo"] = statusEnum.desc
        authResult["result"] = ""
        try {
            return parsePairs(result)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return authResult
    }

    private fun parsePairs(content: String): MutableMap<String, String> {
        // Trailing empty items are dropped, so an empty input gives an empty map rather than the
        // fallback. For example, "a={1};b={xy}" gives a=1 and b=xy, in input order.
        val authResultItems = content.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val keyValues: MutableMap<String, String> = LinkedHashMap()
        for (authResultItem in authResultItems) {
            // key在“=”之前
            val key = authResultItem.substring(0, authResultItem.indexOf("={"))

            // value在“=”之后
            val value = authResultItem.substring(
                authResultItem.indexOf("$key={") + "$key={".length,
                authResultItem.lastIndexOf("}")
            )
            // A repeated key keeps its first position but takes the last value.
            keyValues[key] = value
        }
        return keyValues
    }
}
