// Stand-in for TopOn/AnyThink GDT adapter (com.anythink.network.gdt.GDTATConst): the version of the
// GDT network SDK, reported with each ad event.
package com.anythink.network.gdt;

public class GDTATConst {
    private GDTATConst() {
    }

    public static String getNetworkVersion() {
        return "4.600.0-standin";
    }
}
