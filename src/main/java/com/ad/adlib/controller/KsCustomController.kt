package com.ad.adlib.controller

import com.anythink.network.ks.KSATCustomController

/**
 * Privacy settings handed to the Kuaishou network through TopOn: like the device info TopOn itself
 * may not upload (mac, imei), Kuaishou may not read the MAC address or the SIM's ICCID.
 */
class KsCustomController : KSATCustomController() {
    override fun getCanReadMacAddress(): Boolean = false

    override fun getCanReadICCID(): Boolean = false
}
