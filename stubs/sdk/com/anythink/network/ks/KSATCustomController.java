// Stand-in for TopOn/AnyThink Kuaishou adapter (com.anythink.network.ks.KSATCustomController): the
// privacy switches the app hands to the Kuaishou network through TopOn; each defaults to allowed and
// an app subclass overrides what it denies.
package com.anythink.network.ks;

public abstract class KSATCustomController {
    public boolean getCanReadICCID() {
        return true;
    }

    public boolean getCanReadMacAddress() {
        return true;
    }

    public boolean getCanReadNearbyWifiList() {
        return true;
    }
}
