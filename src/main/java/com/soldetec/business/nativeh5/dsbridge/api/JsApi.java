/*
 * Exposes native app features to H5 pages hosted in H5WebView through a JavaScript bridge, where
 * each @JavascriptInterface method receives a JSONObject whose payload usually sits under
 * "params". Methods ending in Sync answer through their return value, if they have one. Async
 * methods take a CompletionHandler and send results through it, sometimes later from login, dialog
 * or withdraw listeners. State shared across calls is the Activity and web view given at
 * construction, a Vibrator created on first use, and a page id that userPagePathAsync writes and
 * getPageId reads. Most methods catch exceptions and only print them, so a failed call returns
 * whatever was filled in so far.
 */
package com.soldetec.business.nativeh5.dsbridge.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.AppHolder;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.ChannelUtil;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.common.prefs.CacheStore;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.bean.LoginResponseInfo;
import com.soldetec.business.login.manager.LoginManager2;
import com.soldetec.business.login.model.LoginResultHandler;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.nativeh5.dsbridge.CompletionHandler;
import com.soldetec.business.nativeh5.view.widget.H5WebView;
import com.soldetec.business.polling.PollingConfigWorker;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.push.report.PushLogger;
import com.soldetec.business.takecash.BaseTakeCash;
import com.soldetec.business.takecash.TakeCashRouter;
import com.soldetec.business.takecash.bean.WithdrawBean;
import com.soldetec.business.takecash.dialog.WithdrawChannelDialog;
import com.soldetec.business.nativeh5.download.DownloadManager;
import com.soldetec.business.nativeh5.model.AppTask;
import com.soldetec.business.nativeh5.handler.ImageSaver;
import com.soldetec.business.nativeh5.handler.PackageStatusBuilder;
import com.soldetec.business.nativeh5.handler.RequestHandler;
import com.soldetec.business.nativeh5.util.MiniProgramLauncher;
import com.soldetec.business.util.NotificationUtils;
import com.soldetec.business.share.ShareContent;
import com.soldetec.business.share.ShareDispatcher;
import com.soldetec.business.share.ShareViewPicUtil;
import com.soldetec.business.walk.manager.StepManager;
import com.soldetec.business.wechat.WXManager;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.BitmapUtils;
import com.soldetec.lib.common.util.JsonUtils;
import com.soldetec.lib.common.util.ScreenUtils;
import com.soldetec.lib.common.util.StorageUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApi {

    /**
     * Activity the bridge acts on. It is the Context for account lookups and system services, the
     * owner of dialogs, and the screen that is started from or finished.
     */
    private Activity mActivity;
    /**
     * Web view hosting the page; here it is used only to switch its gravity-sensor registration on
     * or off.
     */
    private H5WebView mWebView;
    /**
     * Page id last reported by the page; it stays null until userPagePathAsync has run with
     * params.
     */
    private String mStrPageId;

    public JsApi(Activity activity, H5WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Builds a flat snapshot of account, device, location and settings values for the page, with
     * most flags encoded as the strings "1" or "0" rather than booleans. The arg is ignored. If
     * any getter or put throws, the exception is printed and the partly filled object is returned,
     * so the later keys are simply absent.
     */
    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject arg) {
        JSONObject data = new JSONObject();
        try {
            final AccountManager accountManager = AccountManager.getInstance(mActivity);
            data.put("nick", accountManager.getNickname());
            data.put("image", accountManager.getFigureUrl());
            data.put("istourists", accountManager.isDefaultPlatform() ? "1" : "0");
            data.put("", DeviceParams.getAppVersion());
            data.put("isLogin", DeviceParams.isLoggedIn() ? "1" : "0");
            data.put("", DeviceParams.getCleanAppQid());
            data.put("position", DeviceParams.getProvince());
            data.put("city", DeviceParams.getCity());
            data.put("country", DeviceParams.getDistrict());
            data.put("inviteCode", accountManager.getInviteCode());
            data.put("pushStatus", NotificationUtils.areNotificationsEnabled(mActivity) ? "1" : "0");
            data.put("isAccountBindWx", accountManager.getBindStatus());
            data.put("verifyCode", VerifyCodeSwitch.INSTANCE.isEnabled() ? "1" : "0");
            data.put("appsubid", DeviceParams.getAppSubId());
            // Both sound switches count as on ("1") when the preference has never been written,
            // because the default passed is true.
            data.put("bgmOnoff", GlobalPrefs.getBoolean("key_bg_music", true) ? "1" : "0");
            data.put("soundOnoff", GlobalPrefs.getBoolean("key_drink_music", true) ? "1" : "0");
            data.put("isFirstOpen", ChannelUtil.getChannelFlag() ? "" : "0");
            data.put("packageName", mActivity.getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject arg) {
        JSONObject data = new JSONObject();
        try {

            // Uses the application context from AppHolder rather than the activity to measure the
            // status bar.
            data.put("height", ScreenUtils.getStatusBarHeight(AppHolder.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads params.package_list_and as an array of package names and returns DownloadManager's
     * status for them under "data". A missing or empty array gives an empty object. A missing
     * params object throws inside the try, and that call also ends with an empty object.
     */
    @JavascriptInterface
    public JSONObject appDownloadStatusSync(JSONObject arg) {
        JSONObject data = new JSONObject();
        try {
            JSONObject param = arg.optJSONObject("params");
            JSONArray lists = param.optJSONArray("package_list_and");
            if (lists != null && lists.length() > 0) {
                List<String> pkgNames = new ArrayList<>();
                for (int i = 0; i < lists.length(); i++) {
                    // optString converts entries that are not strings to their string form, so
                    // numbers in the array become name strings.
                    pkgNames.add(lists.optString(i));
                }
                data.put("data", DownloadManager.getInstance().queryPackageStatus(pkgNames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads a string from CacheStore and returns it under "result", or "" when nothing is stored.
     * For example, key "task" with no bindAccid, read by logged-in user 42, looks up "task42".
     * When bindAccid is present, "task" is used unchanged and the bindAccid value itself is never
     * appended.
     */
    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject arg) {
        JSONObject data = new JSONObject();
        try {
            JSONObject param = arg.optJSONObject("params");
            String strKey = param.optString("key");
            String strUserId = param.optString("bindAccid");
            // Without a bindAccid the key is scoped to the logged-in user
            if ("".equals(strUserId) && DeviceParams.isLoggedIn()) {
                strUserId = DeviceParams.getUserId();
                strKey = strKey + strUserId;
            }
            String strResult = CacheStore.getInstance().getString(strKey, "");
            data.put("result", strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @JavascriptInterface
    public JSONObject getNetworkStatusSync(JSONObject args) {
        JSONObject data = new JSONObject();
        try {
            // Passes DeviceParams.getNetwork() through unchanged; the page must interpret its
            // values.
            data.put("status", DeviceParams.getNetwork());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @JavascriptInterface
    public void goToViewLoginSync(JSONObject args) {
        // Starts the login screen with no extras and returns at once; the login outcome is not
        // reported back through this call.
        LoginActivity.Companion.start(mActivity, null);
    }

    /**
     * Shares the page's text (type 1) or base64 image (type 2) to WeChat; weChat_type "weChat"
     * goes to a chat, anything else to the timeline. Answers whether the share was handed to
     * WeChat.
     */
    @JavascriptInterface
    public void shareAsync(JSONObject args, CompletionHandler<Boolean> handler) {
        // A missing params object is rejected before the WeChat check, so no toast appears in that
        // case.
        JSONObject param = args.optJSONObject("params");
        if (param == null) {
            handler.complete(false);
            return;
        }
        if (!WXManager.getInstance(mActivity).isWeChatInstalled()) {
            ToastUtils.showResToast(R.string.j5);
            handler.complete(false);
            return;
        }
        ShareContent content = new ShareContent();
        content.setType(param.optInt("type", 1));
        content.setText(param.optString("text"));
        content.setDescription(param.optString("description"));
        if (content.getType() == 2) {
            String image = param.optString("image");
            // Strips a data-URL prefix. For "data:image/png;base64,AAAA", the index of "base64,"
            // plus its 7 characters leaves "AAAA". A bare base64 string passes through untouched.
            if (image.contains("base64,")) {
                image = image.substring(image.indexOf("base64,") + 7);
            }
            Bitmap bitmap = BitmapUtils.base64ToBitmap(image);
            File dir = ShareViewPicUtil.INSTANCE.getShareDir();
            // The image goes to a fixed file name in the share directory, so each image share
            // overwrites the previous file. A missing directory or a failed save answers false
            // before anything is dispatched.
            if (dir == null || !StorageUtils.saveBitmap(mActivity, dir.getName(), "share_h5.jpg", bitmap, true)) {
                handler.complete(false);
                return;
            }
            content.setImage(new File(dir, "share_h5.jpg"));
        }
        new ShareDispatcher().shareToWeChat(mActivity, content, param.optString("weChat_type"));
        handler.complete(true);
    }

    /**
     * Mirror of getCacheSync that writes params.value under the same derived key. A value saved
     * while logged in without bindAccid can only be read back by that same user. A missing value
     * is stored as "".
     */
    @JavascriptInterface
    public void setCacheSync(JSONObject arg) {
        try {
            JSONObject param = arg.optJSONObject("params");
            String strKey = param.optString("key");
            String strValue = param.optString("value");
            String strUserId = param.optString("bindAccid");
            // Without a bindAccid the key is scoped to the logged-in user
            if ("".equals(strUserId) && DeviceParams.isLoggedIn()) {
                strUserId = DeviceParams.getUserId();
                strKey = strKey + strUserId;
            }

            CacheStore.getInstance().saveString(strKey, strValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject arg) {
        // One-way flag: nothing in this bridge sets it back to false, and the arg is ignored.
        AccountManager.getInstance(mActivity).setHaveInvited(true);
    }

    @JavascriptInterface
    public void h5LoadFinishSync(JSONObject args) {
        // Posts event code 9 through EventNotifier; subscribers registered elsewhere decide what
        // it triggers. startLoadingSync posts the companion code 8.
        EventNotifier.getInstance().postEvent(9);
    }

    @JavascriptInterface
    public void startLoadingSync(JSONObject arg) {
        EventNotifier.getInstance().postEvent(8);
    }

    @JavascriptInterface
    public void setVipSync(JSONObject arg) {
        try {
            // One-way switch to VIP; the page cannot clear it through this bridge.
            AccountManager.getInstance(mActivity).setVip(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params.isUnRegister true unregisters the sensor, while false or absent registers it. Without
     * params nothing changes.
     */
    @JavascriptInterface
    public void registerGSensorSync(JSONObject arg) {
        try {
            JSONObject param = arg.optJSONObject("params");
            if (param != null) {
                boolean isUnRegister = param.optBoolean("isUnRegister");
                if (isUnRegister) {
                    mWebView.unregisterGSensor();
                } else {
                    mWebView.registerGSensor();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched from the system on the first vibrate call and reused for later ones.
     */
    private Vibrator mVibrator;
    /**
     * Vibrates for 100 ms unless params.milliseconds overrides it; for example
     * {"params":{"milliseconds":300}} vibrates for 300 ms. Devices reporting no vibrator do
     * nothing, and any exception is only printed.
     */
    @JavascriptInterface
    public void vibratorSync(JSONObject arg) {
        try {
            long lTime = 100;
            JSONObject param = arg.optJSONObject("params");
            if (param != null) {
                lTime = param.optLong("milliseconds", lTime);
            }
            if (mVibrator == null) {
                mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (mVibrator.hasVibrator()) {
                mVibrator.vibrate(lTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public JSONObject isAddWidgetSync(JSONObject arg) {
        JSONObject data = new JSONObject();
        try {
            // Defaults to false when the widget flag was never stored. It is returned as a JSON
            // boolean, unlike the "1"/"0" strings in getInfoSync.
            boolean isAdded = GlobalPrefs.getBoolean("key_is_add_widget", false);
            data.put("result", isAdded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @JavascriptInterface
    public void h5AyncStepAsync(JSONObject args, CompletionHandler<Object> handler) {
        // StepManager receives the handler itself, so it is StepManager that answers the page with
        // the step data.
        StepManager.getInstance().requestStepDataHandler(mActivity, handler);
    }

    @JavascriptInterface
    public void goBackAsync(JSONObject args, CompletionHandler<Object> handler) {
            // Finishing the hosting activity tears down this page together with its web view.
            mActivity.finish();
    }

    /**
     * Opens params.url in a new H5 screen, passing barColor as the title bar background and back
     * as the title bar back flag (false when absent). Without params nothing opens.
     */
    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", param.optString("url"));
            bundle.putString("title_bar_bg", param.optString("barColor"));
            bundle.putBoolean("title_bar_back", param.optBoolean("back"));
            AppRouter.startH5WithBundle(mActivity, bundle);
        }

    }

    @JavascriptInterface
    public void nativeRequestAsync(JSONObject args, CompletionHandler<Object> handler) {
        // The whole args object and the handler are handed to RequestHandler, which parses the
        // request and answers the page.
        RequestHandler.request(args, handler);
    }

    @JavascriptInterface
    public void uploadErrorLogAsync(JSONObject args, CompletionHandler<Object> handler) {
        // Forwards socketype, errorInterfaceUrl and errormsg to PushLogger.logEvent; missing
        // fields arrive as "".
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            String strType = param.optString("socketype");
            String strErrorUrl = param.optString("errorInterfaceUrl");
            String strMsg = param.optString("errormsg");
            PushLogger.logEvent(strType, strErrorUrl, strMsg);
        }
    }

    @JavascriptInterface
    public void uploadActivityLogAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            String strActEntryId = param.optString("actentryid");
            String strActId = param.optString("actid");
            String strMaterialId = param.optString("materialid");
            String strType = param.optString("type");
            String strActType = param.optString("acttype");
            // The argument order differs from the order the fields are read: actentryid, acttype,
            // materialid, type, actid, then a fixed empty last argument. Keep this order if either
            // side changes.
            ActivityLogger.INSTANCE.reportActivity(strActEntryId, strActType, strMaterialId, strType, strActId, "");
        }
    }

    @JavascriptInterface
    public void toastAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            String msg = param.optString("msg");
            // Empty or missing messages are skipped, so no blank toast appears.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(msg);
            }
        }

    }

    @JavascriptInterface
    public void copyAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            String msg = param.optString("text");
            // A missing text field copies "". The confirmation toast is shown only when params.msg
            // is non-empty.
            ActivityUtils.copyText(mActivity, msg);
            String success = param.optString("msg");
            if (!TextUtils.isEmpty(success)) {
                ToastUtils.showToast(success);
            }
        }
    }

    @JavascriptInterface
    public void wxAuthorizeAsync(JSONObject args, final CompletionHandler<Object> handler) {
        // Runs the LoginManager2 login flow and answers later from the listener. Success sends
        // name, icon, openId and unionID; failure sends code and errorMsg.
        LoginManager2.getInstance().login(new LoginResultListener() {
            /**
             * 登录成功
             */
            @Override
            public void onSuccess(LoginInfo info) {
                JSONObject data = new JSONObject();
                try {
                    data.put("name", info.getNickname());
                    data.put("icon", info.getFigureurl());
                    data.put("openId", info.getOpenId());
                    data.put("unionID", info.getUnionid());
                    // complete sits inside the try here, so it runs only after all four puts
                    // succeed.
                    handler.complete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 登录失败
             *
             * @param requestCode   请求码
             * @param code          错误码
             * @param errorMsg      错误消息
             */
            @Override
            public void onError(int requestCode, int code, String errorMsg) {
                JSONObject data = new JSONObject();
                try {
                    data.put("code", code);
                    data.put("errorMsg", errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // complete is outside the try in the error path, so the page gets an object even
                // if a put fails.
                handler.complete(data);
            }
        });
    }

    /**
     * Builds a withdraw request from params and shows a channel dialog with the formatted price.
     * Continuing records the chosen channel and starts TakeCashRouter. The page receives
     * {"success": true} or {"success": false}, and closing the dialog counts as false.
     */
    @JavascriptInterface
    public void withDrawAsync(JSONObject args, final CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            final WithdrawBean withdrawBean = new WithdrawBean();
            withdrawBean.price = param.optString("price");
            withdrawBean.source = param.optString("source");
            withdrawBean.itemId = param.optString("item_id");
            withdrawBean.userTag2 = param.optString("user_tag2");
            // Withdrawals started from the page always carry an empty extra.
            withdrawBean.extra = "";

            Dialog mWithDlg = new WithdrawChannelDialog(mActivity, StringUtils.formatMoney(withdrawBean.price), "2",
                    new WithdrawChannelDialog.ChannelListener() {
                        @Override
                        public void onWithDrawGoOn(@Nullable String channel) {
                            // The bean is captured as final by the listeners, so the channel
                            // chosen in the dialog travels with the request handed to
                            // TakeCashRouter.
                            withdrawBean.channel = channel;
                            new TakeCashRouter().startWithdraw(mActivity, withdrawBean, new BaseTakeCash.TakeCashCallback() {
                                @Override
                                public void success() {
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("success", true);
                                        handler.complete(data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed() {
                                    completeWithdraw(handler, false);
                                }
                            });
                        }

                        @Override
                        public void onClickClose() {
                            completeWithdraw(handler, false);
                        }
                    });
            mWithDlg.show();
        }
    }

    /**
     * Wraps the flag as {"success": flag} and calls complete even if the put fails, so every
     * dialog-close or failure path answers the page.
     */
    private void completeWithdraw(CompletionHandler<Object> handler, boolean success) {
        JSONObject data = new JSONObject();
        try {
            data.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(data);
    }

    private void dismissDialog(Dialog dialog) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * params.info holds a JSON string parsed into LoginResponseInfo. Login data is saved only when
     * its code is "0", and the handler is completed only after saving. A missing params object
     * makes getJSONObject throw, which is caught and printed.
     */
    @JavascriptInterface
    public void setUserInfoAsync(JSONObject args, CompletionHandler<Object> handler) {
        try {
            JSONObject param = args.getJSONObject("params");
            if (param != null) {
                String info = param.optString("info");
                if (!TextUtils.isEmpty(info)) {
                    LoginResponseInfo resultInfo = JsonUtils.fromJson(info, LoginResponseInfo.class);
                    if (resultInfo != null && "0".equals(resultInfo.getCode())) {
                        ActionEvent actionEvent = new ActionEvent();
                        int type = param.optInt("type");
                        // Page type 1 maps to action event type 11 and page type 2 to type 10; any
                        // other value leaves the event type unset.
                        switch (type) {
                            case 1:
                                actionEvent.setType(11);
                                break;
                            case 2:
                                actionEvent.setType(10);
                                break;
                        }
                        // saveLoginInfo receives the page's raw type, not the mapped event type.
                        new LoginResultHandler().saveLoginInfo(mActivity, resultInfo, type, actionEvent);
                        handler.complete();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void openLiteAppAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            // Missing path or originalId arrive as ""; relationSmallProgram answers the page with
            // 1 or 0.
            String path = param.optString("path");
            String originalId = param.optString("originalId");
            relationSmallProgram(handler, path, originalId);
        }
    }

    /**
     * Returns the id last stored by userPagePathAsync, or null if the page never sent one.
     */
    public String getPageId() {
        return mStrPageId;
    }

    @JavascriptInterface
    public void toOpenAppAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            String strUrl = param.optString("url");
            String pkgName = param.optString("pkgName");
            param.optString("needAwakeLog");
            boolean isOpen;
            // A non-empty url takes precedence: when both url and pkgName are given, only the url
            // is opened. Success completes with no value; failure calls faile with an empty
            // message.
            if (!TextUtils.isEmpty(strUrl)) {
                isOpen = AppRouter.openUri(mActivity, strUrl);
            } else {
                isOpen = AppRouter.launchApp(mActivity, pkgName);
            }

            if (isOpen) {
                handler.complete();
            } else {
                handler.faile("");
            }
        }
    }

    @JavascriptInterface
    public void userPagePathAsync(JSONObject args, CompletionHandler<Object> handler) {
        JSONObject param = args.optJSONObject("params");
        if (param != null) {
            // Each call overwrites the stored id; a call without params keeps the previous one.
            mStrPageId = param.optString("");
        }
    }

    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject args, CompletionHandler<Object> handler) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                int type = params.optInt("type");
                // optInt returns 0 for a missing or non-numeric type, so such a request also calls
                // goToH5ShakeTab. Values other than 0 and 1 do nothing.
                switch (type) {
                    case 0:
                        AppRouter.goToH5ShakeTab(mActivity);
                        break;
                    case 1:
                        AppRouter.goToH5WalkKlzTab(mActivity);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getPollingDataAsync(JSONObject args, CompletionHandler<Object> handler) {
        // Sends whatever PollingConfigWorker.lastResponse holds at call time; no polling is
        // triggered here.
        handler.complete(PollingConfigWorker.lastResponse);
    }

    @JavascriptInterface
    public void userLogOffAsync(JSONObject args, CompletionHandler<Object> handler) {
        // Logs out first and then switches to the mine tab, so that tab is shown after the logout;
        // the toast follows both steps.
        AppRouter.logout(mActivity);
        AppRouter.goToMineTab(mActivity);
        ToastUtils.showResToast(R.string.log_off_toast);
    }

    @JavascriptInterface
    public void downloadAppAsync(JSONObject args, CompletionHandler<Object> handler) {
        try {
            // Wraps params.url and params.pkg in an AppTask for DownloadManager. A missing params
            // object throws, and the exception is only printed.
            JSONObject data = args.optJSONObject("params");
            String downloadUrl = data.optString("url");
            String pkgName = data.optString("pkg");
            final AppTask info = new AppTask();
            info.setDownloadUrl(downloadUrl);
            info.setPkgName(pkgName);
            DownloadManager.getInstance().startDownload(mActivity, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject args, CompletionHandler<Object> handler) {
        try {
            JSONObject data = args.optJSONObject("params");
            // PackageStatusBuilder turns the params into the status JSON sent back. If it throws,
            // the exception is only printed.
            JSONObject callbackData = new PackageStatusBuilder().buildStatusJson(data);
            handler.complete(callbackData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void installAppV2Async(JSONObject args, CompletionHandler<Object> handler) {
        try {
            JSONObject param = args.optJSONObject("params");
            if (param != null) {
                String apkPath = param.optString("apkPath");
                String pkgName = param.optString("package_name");
                // Hands the APK path and package name to DownloadManager to install; missing
                // fields arrive as "".
                DownloadManager.getInstance().installPackage(mActivity, apkPath, pkgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void savePictureAsync(JSONObject args, CompletionHandler<Object> handler) {
        // ImageSaver receives the raw args and the handler, so it does the parsing and answers the
        // page itself.
        new ImageSaver(mActivity, args, handler).saveImage();
    }

    @JavascriptInterface
    public void goPushViewAsync(JSONObject args, CompletionHandler<Object> handler) {
        // Opens the system notification settings. getInfoSync's pushStatus reports whether
        // notifications are enabled.
        NotificationUtils.openNotificationSettings(mActivity);
    }

    /**
     * Converts the mini-program launch result into an integer for the page: 1 when the launch
     * succeeds, 0 otherwise.
     */
    private void relationSmallProgram(CompletionHandler<Object> handler, String path, String originalId) {
        boolean isOpen = MiniProgramLauncher.launchMiniProgram(mActivity, path, originalId);
        int result = 0;
        if (isOpen) {
            result = 1;
        }
        handler.complete(result);
    }

}
