// Stand-in for TopOn/AnyThink Kuaishou adapter (com.anythink.network.ks.KSATInitManager): keeps the
// app's privacy controller for the Kuaishou network; the stand-in starts no network SDK.
package com.anythink.network.ks;

public class KSATInitManager {
    private static final KSATInitManager INSTANCE = new KSATInitManager();
    private KSATCustomController customController;

    private KSATInitManager() {
    }

    public static KSATInitManager getInstance() {
        return INSTANCE;
    }

    public void setKSATCustomController(KSATCustomController controller) {
        if (controller != null) {
            this.customController = controller;
        }
    }
}
