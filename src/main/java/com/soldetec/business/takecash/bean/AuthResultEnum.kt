package com.soldetec.business.takecash.bean

/**
 * Result status of an Alipay authorisation, as the SDK reports it in resultStatus.
 */
enum class AuthResultEnum(val code: Int, val desc: String) {
    CANCELED(6001, "用户中途取消");

    companion object {
        /** The status with this code; an unknown code counts as cancelled. */
        fun getType(code: Int): AuthResultEnum = values().firstOrNull { it.code == code } ?: CANCELED
    }
}
