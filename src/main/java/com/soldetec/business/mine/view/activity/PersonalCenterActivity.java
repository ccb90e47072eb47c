/*
 * Shows the logged-in user's profile (avatar, nickname, invite code) and whether phone (login-info
 * type 1) and WeChat (type 2) are bound. It lets the user bind whichever is missing. Phone binding
 * opens PhoneLoginActivity. WeChat binding runs a third-party login, may ask PhoneVerifier whether
 * to bind or switch accounts, and then updates the row. The activity observes EventNotifier from
 * onCreate to onDestroy, so account events sent from other screens refresh these views.
 */
package com.soldetec.business.mine.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.app.account.bean.AccountInfo;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.common.view.widget.CircularWithBoxImage;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.manager.LoginManager2;
import com.soldetec.business.login.model.ThirdPartyLogin;
import com.soldetec.business.login.verify.PhoneVerifier;
import com.soldetec.business.login.view.activity.PhoneLoginActivity;
import com.soldetec.common.view.widget.TitleBar;
import com.soldetec.lib.common.image.ImageLoader;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.ClickUtil;

import java.util.Observable;
import java.util.Observer;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, Observer {


    /**
     * 用户头像
     */
    private CircularWithBoxImage avatarView;

    /**
     * 用户昵称
     */
    private TextView nicknameView;

    /**
     * 邀请码展示
     */
    private TextView inviteCodeView;

    /**
     * 登录手机号
     */
    private TextView phoneStatusView;

    /**
     * 绑定微信状态
     */
    private TextView wechatStatusView;

    /**
     * 进入手机登录箭头
     */
    private ImageView phoneArrow;

    /**
     * 进入微信登录箭头
     */
    private ImageView wechatArrow;

    private LoginInfo wechatLoginInfo;

    private LoginInfo phoneLoginInfo;

    private TitleBar titleBar;
    private RelativeLayout accountRow;
    private RelativeLayout phoneRow;
    private RelativeLayout wechatRow;

    /**
     * True from the WeChat click until the login listener returns. onResume uses it to take the
     * loading view down.
     */
    private boolean waitingForLogin = false;

    /**
     * Does nothing for a logged-out user, so the activity is only ever opened with an account
     * present.
     */
    public static void start(Context context) {
        if (DeviceParams.isLoggedIn()) {
            ActivityUtils.startActivity(context, PersonalCenterActivity.class);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        // bindViews must come first, because setupTitleBar calls refreshAccountInfo, which writes
        // to the bound views.
        bindViews();
        setupTitleBar();
        bindClickListeners();
        // Registered last and removed in onDestroy. Without the removal the notifier would keep
        // calling a destroyed activity.
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * controls
     */
    private void bindViews() {
        titleBar = findViewById(R.id.tb);

        accountRow = findViewById(R.id.p8);
        phoneRow = findViewById(R.id.p9);
        wechatRow = findViewById(R.id.p_);

        avatarView = findViewById(R.id.j6);
        nicknameView = findViewById(R.id.wu);
        inviteCodeView = findViewById(R.id.wt);
        phoneStatusView = findViewById(R.id.wv);
        wechatStatusView = findViewById(R.id.zm);

        phoneArrow = findViewById(R.id.gu);
        wechatArrow = findViewById(R.id.gv);

        // Both binding rows start hidden; refreshAccountInfo() shows them once it has filled
        // them in.
        phoneRow.setVisibility(View.GONE);
        wechatRow.setVisibility(View.GONE);
    }

    private void setupTitleBar() {
        titleBar.setTitleText(getString(R.string.jc));
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The first fill of the account data happens here, so views and rows are filled before any
        // click listener is set.
        refreshAccountInfo();
    }

    private void refreshAccountInfo() {
        AccountManager accountManager = AccountManager.getInstance(mActivity);
        ImageLoader.loadImage(mActivity, avatarView, accountManager.getFigureUrl(), R.drawable.o5);
        nicknameView.setText(accountManager.getNickname());
        inviteCodeView.setText(accountManager.getInviteCode());

        // 手机号登录
        phoneLoginInfo = accountManager.getLoginInfo(1);
        if (phoneLoginInfo == null) {
            phoneStatusView.setText(mActivity.getString(R.string.g_));
            phoneArrow.setVisibility(View.VISIBLE);
        } else {
            phoneStatusView.setText(mActivity.getString(R.string.dp));
            phoneArrow.setVisibility(View.GONE);
        }
        // 微信登录
        wechatLoginInfo = accountManager.getLoginInfo(2);
        if (wechatLoginInfo == null) {
            wechatStatusView.setText(mActivity.getString(R.string.g_));
            wechatArrow.setVisibility(View.VISIBLE);
        } else {
            wechatStatusView.setText(mActivity.getString(R.string.dp));
            wechatArrow.setVisibility(View.GONE);
        }
        // The rows are shown only after both status texts and arrows are set, so a half-filled row
        // is never visible.
        phoneRow.setVisibility(View.VISIBLE);
        wechatRow.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        accountRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the activity comes back to the front while the flag is still set, the loading view is
        // removed. Otherwise it could stay on screen when the login flow returns without calling
        // the listener yet.
        if (waitingForLogin) {
            hideLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // ClickUtil.isValidClick gates every row, so rapid repeated taps cannot start two bind
        // flows.
        if (!ClickUtil.isValidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.p8:
                AccountInfo accountInfo = AccountManager.getInstance(mActivity).getAccountInfo();
                if (accountInfo != null && accountInfo.getAccountMap().size() == 1) {
                    accountInfo.getCurPlatform();
                }
                break;
            case R.id.p9:
                // A row that is already bound takes no action. The same rule holds for the WeChat
                // row below.
                if (phoneLoginInfo == null) {
                    PhoneLoginActivity.Companion.startForBind(this);
                }
                break;
            case R.id.p_:
                if (wechatLoginInfo == null) {
                    // The loading view stays up through the whole chain: login, optional
                    // verification, then the bind request. Each end of that chain calls
                    // hideLoading.
                    showLoading();
                    waitingForLogin = true;
                    LoginManager2.getInstance().login(new LoginResultListener() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            bindWechatAccount(loginInfo);
                            // The flag is cleared only after bindWechatAccount starts, and that
                            // method keeps the loading view up for the bind step.
                            waitingForLogin = false;
                        }

                        @Override
                        public void onError(int type, int code, String message) {
                            hideLoading();
                            waitingForLogin = false;
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
    }

    private void bindWechatAccount(final LoginInfo loginInfo) {
        // For the default platform, PhoneVerifier gets the WeChat unionid and type 2, and the user
        // chooses. Bind attaches WeChat to the current account; login signs in with WeChat
        // instead. On any other platform it binds directly.
        if (AccountManager.getInstance(this).isDefaultPlatform()) {
            PhoneVerifier phoneVerifier = new PhoneVerifier();
            phoneVerifier.verify(this, loginInfo.getUnionid(), 2, new PhoneVerifier.VerifyCallback() {
                @Override
                public void onBindSelected() {
                    bindLoginInfo(loginInfo, true);
                }

                @Override
                public void onLoginSelected() {
                    bindLoginInfo(loginInfo, false);
                }

                @Override
                public void onCancelled() {
                    // Cancelling ends the flow with no request, so only the loading view needs
                    // undoing.
                    hideLoading();
                }
            });
        } else {
            bindLoginInfo(loginInfo, true);
        }
    }

    /**
     * withCurrentToken true attaches the WeChat login to the account that is signed in now. false
     * runs a full third-party login, whose profile changes come back through the events handled in
     * update.
     */
    private void bindLoginInfo(LoginInfo loginInfo, boolean withCurrentToken) {
        if (withCurrentToken) {
            new ThirdPartyLogin(mActivity).bindWithCurrentToken(loginInfo, new LoginResultListener() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // The row is rebuilt from AccountManager, not from the callback argument, so
                    // it shows what the account now stores.
                    wechatLoginInfo = AccountManager.getInstance(mActivity).getLoginInfo(2);
                    wechatStatusView.setText(mActivity.getString(R.string.dp));
                    wechatArrow.setVisibility(View.GONE);
                    // The avatar and nickname switch to WeChat's only when no phone login is
                    // bound. Event 23 is sent only in that case, so other observers refresh just
                    // when the shown profile changed.
                    if (phoneLoginInfo == null && wechatLoginInfo != null) {
                        ImageLoader.loadImage(mActivity, avatarView, wechatLoginInfo.getFigureurl(), R.drawable.o5);
                        nicknameView.setText(wechatLoginInfo.getNickname());
                        EventNotifier.getInstance().postEvent(23);
                    }
                    ToastUtils.showToast(mActivity.getString(com.soldetec.wanduoduo.R.string.bind_susscess));
                    hideLoading();
                }

                @Override
                public void onError(int type, int code, String message) {
                    hideLoading();
                }
            });
        } else {
            new ThirdPartyLogin(mActivity).thirdPartyLogin(loginInfo, new LoginResultListener() {
                @Override
                public void onSuccess(@Nullable LoginInfo loginInfo) {
                    ToastUtils.showResToastDuration(R.string.hh, Toast.LENGTH_SHORT);
                    hideLoading();
                }

                @Override
                public void onError(int type, int code, @Nullable String message) {
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only ActionEvent payloads are handled, and any other event type is ignored.
        if (arg != null && arg instanceof ActionEvent) {
            ActionEvent event = (ActionEvent) arg;
            int type = event.getType();
            switch (type) {
                case 2:
                case 3:
                    // Types 2 and 3 reload everything from AccountManager, which also covers the
                    // account switch made by thirdPartyLogin.
                    refreshAccountInfo();
                    hideLoading();
                    break;
                case 11:
                    // Type 11 mirrors the WeChat success path for the phone row. The profile
                    // switches to the phone login's details only when WeChat is not bound, and
                    // then event 23 is sent.
                    phoneLoginInfo = AccountManager.getInstance(mActivity).getLoginInfo(1);
                    phoneStatusView.setText(mActivity.getString(R.string.dp));
                    phoneArrow.setVisibility(View.GONE);
                    if (wechatLoginInfo == null && phoneLoginInfo != null) {
                        ImageLoader.loadImage(mActivity, avatarView, phoneLoginInfo.getFigureurl(), R.drawable.o5);
                        nicknameView.setText(phoneLoginInfo.getNickname());
                        EventNotifier.getInstance().postEvent(23);
                    }
                    hideLoading();
                    break;
            }
        }
    }
}
