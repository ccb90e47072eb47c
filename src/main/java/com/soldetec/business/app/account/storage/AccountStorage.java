/*
 * Persists the single AccountInfo as a Gson JSON string under the key "account" in a private
 * SharedPreferences file, and reads it back. Both methods open the preferences lazily into one
 * shared static field, and both print and swallow exceptions, so a failed save or load never
 * reaches the caller.
 */
package com.soldetec.business.app.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldetec.business.app.account.bean.AccountInfo;

/**
 * 账户信息本地存储器
 */
public class AccountStorage {

    private static SharedPreferences prefs;


    /**
     * 保存账号信息到本地
     */
    public static void saveAccountInfo(Context context, AccountInfo info) {

        if (prefs == null) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }

        try {
            Gson gson = new Gson();
            String json = gson.toJson(info);
            // commit() writes to disk before returning, so the save is finished before
            // updateAccount goes on to dispatch its event.
            prefs.edit().putString("account", json).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从本地加载账号信息
     */
    public static AccountInfo loadAccountInfo(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }

        AccountInfo accountInfo = null;
        String json = prefs.getString("account", "");

        if (!TextUtils.isEmpty(json)) {
            try {

                Gson gson = new Gson();
                accountInfo = gson.fromJson(json, AccountInfo.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null when nothing was saved or parsing failed.
        return accountInfo;
    }
}
