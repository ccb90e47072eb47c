package com.soldetec.business.takecash.bean

/**
 * An Alipay authorisation result: the map AuthResultParser makes of the SDK's answer
 * (resultStatus, memo, result), with the "&"-separated result string split into its result_code,
 * auth_code and alipay_open_id. With removeBrackets, quotes around the values are dropped.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
        private set
    var memo: String? = null
        private set
    var result: String? = null
        private set
    var resultCode: String? = null
        private set
    var authCode: String = ""
        private set
    var alipayOpenId: String = ""
        private set

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "memo" -> memo = value
                "result" -> result = value
            }
        }
        result?.split("&")?.forEach { pair ->
            val index = pair.indexOf('=')
            if (index > 0) {
                val value = pair.substring(index + 1).let { if (removeBrackets) it.trim('"') else it }
                when (pair.substring(0, index)) {
                    "result_code" -> resultCode = value
                    "auth_code" -> authCode = value
                    "alipay_open_id" -> alipayOpenId = value
                }
            }
        }
    }
}
