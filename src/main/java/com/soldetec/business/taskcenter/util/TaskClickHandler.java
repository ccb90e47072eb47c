/*
 * Decides what a tap on a task item does and carries it out. handleTaskClick first checks login
 * and placeholder items and hands video tasks to NewFinishTaskUtil. It then chooses by task id and
 * status: open a page, start a login or binding flow, play a reward video, or claim the reward.
 * Ids without fixed handling are routed by their extra data. Claims go through TaskSubmitter;
 * after a claim the RewardCallback receives the new totals and a reward dialog is shown. A click
 * that passes the early checks is also reported to ActivityLogger when the item has an activity
 * entry id.
 */
package com.soldetec.business.taskcenter.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.ad.adlib.factory.VideoAdFactory;
import com.soldetec.business.WebUrls;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.common.view.dialog.DialogFactory;
import com.soldetec.business.common.view.dialog.NoBgLoadingDialog;
import com.soldetec.business.login.model.ThirdPartyLogin;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.manager.LoginManager2;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.login.view.activity.PhoneLoginActivity;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.callback.RewardCallback;
import com.soldetec.business.taskcenter.callback.TaskClaimCallback;
import com.soldetec.business.taskcenter.loader.TaskSubmitter;
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager;
import com.soldetec.business.taskcenter.manager.TaskCenterManager;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.common.callback.VisibilityListener;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.common.view.dialog.reward.RewardDialog;
import com.soldetec.lib.common.util.StringUtils;
import com.soldetec.wanduoduo.R;

import kotlin.Unit;

/**
 * 任务item点击事件统一处理
 */
public class TaskClickHandler {

    /**
     * 核心方法：处理 ItemView 的点击
     *
     * @param activity 用于登录检测和跳转
     * @param callback 领取奖励回调
     */
    public static void handleTaskClick(TaskCenterItemBean bean, ComponentActivity activity, RewardCallback callback) {

        // The entry flag defaults to true, so clicks through this overload can also be reported as
        // entry clicks.
        handleTaskClick(bean, activity, callback, true);
    }

