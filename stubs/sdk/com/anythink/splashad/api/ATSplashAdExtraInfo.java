// Stand-in for TopOn/AnyThink SDK (com.anythink.splashad.api.ATSplashAdExtraInfo): why a splash ad
// went away. Dismiss types as TopOn numbers them: 1 normal, 2 skipped, 3 time over, 4 closed by a
// click, 99 show failed.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    private final int dismissType;

    public ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getDismissType() {
        return dismissType;
    }
}
