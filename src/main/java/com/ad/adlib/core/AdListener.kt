/*
 * Each callback defaults to a no-op, so subclasses override only the events they need.
 */
package com.ad.adlib.core

import com.ad.adlib.bean.AdResultInfo

/**
 * 基础广告回调
 */
abstract class AdListener<T> {
    open fun onAdLoadCallback(adResultInfo: AdResultInfo<T>?) {}
    open fun onAdShow(adResultInfo: AdResultInfo<T>?) {}
    open fun onAdClose(adResultInfo: AdResultInfo<T>?) {}
}
