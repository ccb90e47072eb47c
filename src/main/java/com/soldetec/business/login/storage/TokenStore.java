/*
 * Saves and restores an OAuth token's uid, access token, refresh token and expiry time in
 * SharedPreferences. It uses one preferences file when loginType is 2 and another for every other
 * value, so saveToken and loadToken see the same data only when given the same loginType.
 */
package com.soldetec.business.login.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldetec.business.app.account.bean.Oauth2AccessToken;

public class TokenStore {

	public static void saveToken(Context mContext, int loginType, Oauth2AccessToken mToken) {
		// A null context or token makes the save a silent no-op.
		if (mContext == null || mToken == null) {
			return;
		}

		String fileName = loginType == 2 ? "com_wx_sdk_android" : "com_weibo_sdk_android";
		SharedPreferences pref = mContext.getSharedPreferences(fileName, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", mToken.getUid());
		editor.putString("access_token", mToken.getToken());
		editor.putString("refresh_token", mToken.getRefreshToken());
		editor.putLong("expires_in", mToken.getExpiresTime());
		editor.commit();
	}

	public static Oauth2AccessToken loadToken(Context mContext, int loginType) {
		if (mContext == null) {
			return null;
		}

		String fileName = loginType == 2 ? "com_wx_sdk_android" : "com_weibo_sdk_android";
		// Returns null only for a null context; if nothing was saved, the token still comes back
		// with empty strings and an expiry of 0, so callers must check its fields.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = mContext.getSharedPreferences(fileName, Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString("refresh_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0L));

		return token;
	}
}
