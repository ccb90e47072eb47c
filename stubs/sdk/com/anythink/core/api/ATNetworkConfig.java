// Stand-in for TopOn/AnyThink SDK (com.anythink.core.api.ATNetworkConfig): per-network init
// settings handed to ATSDK.init. The app builds an empty one; the stand-in keeps nothing in it.
package com.anythink.core.api;

public class ATNetworkConfig {
    private ATNetworkConfig() {
    }

    public static class Builder {
        public ATNetworkConfig build() {
            return new ATNetworkConfig();
        }
    }
}
