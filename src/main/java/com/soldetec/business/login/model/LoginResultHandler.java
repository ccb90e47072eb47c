/*
 * Turns a server login response into an AccountInfo and hands it to AccountManager together with
 * an ActionEvent whose type marks the kind of login. onLoginResult picks event type 3 for a
 * visitor and type 2 otherwise, then calls saveLoginInfo. saveLoginInfo maps the per-platform info
 * list into a map keyed by usertype, copies tokens and "1"-string flags, keeps the stored sex and
 * age for type-3 events, and saves the account. It then makes a per-accid directory and loads the
 * avatar when qrcode.png is absent there. buildCommonParams merges two device parameter maps that
 * subclasses add to their requests.
 */
package com.soldetec.business.login.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.account.bean.AccountInfo;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.login.bean.LoginOptions;
import com.soldetec.business.login.bean.LoginResponseInfo;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.lib.common.util.StringUtils;
import com.soldetec.lib.common.image.ImageLoadCallback;
import com.soldetec.lib.common.image.ImageLoader;
import com.xm.xmcommon.XMCommonManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一处理登录结果
 */
public class LoginResultHandler {

    /**
     * 登录结果处理
     *
     * @param context       上下文
     * @param response      登录结果
     * @param loginType     登录类型
     * @param isVisitor     是否游客
     * @param options       登录参数模型
     */
    protected void onLoginResult(Context context, LoginResponseInfo response,
                                 int loginType, boolean isVisitor, LoginOptions options) {
        // If any of these is null the method returns with no event, no save and no polling
        // restart.
        if (context == null || response == null ||
                options == null) {
            return;
        }

        ActionEvent event = new ActionEvent();
        if (isVisitor) {
            event.setType(3);
        } else {
            event.setType(2);
            // Only a non-visitor result restarts polling, and it does so before the account is
            // saved.
            PollingManager2.restart();
        }
        // 保存账户信息
        saveLoginInfo(context, response, loginType, event);
    }

    /**
     * 账户数据保存
     *
     * @param context       上下文
     * @param response      登录结果
     * @param loginType     登录类型
     * @param event         事件
     */
    public void saveLoginInfo(Context context, LoginResponseInfo response,
                              int loginType, ActionEvent event) {
        // A null data or userinfo block returns before anything is stored, so AccountManager keeps
        // its previous account and no QR cache check runs.
        LoginResponseInfo.DataBean data = response.getData();
        if (data == null) {
            return;
        }
        LoginResponseInfo.DataBean.UserinfoBean userinfoBean = data.getUserinfo();
        if (userinfoBean == null) {
            return;
        }
        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> info = userinfoBean.getInfo();
        // Keyed by usertype as parsed by StringUtils.toInt. Two items with the same usertype
        // collapse into one entry and the later item wins; for example, two items with usertype
        // "2" leave a single entry for key 2.
        Map<Integer, LoginInfo> infoList = new HashMap<>();
        if (info != null) {
            for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean item : info) {
                int sex = StringUtils.toInt(item.getSex());
                int usertype = StringUtils.toInt(item.getUsertype());
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setNickname(item.getNickname());
                loginInfo.setFigureurl(item.getFigureurl());
                loginInfo.setAccount(item.getAccountname());
                loginInfo.setSex(sex);
                loginInfo.setPlatform(usertype);
                loginInfo.setRegDate(item.getCreatetime());

                infoList.put(usertype, loginInfo);
            }
        }


        // Each server flag below counts as true only for the exact string "1". Any other value,
        // including null, gives false, because "1".equals(null) is false.
        AccountInfo accountInfo = new AccountInfo(infoList, loginType);
        accountInfo.setOnLine(true);
        accountInfo.setLoginToken(data.getLogin_token());
        accountInfo.setTsid(data.getTsid());
        accountInfo.setInviteCode(data.getInvite_code());
        accountInfo.setAccid(userinfoBean.getAccid());
        accountInfo.setMid(userinfoBean.getMid());
        accountInfo.setMobile(userinfoBean.getMobile());

        // 是不是显示问卷的弹窗
        accountInfo.setShowFeedBackDialog(
            "1".equals(data.getTanchuan_sataus()));

        // 是否邀请过
        if ("1".equals(data.getHave_invited())) {
            // Local invite info is cleared only when the server reports "1". Otherwise it is left
            // untouched.
            accountInfo.setHaveInvited(true);

            // 清空本地的邀请码信息
            XMCommonManager.getInstance().clearInviteInfoAfterLogin();
        } else {
            accountInfo.setHaveInvited(false);
        }

        // 是否VIP
        if ("1".equals(data.getVip_status())) {
            accountInfo.setVip(true);
        } else {
            accountInfo.setVip(false);
        }

        // 是否第一次登录
        accountInfo.setFirstLogin("1".equals(data.getFirst_login()));

        // Read before updateAccount runs, so this is the previously stored account, or null if
        // there is none.
        AccountInfo oldAccInfo = AccountManager.getInstance(context).getAccountInfo();
        int eventType = event.getType();

        // Only type-3 (visitor) events keep the stored sex and age. Types 2, 10 and 11 save
        // whatever the new AccountInfo holds for them.
        if (oldAccInfo != null && eventType == 3) {
            // 保留原账户的性别和年龄
            accountInfo.setSex(oldAccInfo.getSex());
            accountInfo.setAge(oldAccInfo.getAge());
        }

        // Runs after every field is set. The event is passed through unchanged, so its type
        // reaches AccountManager.
        AccountManager.getInstance(context).updateAccount(accountInfo, event);

        // 获取accid后检查二维码缓存
        cacheQrCode(context, userinfoBean.getAccid());
    }

    /**
     * 二维码文件不存在时加载账户头像
     */
    private void cacheQrCode(Context context, String accid) {
        // The path is filesDir/<accid>. String concatenation turns a null accid into a directory
        // named "null".
        File dir = new File(context.getFilesDir().getPath() + "/" + accid);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final String qrcode = dir.getAbsolutePath() + "/" + "qrcode.png";
        File file = new File(qrcode);
        // The avatar is loaded only when qrcode.png is absent. The URL is read from AccountManager
        // after updateAccount has run.
        if (!file.exists()) {
            DensityUtils.dpToPx(200);
            ImageLoader.loadBitmap(context, AccountManager.getInstance(context).getFigureUrl(), new ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * 构建公共参数
     */
    protected Map<String, String> buildCommonParams() {
        // Risk-control params go in second, so they overwrite common params that share a key.
        // Subclasses add this map after their own entries, so on a key clash these values win.
        Map<String, String> params = new HashMap<>();
        params.putAll(DeviceParams.getSecondAppCommonParams());
        params.putAll(DeviceParams.getRiskControlParams());

        return params;
    }
}
