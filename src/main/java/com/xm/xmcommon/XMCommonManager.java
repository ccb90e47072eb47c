package com.xm.xmcommon;

import android.app.Application;
import android.content.Context;

import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.business.mdid.XMJLibraryHelper;
import com.xm.xmcommon.business.storage.XMCommonSpManager;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmcommon.util.XMThreadManager;

/**
 * Entry of the common library. preInit (before privacy consent) only keeps the config; init (after
 * consent) sets up the global values, then fetches the OAID in the background and, once that is
 * done, tells the OAID callbacks and the attribution listener.
 */
public class XMCommonManager {
    static final String KEY_OAID = "key_oaid";
    static final String KEY_INVITE_CODE = "key_share_install_invite_code";
    static final String KEY_INVITE_FROM = "key_share_install_from";

    private static volatile XMCommonManager sInstance;
    private boolean initStarted;

    private XMCommonManager() {
    }

    public static XMCommonManager getInstance() {
        if (sInstance == null) {
            synchronized (XMCommonManager.class) {
                if (sInstance == null) {
                    sInstance = new XMCommonManager();
                }
            }
        }
        return sInstance;
    }

    public void preInit(Application application, XMCommonConfig config) {
        XMGlobal.preInit(application, config);
    }

    /**
     * Call after preInit (XMGlobal.init throws without a config). Runs once; later calls do
     * nothing.
     */
    public synchronized void init() {
        if (initStarted) {
            return;
        }
        XMGlobal.init();
        initStarted = true;
        XMThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String oaid = XMJLibraryHelper.fetchOaid();
                XMCommonSpManager.getInstance().putString(KEY_OAID, oaid);
                XMServiceManager.getInstance().notifyOaidFetched();
                // Attribution is resolved on the device: the install is attributed to this device
                // and package, with no scene.
                Context context = XMGlobal.getContext();
                XMServiceManager.getInstance().notifyAttributionInfo(XMParam.getDeviceId(), XMParam.getOs(),
                        context == null ? "" : context.getPackageName(), "");
            }
        });
    }

    /**
     * The invite code and source an install was shared with are used for the first login only.
     */
    public void clearInviteInfoAfterLogin() {
        XMCommonSpManager.getInstance().remove(KEY_INVITE_CODE);
        XMCommonSpManager.getInstance().remove(KEY_INVITE_FROM);
    }
}