    /**
     * The order of the early checks matters. A logged-out user is sent to login before anything
     * else, and placeholder items and video tasks return before any reporting.
     */
    public static void handleTaskClick(TaskCenterItemBean bean, ComponentActivity activity, RewardCallback callback, boolean isEntry) {
        // 登录检测
        if (!DeviceParams.isLoggedIn()) {
            LoginActivity.Companion.start(activity);
            return;
        }
        // 默认占位任务
        if(bean.isShowDefaultTask()) {
            // A placeholder item carries no real task, so the user is asked to pull to refresh.
            ToastUtils.showToast("请下拉刷新数据");
            return;
        }
        String taskId = bean.getId();
        if(NewFinishTaskUtil.isVideoTask(taskId)) {
            // Video tasks leave here, so the switch and the entry report below never run for them.
            // isEntry is passed on to NewFinishTaskUtil.
            NewFinishTaskUtil.handleTaskClick(activity, bean, callback, isEntry);
            return;
        }


        int _status = bean.getStatus();
        String actentry_id = "";
        String mAnaCode = "";
        // The status as text for the report. For example, status 1 gives "1".
        String status = "" + _status;
        TaskCenterItemBean.TaskCenterItemExtraBean extra = bean.getExtra();
        if (extra != null) {
            mAnaCode = extra.getAdv_type();
        }

        if (TextUtils.equals("wheel", taskId)) {
            // The wheel is the video cash packet's lucky draw.
            HomeVideoCashTaskManager.Companion.getInstance().onPacketClicked(activity);
        } else if (TextUtils.equals("motion", taskId)) {
            // Neither branch returns, so the entry report at the end still runs for wheel and
            // motion.
            AppRouter.startH5Url(activity, WebUrls.runPage);
        }
        // Numeric ids 3, 4, 5, 8 and 11 have fixed handling. Every other id except wheel and
        // motion goes to the extra-based path, which runs only when extra is non-null.
        int task_id = StringUtils.toInt(taskId);
        switch (task_id) {
            // Id 11: status 1 claims the reward, and any other status opens the share task page.
            case 11:

                switch (_status) {
                    case 1:
                        requestAdReward(activity, taskId, false, callback);
                        break;
                    default:
                        AppRouter.openShareTaskPage(activity);
                        break;
                }

                break;
            case 8:

                // Id 8: status 0 plays a reward video and claims once it has been watched, status
                // 1 claims directly, and other statuses do nothing.
                switch (_status) {
                    case 0:
                        handleVideoTask(activity, taskId, callback);
                        break;
                    case 1:
                        requestAdReward(activity, taskId, false, callback);
                        break;
                }
                break;

            case 3:

                switch (_status) {
                    case 0:
                        // Id 3, status 0: a user still on the default platform goes to login.
                        // Otherwise a login runs and its result is bound to the current token.
                        if (AccountManager.getInstance(activity).isDefaultPlatform()) {
                            //未登录跳转登录界面
                            LoginActivity.Companion.start(activity);
                        } else {
                            //已登录则登录后绑定
                            NoBgLoadingDialog loadingDialog = DialogFactory.createLoading(activity);
                            // The loading dialog stays up until the login or the bind finishes.
                            // Each outcome dismisses it unless the activity is finishing.
                            loadingDialog.show();
                            LoginManager2.getInstance().login(new LoginResultListener() {
                                @Override
                                public void onError(int code, int type, String msg) {
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onSuccess(LoginInfo info) {
                                    new ThirdPartyLogin(activity).bindWithCurrentToken(info, new LoginResultListener() {
                                        @Override
                                        public void onError(int code, int type, String msg) {
                                            if (activity.isFinishing()) {
                                                return;
                                            }
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(LoginInfo bindInfo) {
                                            // The success toast shows even when the activity is
                                            // finishing; only the dismiss is skipped.
                                            ToastUtils.showToast(ResourceUtils.getString(R.string.bind_susscess));
                                            if (activity.isFinishing()) {
                                                return;
                                            }
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case 1:
                        //领取奖励--调领取奖励接口
                        requestAdReward(activity, taskId, false, callback);
                        break;
                }

                break;
            case 4:

                switch (_status) {
                    case 0:
                        // Id 4, status 0: default-platform users go to login, and others go to
                        // phone binding.
                        if (AccountManager.getInstance(activity).isDefaultPlatform()) {
                            //未登录跳转登录界面
                            LoginActivity.Companion.start(activity);
                        } else {
                            //已登录跳转绑定手机号界面
                            PhoneLoginActivity.Companion.startForBind(activity);
                        }
                        break;
                    case 1:
                        //领取奖励--调领取奖励接口
                        requestAdReward(activity, taskId, false, callback);
                        break;
                }

                break;
            case 5:

                // Id 5: status 1 claims, and any other status goes to AppRouter.openTaskH5OrLogin.
                switch (_status) {
                    case 1:
                        requestAdReward(activity, taskId, false, callback);
                        break;
                    default:
                        AppRouter.openTaskH5OrLogin(activity);
                        break;
                }
                break;
            default:
                // The wheel and motion checks keep those ids, already handled above, out of the
                // extra path.
                if (extra != null && !TextUtils.equals("wheel", taskId) && !TextUtils.equals("motion", taskId)) {
                    //其他任务
                    handleExtraAction(activity, bean, callback);
                }
        }


        String _actentry_id = bean.getActentryId();
        // A null or empty entry id becomes "", which suppresses the report.
        actentry_id = TextUtils.isEmpty(_actentry_id) ? "" : _actentry_id;
        //统计
        if (!TextUtils.isEmpty(actentry_id) && isEntry) {
            // The report is skipped for non-entry clicks (isEntry false) and for items without an
            // entry id.
            ActivityLogger.INSTANCE.reportActivity(actentry_id, "entry", status, "click", "task", "");
        }

    }

    /**
     * 处理带 extra 的任务点击事件
     *
     * @param activity
     * @param bean
     */
    private static void handleExtraAction(ComponentActivity activity, TaskCenterItemBean bean, RewardCallback callback) {
        // Quietly ignores items without extra data.
        if (bean == null || bean.getExtra() == null) return;

        int status = bean.getStatus();
        String taskId = bean.getId();
        TaskCenterItemBean.TaskCenterItemExtraBean extra = bean.getExtra();

        //去完成
        if (status == 0) {
            // Status 0: without a URL nothing happens. Otherwise the URL opens in a page and event
            // 19 is posted.
            if (StringUtils.isEmpty(extra.getUrl())) {
                return;
            }

            AppRouter.startH5Url(activity, extra.getUrl());

            EventNotifier.getInstance().postEvent(19);
            // When record_time is "1", the task id is stored on TaskCenterManager.
            if ("1".equals(extra.getRecord_time())) {
                TaskCenterManager.Companion.getInstance().setRecordedTaskId(taskId);
            }
        } else if (status == 2 || status == 3) {//去查看
            if (StringUtils.isEmpty(extra.getUrl())) {
                return;
            }
            AppRouter.startH5Url(activity, extra.getUrl());
        } else if (status == 1) {//领取
            // Status 1 claims according to adv_type: "1" claims directly, "2" plays a reward video
            // first, and any other adv_type does nothing.
            if (TextUtils.equals(extra.getAdv_type(), "1")) {
                requestAdReward(activity, bean.getId(), false, callback);
            } else if (TextUtils.equals(extra.getAdv_type(), "2")) {
                handleOtherTask(activity, bean.getId(), callback);
            }
        }

    }


    /**
     * Claims without ecpm info, so TaskSubmitter leaves that key out of the request.
     */
    private static void requestAdReward(Context context, String taskId, boolean isShowAd, RewardCallback callback) {
        requestReward(context, taskId, null, isShowAd, callback);
    }


    private static void requestReward(Context context, String taskId, String ecpm_info, boolean isShowAd, RewardCallback callback) {
        // On success the caller's callback runs first, then event 20 is posted for task "15", then
        // the reward dialog shows. A failed claim only shows a toast.
        TaskSubmitter.submitTask(taskId, ecpm_info, new TaskClaimCallback() {
            @Override
            public void onClaimed(String curr_task_id, String bonus, int supc, int total, int num, int food, int all_meat) {
                //领取奖励完成
                if (callback != null) {
                    callback.onReward(total, num, curr_task_id);
                }
                if ("15".equals(curr_task_id)) {
                    EventNotifier.getInstance().postEvent(20);
                }

                showRewardDialog(context, bonus, supc, isShowAd);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("领取失败");
            }
        });
    }

    private static void showRewardDialog(Context context, String rewardBean, int supc, boolean isShowAd) {
        // The dialog title is resource k8, formatted with the bonus string as the server returned
        // it.
        String title = ResourceUtils.getFormattedString(com.bubu.qingsong.R.string.k8, rewardBean);
        RewardDialog rewardDialog = new RewardDialog(context, title, new VisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
        rewardDialog.getRequestInfo().setGameType("");
        rewardDialog.show();
    }

    /**
     * Plays a reward video and, once it was watched, claims the task with the ad's ecpm info.
     */
    private static void handleVideoTask(ComponentActivity activity, String taskId, RewardCallback callback) {
        VideoAdFactory.INSTANCE.watchRewardVideoWithCallback(activity, "rewardvideonormal", result -> {
            // Status 0 means the video was watched. Its ad value params are then sent as the
            // claim's ecpm_info.
            if (result.getStatus() == 0) {
                requestReward(activity, taskId, result.getAdValueParams(), true, callback);
            } else {
                ToastUtils.showToast("视频不见了，请下次再试");
            }
            // The callback is a Kotlin function that returns Unit, so it must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /**
     * A task whose reward is claimed after an ad (adv_type "2"): the same video claim.
     */
    private static void handleOtherTask(ComponentActivity activity, String taskId, RewardCallback callback) {
        handleVideoTask(activity, taskId, callback);
    }
}
