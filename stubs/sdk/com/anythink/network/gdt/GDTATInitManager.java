// Stand-in for TopOn/AnyThink GDT adapter (com.anythink.network.gdt.GDTATInitManager): keeps the
// app's privacy controller for the GDT network; the stand-in starts no network SDK.
package com.anythink.network.gdt;

public class GDTATInitManager {
    private static final GDTATInitManager INSTANCE = new GDTATInitManager();
    private GDTATCustomController customController;

    private GDTATInitManager() {
    }

    public static GDTATInitManager getInstance() {
        return INSTANCE;
    }

    public void setGDTATCustomController(GDTATCustomController controller) {
        if (controller != null) {
            this.customController = controller;
        }
    }
}
