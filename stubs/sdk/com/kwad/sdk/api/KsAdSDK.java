// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsAdSDK): only its version, reported with the
// ad events of Kuaishou-filled ads.
package com.kwad.sdk.api;

public class KsAdSDK {
    private KsAdSDK() {
    }

    public static String getSDKVersion() {
        return "3.3.70-standin";
    }
}
