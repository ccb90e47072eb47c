// Stand-in for TopOn/AnyThink GDT adapter (com.anythink.network.gdt.GDTATCustomController): the
// privacy switches the app hands to the GDT (Tencent) network through TopOn; each defaults to
// allowed and an app subclass overrides what it denies.
package com.anythink.network.gdt;

public abstract class GDTATCustomController {
    public boolean getAgreePrivacyStrategy() {
        return true;
    }

    public boolean isCanUseMacAddress() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
