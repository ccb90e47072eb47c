// Stand-in for TopOn/AnyThink SDK (com.anythink.core.api.ATAdStatusInfo): the answer of
// checkAdStatus(): the info of the ad that would show next, or null when none is ready.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
