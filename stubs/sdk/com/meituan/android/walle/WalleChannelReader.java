// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader): reads the channel that Walle
// writes into a release APK's signing block. Builds here are not channel-packed, so there is none to
// read: it answers null, and the app falls back to its default channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
