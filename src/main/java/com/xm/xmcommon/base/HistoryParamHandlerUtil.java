package com.xm.xmcommon.base;

import android.content.Context;

import java.util.Map;

/**
 * Carries over the qid and install date an earlier install kept ("clean_qid", "install_date" in
 * the config's history params), but only while the library has no qid stored of its own.
 */
public class HistoryParamHandlerUtil {

    public static void handleHistoryParam(Context context, Map<String, String> historyParams) {
        if (context == null || historyParams == null || historyParams.isEmpty()) {
            return;
        }
        if (!XMGlobal.isCQidLocalNotExist()) {
            return;
        }
        // XMGlobal ignores the pair unless both values are non-empty.
        XMGlobal.handleHistoryParam(historyParams.get("clean_qid"), historyParams.get("install_date"));
    }
}
