/*
 * Applies the memorial-day style to the given view when the "polling_memorial_day_switch"
 * preference is true; it counts as false when unset.
 */
package com.soldetec.common.helper;

import android.view.View;

import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.lib.common.utils.UiUtils;

public class MemorialDayHelper {
    public static void showMemorialDay(View top){
        // 纪念日开关打开时处理视图
        boolean isShow = GlobalPrefs.getBoolean("polling_memorial_day_switch", false);
        if (isShow){
            UiUtils.applyMemorialDayStyle(top);
        }
    }
}
