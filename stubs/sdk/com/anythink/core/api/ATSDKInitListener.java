// Stand-in for TopOn/AnyThink SDK (com.anythink.core.api.ATSDKInitListener): result of ATSDK.init.
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String errorMsg);
}
