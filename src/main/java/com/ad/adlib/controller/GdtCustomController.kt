package com.ad.adlib.controller

import com.anythink.network.gdt.GDTATCustomController

/**
 * Privacy settings handed to the GDT network through TopOn: like the device info TopOn itself may
 * not upload (mac, imei), GDT may not read the MAC address or the phone state (IMEI).
 */
class GdtCustomController : GDTATCustomController() {
    override fun isCanUseMacAddress(): Boolean = false

    override fun isCanUsePhoneState(): Boolean = false
}
