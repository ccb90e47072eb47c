/*
 * Receives the outcome of an HttpHelper post, which ApiClient turns into suspend results.
 */
package com.soldetec.business.http

interface HttpCallback {
    fun onSuccess(result: String?)
    fun onFailure(msg: String?)
}
