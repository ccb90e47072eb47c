// Stand-in for the attribution helper com.tabs.TabsUtil: getDyqid answers the install's attribution
// channel id ("dyqid") when the install came through such a channel. Installs here come through
// none, so it answers an empty string and the app sends no dyqid.
package com.tabs;

import android.app.Application;

public final class TabsUtil {
    private TabsUtil() {
    }

    public static String getDyqid(Application application) {
        return "";
    }
}
