/*
 * Lazily created singleton that holds the push client id and sends it to the server. syncTags
 * posts the cid together with the gtcid from UserLevelManager to the tags URL, and bindAlias posts
 * the cid to the alias URL. The instance subscribes itself to EventNotifier and binds the alias
 * again on account events. Both calls do nothing until setCid has stored a non-empty id, and their
 * responses are only logged.
 */
package com.soldetec.business.push;

import android.text.TextUtils;
import android.util.Log;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.userlevel.UserLevelManager;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class PushRegistrar implements Observer {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile PushRegistrar instance;
    private String cid;

    private PushRegistrar() {
        // Creating the instance is what subscribes it to events, so no event is received before
        // the first getInstance call.
        EventNotifier.getInstance().addObserver(this);
    }

    public static PushRegistrar getInstance() {
        if (instance == null) {
            synchronized (PushRegistrar.class) {
                if (instance == null) {
                    instance = new PushRegistrar();
                }
            }
        }
        return instance;
    }

    public void setCid(String str) {
        this.cid = str;
    }

    public void syncTags() {
        if (!TextUtils.isEmpty(this.cid)) {
            HashMap hashMap = new HashMap();
            hashMap.put("cid", this.cid);
            hashMap.put("gtcid", UserLevelManager.INSTANCE.getGtGtcid());
            // Failures are ignored, and nothing here retries a lost request.
            HttpHelper.postEncrypted(WebUrls.setTagsUrl, hashMap, new HttpCallback() {
                @Override
                public void onSuccess(String str) {
                    Log.i("PUSH_LOG", "[setTags] " + str);
                }

                @Override
                public void onFailure(String str) {
                }
            });
        }
    }

    public void bindAlias() {
        if (!TextUtils.isEmpty(this.cid)) {
            HashMap hashMap = new HashMap();
            hashMap.put("cid", this.cid);

            HttpHelper.postEncrypted(WebUrls.putAliasUrl, hashMap, new HttpCallback() {
                @Override
                public void onSuccess(String str) {
                    Log.i("PUSH_LOG", "[putAlias] " + str);
                    if (TextUtils.isEmpty(str)) {
                    }
                }

                @Override
                public void onFailure(String str) {
                }
            });
        }
    }

    // Re-bind the alias whenever one of these account events is posted.
    @Override
    public void update(Observable observable, Object obj) {
        if (obj instanceof ActionEvent) {
            int type = ((ActionEvent) obj).getType();
            // Other ActionEvent types and non-ActionEvent notifications are ignored. bindAlias
            // still does nothing while no cid is known.
            if (type == 2 || type == 3 || type == 6) {
                bindAlias();
            }
        }
    }
}
