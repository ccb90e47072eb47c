/*
 * Supplies user fields to the common SDK by reading AccountManager on each call, so the values
 * follow the current login state. Sex, birthday and platform id are always null, and isVisitor is
 * always false.
 */
package com.soldetec.business.sdk.params;

import com.tabs.TabsUtil;
import com.soldetec.business.AppHolder;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.lib.common.util.StringUtils;
import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.HashMap;
import java.util.Map;

public class CustomParams implements IXMCustomParams {

    @Override
    public String getAccid() {
        return AccountManager.getInstance(AppHolder.getContext()).getAccid();
    }

    @Override
    public String getLoginToken() {
        return AccountManager.getInstance(AppHolder.getContext()).getLoginToken();
    }

    @Override
    public String getMuid() {
        return AccountManager.getInstance(AppHolder.getContext()).getMid();
    }

    @Override
    public String getMobile() {
        return AccountManager.getInstance(AppHolder.getContext()).getMobile();
    }

    @Override
    public String getSex() {
        return null;
    }

    @Override
    public String getBirthday() {
        return null;
    }

    @Override
    public String getPlatformId() {
        return null;
    }

    @Override
    public boolean isVisitor() {
        return false;
    }

    @Override
    public String getRegisterTime() {
        return AccountManager.getInstance(AppHolder.getContext()).getRegDate();
    }

    @Override
    public String getUserType() {
        // A negative platform gives an empty string, and any other value gives its decimal text:
        // -1 gives "" and 3 gives "3".
        int type = AccountManager.getInstance(AppHolder.getContext()).getCurPlatform();
        String userType = "";
        if (type >= 0) {
            userType = String.valueOf(type);
        }
        return userType;
    }

    @Override
    public Map<String, String> getExtraUserInfoMap() {
        // A new map is built on each call. It stays empty unless TabsUtil returns a non-empty
        // dyqid, which then becomes its only entry.
        HashMap<String, String> hashMap = new HashMap<>();
        String dyqid = TabsUtil.getDyqid(AppHolder.getApplication());
        if (!StringUtils.isEmpty(dyqid)) {
            hashMap.put("dyqid", dyqid);
        }
        return hashMap;
    }
}
