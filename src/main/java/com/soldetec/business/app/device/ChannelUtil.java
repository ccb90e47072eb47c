/*
 * Reads channel metadata embedded in the installed package through WalleChannelReader, reading it
 * again on each call. getChannel falls back to a string resource when no channel is found, and
 * getSmallVersion pulls one entry from the extra info map. The static flag is only stored and
 * returned here.
 */
package com.soldetec.business.app.device;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.soldetec.business.R;
import com.soldetec.lib.common.util.StringUtils;

import java.util.Map;

public class ChannelUtil {
    private static boolean channelFlag = false;

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }

        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        // Starts empty so that absent channel info also ends in the default below.
        String channel = "";
        if (channelInfo != null) {
            channel = channelInfo.getChannel();
        }

        if (StringUtils.isEmpty(channel)) {
            channel = context.getString(R.string.default_qid);
        }

        return channel;
    }

    /**
     * small version
     */

    public static String getSmallVersion(Context context) {
        if (context == null) {
            return null;
        }

        String smallVersion = null;
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        if (channelInfo != null) {
            Map<String, String> map = channelInfo.getExtraInfo();
            // Absent channel info, an empty map or a missing key all yield null, as does a key
            // mapped to null.
            if (map != null && map.size() > 0 && map.containsKey("smallVersion")) {
                smallVersion = map.get("smallVersion");
            }
        }

        return smallVersion;
    }

    public static boolean getChannelFlag() {
        return channelFlag;
    }

    public static void setChannelFlag(boolean channelFlag) {
        ChannelUtil.channelFlag = channelFlag;
    }
}
