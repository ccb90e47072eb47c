// Stand-in for the Getui GS SDK (com.getui.gs.ias.core.GsConfig): the install channel the GS SDK
// reports; the stand-in keeps it and reports nothing.
package com.getui.gs.ias.core;

public class GsConfig {
    private static volatile String installChannel;

    private GsConfig() {
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
