/*
 * Opens the release build of a WeChat mini program at a given page path. It uses the shared WeChat
 * API instance when WeChat is installed; otherwise it shows a toast and reports failure.
 */
package com.soldetec.business.nativeh5.util;

import android.content.Context;

import com.bubu.qingsong.R;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.wechat.WXManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class MiniProgramLauncher {
    public static boolean launchMiniProgram(Context context, String path, String userName) {
        if (WXManager.getInstance(context).isWeChatInstalled()) {
            IWXAPI iwxapi = WXManager.getInstance(context).getApi();
            // WeChat is brought to the front before the launch request is sent. The method returns
            // whatever sendReq reports.
            iwxapi.openWXApp();
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            return iwxapi.sendReq(req);
        } else {
            ToastUtils.showResToast(R.string.j5);
            return false;
        }
    }
}
