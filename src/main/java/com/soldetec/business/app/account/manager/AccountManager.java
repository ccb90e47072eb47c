/*
 * Keeps one in-memory AccountInfo for the whole app. It is loaded from AccountStorage when the
 * singleton is first built, and it is replaced only through updateAccount, which also writes it
 * back and may send an ActionEvent through EventNotifier. Many read methods first call isLogin,
 * which needs a loaded account, a LoginInfo for the current platform and the online flag. When
 * that check fails they return an empty string or null. logout marks the account offline and saves
 * it through the same update path, so listeners hear about a logout the same way as other account
 * changes.
 */
package com.soldetec.business.app.account.manager;

import android.content.Context;

import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.account.bean.AccountInfo;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.storage.AccountStorage;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.common.balance.BalanceManager;

/**
 * 账户管理器
 */
public class AccountManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance; the second
     * check inside the lock stops two threads that both saw null from building two managers.
     */
    private static volatile AccountManager instance;

    private Context appContext;

    private AccountInfo accountInfo;


    /**
     * Only the first call's context is used, and it is reduced to the application context, so the
     * singleton does not hold on to an activity.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private AccountManager(Context context) {

        appContext = context.getApplicationContext();

        loadAccountInfo(appContext);

    }

    private synchronized void loadAccountInfo(Context context) {
        // Stays null when nothing is stored or the stored JSON cannot be read, and the null checks
        // below depend on that.
        accountInfo = AccountStorage.loadAccountInfo(context);
    }

    /**
     * 更新和通知账号状态
     */
    public synchronized void updateAccount(AccountInfo info, ActionEvent actionEvent) {
        // Memory is updated before the save and the event, so listeners that call back into this
        // manager already see the new info.
        setAccountInfo(info);
        //保存
        AccountStorage.saveAccountInfo(appContext, info);

        if (actionEvent != null) {
            //发送事件通知
            EventNotifier.getInstance().dispatchEvent(actionEvent);
        }
    }

    private void setAccountInfo(AccountInfo info) {
        this.accountInfo = info;
    }

    /**
     * 当前登录平台
     */
    public int getCurPlatform() {

        // -1 is returned when no account is loaded at all.
        if (accountInfo != null) {
            return accountInfo.getCurPlatform();
        }

        return -1;
    }

    public LoginInfo getCurLoginInfo() {
        if (accountInfo != null) {
            int curPlatform = accountInfo.getCurPlatform();
            return accountInfo.getAccountMap().get(curPlatform);
        }

        return null;
    }

    public LoginInfo getLoginInfo(int platform) {
        if (accountInfo != null) {
            return accountInfo.getAccountMap().get(platform);
        }

        return null;
    }

    public String getAccid() {
        if (!isLogin()) {
            return "";
        }

        return accountInfo.getAccid();
    }

    public String getMid() {
        if (!isLogin()) {
            return "";
        }

        return accountInfo.getMid();
    }


    public String getMobile() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getMobile();
    }


    public boolean isLogin() {

        if (accountInfo == null) {
            return false;
        }

        // An account whose current platform has no LoginInfo counts as logged out, even if its
        // online flag is true.
        if (getCurLoginInfo() == null) {
            return false;
        }

        return accountInfo.isOnLine();
    }


    /**
     * Without a loaded account there is nothing to mark offline, so the balance is also left
     * untouched.
     */
    public void logout() {
        if (accountInfo == null) {
            return;
        }

        //重置余额
        BalanceManager.getInstance().reset();

        //置为离线状态
        accountInfo.setOnLine(false);
        // Goes through the int overload, so the offline state is saved and an event of type 5 is
        // dispatched.
        updateAccount(accountInfo, 5);

    }

    /**
     * Wraps the type in a fresh ActionEvent with no data, so events sent this way carry a null
     * payload.
     */
    public synchronized void updateAccount(AccountInfo info, int actionType) {
        ActionEvent event = new ActionEvent();
        event.setType(actionType);
        updateAccount(info, event);
    }

    /**
     * 用户登录态
     */
    public String getLoginToken() {
        if (!isLogin()) {
            return "";
        }

        return accountInfo.getLoginToken();
    }

    /**
     * 获取所在平台的账号名称
     */
    public String getAccount() {
        if (!isLogin()) {
            return "";
        }

        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getAccount();
        }

        return "";
    }

    public String getTsid() {
        if (!isLogin()) {
            return "";
        }

        return accountInfo.getTsid();
    }

    /**
     * 邀请码
     */
    public String getInviteCode() {
        if (!isLogin()) {
            return "";
        }

        return accountInfo.getInviteCode();
    }

    /**
     * 获取当前平台头像地址
     */
    public String getFigureUrl() {
        LoginInfo loginInfo = getValidLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getFigureurl();
        }

        return "";
    }

    /**
     * 获取用户昵称
     */
    public String getNickname() {
        LoginInfo loginInfo = getValidLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getNickname();
        }

        return "";
    }

    public LoginInfo getValidLoginInfo() {
        if (!isLogin()) {
            return null;
        }

        if (accountInfo.getAccountMap() == null) {
            return null;
        }

        return getCurLoginInfo();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Changes only the in-memory object; the flag reaches storage on the next updateAccount call.
     */
    public void setHaveInvited(boolean invited) {
        if (!isLogin()) {
            return;
        }

        accountInfo.setHaveInvited(invited);
    }


    /**
     * Unlike getAccid and similar getters, this does not check the login state, so an offline
     * account still reports its registration value.
     */
    public String getRegDate() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getRegDate();
        }

        return "";
    }

    public String getBindStatus() {
        // Returns "1" when the account holds a LoginInfo under platform key 2, and "0" otherwise,
        // including when no account is loaded.
        if (getLoginInfo(2) != null) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Also false when no account is loaded, since getCurPlatform then returns -1.
     */
    public boolean isDefaultPlatform() {
        int curPlatform = getCurPlatform();
        return curPlatform == 0;
    }

    /**
     * Like setHaveInvited, this changes memory only and is persisted by the next updateAccount.
     */
    public void setVip(boolean isVip) {
        if (!isLogin()) {
            return;
        }
        accountInfo.setVip(isVip);
    }
}
